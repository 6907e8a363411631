/*
 * Each time the view is attached, it shows one of three grossometer characters at random and plays
 * that character's reaction sound for the current shake colour from C2Model. Steve has three
 * reactions: pink, red or brown, and any other colour. Tim and Brent have two: pink and any other
 * colour. Any exception while choosing the image or playing the sound is logged through DBG, and
 * the view is left as it was.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2Model;

import java.util.Random;

public class RandomCharacterView extends PositionableImageView {

    public RandomCharacterView(final Context context, final AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // A new pick is made on every attach, so adding the view again can show a different
        // character.
        try {
            // pick the character
            final int character = new Random().nextInt(3);

            switch (character) {
                case 0:
                    // Grossometer Steve
                    super.setImageResource(R.drawable.grossometer_steve);

                    // Red and brown share the ick sound, pink gets yum, and every other colour
                    // falls through to gross.
                    switch (C2Model.instance.shakeColor()) {
                        case PINK:
                            SFX.getInstance().play(SFX.STEVE_YUM);
                            break;
                        case RED:
                        case BROWN:
                            SFX.getInstance().play(SFX.STEVE_ICK);
                            break;
                        default:
                            SFX.getInstance().play(SFX.STEVE_GROSS);
                            break;
                    }
                    break;
                case 1:
                    // Grossometer Tim
                    super.setImageResource(R.drawable.grossometer_tim);

                    // Unlike Steve, Tim has no separate ick reaction, so red and brown play the
                    // gross sound here.
                    switch (C2Model.instance.shakeColor()) {
                        case PINK:
                            SFX.getInstance().play(SFX.TIM_YUM);
                            break;

                        default:
                            SFX.getInstance().play(SFX.TIM_GROSS);
                            break;
                    }
                    break;
                case 2:
                default:
                    // Grossometer Brent
                    super.setImageResource(R.drawable.grossometer_brent);

                    switch (C2Model.instance.shakeColor()) {
                        case PINK:
                            SFX.getInstance().play(SFX.BRENT_YUM);
                            break;

                        default:
                            SFX.getInstance().play(SFX.BRENT_GROSS);
                            break;
                    }
                    break;
            }
        } catch (Exception x) {
            // The failure is logged and not rethrown, so the attach still completes.
            DBG.msg(x);
        }
    }
}
