/*
 * Shows a short animated web at the spider's horizontal offset whenever the controller broadcasts
 * SPIDER_FIRE. While attached to a window the view is registered with the shared JAXController. On
 * firing it plays a sound, moves itself and runs a five-frame animation. After 250ms it writes the
 * web's left and right pixel edges back into the controller's properties, announces SPIDER_FIRED
 * and hides itself.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;

public class CheespiderWebView extends PositionableImageView implements Receiver {

    /**
     * Five frames of 50ms each make the 250ms total that the delayed hide in fired() waits for.
     */
    private final AnimationDrawable drawable = new AnimationDrawable();

    public CheespiderWebView(Context context, AttributeSet attributes) {
        super(context, attributes);
        // Set up image.
        drawable.addFrame(Assets.loadImage(context, "cheespider/cheespider_web_01.png"), 50);
        drawable.addFrame(Assets.loadImage(context, "cheespider/cheespider_web_02.png"), 50);
        drawable.addFrame(Assets.loadImage(context, "cheespider/cheespider_web_03.png"), 50);
        drawable.addFrame(Assets.loadImage(context, "cheespider/cheespider_web_04.png"), 50);
        drawable.addFrame(Assets.loadImage(context, "cheespider/cheespider_web_06.png"), 50);
        setImageDrawable(drawable);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Start receiving actions.
        JAXController.instance.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stop receiving actions.
        JAXController.instance.unregister(this);
    }

    @Override
    public void action(Enum<?> action) {
        // Only SPIDER_FIRE is handled, and any other action passes through the switch with no
        // effect. The cast assumes every action delivered here is a CLOUDY2.Action.
        switch ((CLOUDY2.Action) action) {
        case SPIDER_FIRE:
            fired();
            break;
        }
    }

    private void fired() {
        
        SFX.getInstance().play(SFX.CHEESEWEB);

        // Match the position of the spider.
        final RelativeLayout.LayoutParams params;
        // The cast requires the view to sit in a RelativeLayout. The delayed runnable below reads
        // this same params object for the final left edge.
        params = (RelativeLayout.LayoutParams) getLayoutParams();
        params.leftMargin = JAXController.instance.getINT(CLOUDY2.Property.SPIDER_FIRE_LEFT);
        // Integer division runs before the multiply, so the offset grows in whole steps of 30: a
        // 2272-pixel-wide display adds 2 * 30 = 60.
        params.leftMargin += CloudyApplication.getDisplayMetrics().widthPixels / 1136 * 30;
        setLayoutParams(params);
        
        // Show the web.
        setVisibility(View.VISIBLE);
        
        // Stop and reset, then start drawable animation.
        drawable.stop();
        drawable.start();

        // Note: Average animation duration is 250ms.
        // Hide view when animation duration has elapsed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // Set the action position model properties when animation is complete.
                JAXController.instance.putINT(CLOUDY2.Property.SPIDER_FIRE_LEFT, params.leftMargin);
                // The right edge is the final left margin plus the measured width, so listeners
                // get the full span the web covered.
                JAXController.instance.putINT(CLOUDY2.Property.SPIDER_FIRE_RIGHT, params.leftMargin + CheespiderWebView.this.getWidth());
                JAXController.instance.action(CLOUDY2.Action.SPIDER_FIRED);
                CheespiderWebView.this.setVisibility(View.INVISIBLE);
            }
        }, 250);
    }
}
