/*
 * Loads the character's walking and hit frame sequences from assets into two AnimationDrawables
 * when constructed, so building one does all the image loading up front.
 */
package com.pelreto.sony.cloudy2.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

import com.pelreto.android.x.Assets;

public class C2ChesterModel {
    /**
     * Four frames at 50 ms each, so one pass takes 200 ms; the file numbers skip, and frames play
     * in the order added.
     */
    public final AnimationDrawable walking = new AnimationDrawable();
    /**
     * Nine frames at 50 ms each, so one pass takes 450 ms.
     */
    public final AnimationDrawable hit = new AnimationDrawable();

    /**
     * Needs a Context for Assets.loadImage; the drawables are final and are filled only here.
     */
    public C2ChesterModel(Context context) {
        walking.addFrame(Assets.loadImage(context, "cheespider/chester_walk_01.png"), 50);
        walking.addFrame(Assets.loadImage(context, "cheespider/chester_walk_03.png"), 50);
        walking.addFrame(Assets.loadImage(context, "cheespider/chester_walk_06.png"), 50);
        walking.addFrame(Assets.loadImage(context, "cheespider/chester_walk_09.png"), 50);

        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_01.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_02.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_03.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_04.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_05.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_06.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_07.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_08.png"), 50);
        hit.addFrame(Assets.loadImage(context, "cheespider/chester_hit_09.png"), 50);
    }
}
