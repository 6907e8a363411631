/*
 * Shows the last decimal digit of the controller's integer GAME_TIME as an image. While attached,
 * it listens to JAXController. On each GAME_TIME action it builds an asset path from the inherited
 * font prefix plus the digit and ".png", then loads and shows that image.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class TimerView extends FontView implements Receiver{

    public TimerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void action(final Enum<?> action) {
        switch( (CLOUDY2.Action) action ){
        case GAME_TIME:
            onTime();
            break;
        }//switch
    }//action

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Nothing is drawn here, so the image appears only after the first GAME_TIME action.
        JAXController.instance.register(this);
    }//onAttached

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }//onDetached

    private void onTime(){
        // Keeps only the units digit: 47 % 10 gives 7, which loads font + "7.png". In Java, -3 %
        // 10 is -3, which falls to default.
        final int score = JAXController.instance.getINT( CLOUDY2.Property.GAME_TIME ) % 10;
        String asset = font;
        switch( score ){
        case 1: asset += "1.png"; break;
        case 2: asset += "2.png"; break;
        case 3: asset += "3.png"; break;
        case 4: asset += "4.png"; break;
        case 5: asset += "5.png"; break;
        case 6: asset += "6.png"; break;
        case 7: asset += "7.png"; break;
        case 8: asset += "8.png"; break;
        case 9: asset += "9.png"; break;
        // Covers 0 and any negative remainder.
        default: asset += "0.png"; break;
        }//switch
        setImageDrawable( Assets.loadImage( getContext(), asset ) );
    }//onTime
}//class
