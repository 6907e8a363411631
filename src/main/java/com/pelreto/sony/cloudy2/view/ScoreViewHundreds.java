/*
 * Shows the hundreds digit of the game score as an image. While attached to a window the view is
 * registered with JAXController, and each GAME_SCORE action makes it read the score property and
 * load the matching digit picture.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class ScoreViewHundreds extends FontView implements Receiver	{
	
	
	public ScoreViewHundreds(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister call on detach, so only views currently in a
        // window receive actions.
        JAXController.instance.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }

    @Override
    public void action(Enum<?> action) {
        // The cast assumes every action sent here is a CLOUDY2.Action; any other enum type would
        // throw ClassCastException.
        switch ((CLOUDY2.Action)action)	{
            case GAME_SCORE:
                onScore(); break;
            default:
                break;
        }
    }

	private void onScore() {
		int score = JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);
		// Integer division keeps only the hundreds: 457 gives 4, 37 gives 0, 1200 gives 12.
		score = score/100;
		String asset = font;
		switch (score) {
		case 9:
			asset += "9.png";				
			break;
		case 8:
			asset += "8.png";
			break;
		case 7:
			asset += "7.png";
			break;
		case 6:
			asset += "6.png";
			break;
		case 5:
			asset += "5.png";
			break;
		case 4:
			asset += "4.png";
			break;
		case 3:
			asset += "3.png";
			break;
		case 2:
			asset += "2.png";
			break;
		case 1:
			asset += "1.png";
			break;
		// A quotient of 0 (scores under 100), a quotient of 10 or more, or a negative quotient
		// picks no asset, so null is passed to the loader.
		default:
			asset = null;
			break;
		}
		setImageDrawable(Assets.loadImage(getContext(), asset));
	}
	
}
