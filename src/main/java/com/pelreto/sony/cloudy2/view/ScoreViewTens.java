/*
 * Shows the tens digit of the game score as an image. It registers with JAXController while
 * attached to a window and redraws on each GAME_SCORE action.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class ScoreViewTens extends FontView implements Receiver	{
	
	
	public ScoreViewTens(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        JAXController.instance.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }

    @Override
    public void action(Enum<?> action) {
        switch ((CLOUDY2.Action)action)	{
	        case GAME_SCORE:
	            onScore(); break;
            default:
                break;
        }
    }

	private void onScore() {
		int score = JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);
		String asset = null;
		if (score > 99)	{
			asset = "0.png";	// a zero tens digit is shown once the score has hundreds
		}
		// Remainder then division isolates the tens: 457 gives 57, then 5; 305 gives 5, then 0.
		score = score%100/10;
		// A tens digit of 0, or a negative one from a negative score, matches no case. The asset
		// then stays null below 100 and stays "0.png" above 99.
		switch (score) {
    		case 9:
    			asset = "9.png";
    			break;
    		case 8:
    			asset = "8.png";
    			break;
    		case 7:
    			asset = "7.png";
    			break;
    		case 6:
    			asset = "6.png";
    			break;
    		case 5:
    			asset = "5.png";
    			break;
    		case 4:
    			asset = "4.png";
    			break;
    		case 3:
    			asset = "3.png";
    			break;
    		case 2:
    			asset = "2.png";
    			break;
    		case 1:
    			asset = "1.png";
    			break;
		}
		// The prefix is added after the switch, and Java string concatenation turns a null asset
		// into the prefix followed by the text "null".
		asset = font+asset;
		setImageDrawable(Assets.loadImage(getContext(), asset));
	}
	
}
