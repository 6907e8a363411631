/*
 * Shows the last digit of the game score as an image from the font's asset set. While attached, it
 * listens for GAME_SCORE and then reads the score property from JAXController. It loads the image
 * whose asset name is the font prefix followed by that digit and ".png".
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class ScoreView extends FontView implements Receiver {

    public ScoreView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view is unregistered in onDetachedFromWindow, so score actions that arrive while it
        // is detached do not change the image.
        JAXController.instance.register(this);
    }

    @Override
    public void action(final Enum<?> e) {
        switch ((CLOUDY2.Action) e) {
            case GAME_SCORE:
                onScore();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }

    private void onScore() {
        int score = JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);

        // Keep only the last digit of the score
        score = score % 10;

        // The digit is appended to the font prefix; for example, a score of 27 leaves 7 and loads
        // font + "7.png".
        String asset = this.font;
        switch (score) {
            case 1:
                asset += "1.png";
                break;
            case 2:
                asset += "2.png";
                break;
            case 3:
                asset += "3.png";
                break;
            case 4:
                asset += "4.png";
                break;
            case 5:
                asset += "5.png";
                break;
            case 6:
                asset += "6.png";
                break;
            case 7:
                asset += "7.png";
                break;
            case 8:
                asset += "8.png";
                break;
            case 9:
                asset += "9.png";
                break;
            // Zero lands here, and so does any negative remainder, because Java's % keeps the sign
            // of the dividend: -3 % 10 is -3.
            default:
                asset += "0.png";
                break;
        }

        super.setImageDrawable(Assets.loadImage(getContext(), asset));
    }

}
