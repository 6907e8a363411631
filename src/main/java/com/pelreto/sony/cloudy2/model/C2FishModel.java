package com.pelreto.sony.cloudy2.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.pelreto.android.x.Assets;

/**
 * Holds the left and right fish images, loaded once when the model is built.
 */
public class C2FishModel {
    public final Drawable leftfish;
    public final Drawable rightfish;

    /**
     * Create all the assets needed for the fish animations
     *
     * @param context
     */
    public C2FishModel(Context context) {
        leftfish = Assets.loadImage(context, "fishing/pickle_fish1.png");
        rightfish = Assets.loadImage(context, "fishing/pickle_fish2.png");
    }
}
