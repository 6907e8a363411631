/*
 * Drives one walking character that crosses the screen horizontally while bobbing up and down. The
 * constructor picks a random horizontal and vertical direction and a random speed.
 * onAttachedToWindow then sizes the view from the 158x302 base and places it at the edge opposite
 * its travel direction. Each update() call advances one walking frame, shifts the margins by the
 * speed, and returns true once the view has passed fully beyond the far edge. hit() shows the
 * model's hit animation.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2ChesterModel;

import java.util.Random;

public class ChesterView extends ImageView {

    public static enum Direction {
        LEFT, RIGHT, DOWN, UP
    }

    private final int w = 158;
    private final int h = 302;

    /**
     * Computed once per instance from the display metrics at construction, as the average of the
     * width and height ratios to a 1136x640 base.
     */
    private final float scale = getScale();

    private AnimationDrawable walking;
    private AnimationDrawable hit;

    private int frame;

    private Direction horizontal;
    private Direction vertical;

    private int rate;

    private int xmax;
    private int ymax;

    public ChesterView(Context context, C2ChesterModel model) {
        super(context);
        Random random = new Random();
        if (random.nextBoolean()) {
            horizontal = Direction.RIGHT;
        } else {
            horizontal = Direction.LEFT;
        }
        if (random.nextBoolean()) {
            vertical = Direction.DOWN;
        } else {
            vertical = Direction.UP;
        }
        // Speed in pixels per update is 10 to 19, scaled. At a scale of 1.5 a draw of 4 gives
        // (int)(14 * 1.5) = 21.
        rate = (int) ((10 + random.nextInt(10)) * scale);
        // Vertical travel is bounded between a top margin of 0 and this value, and update()
        // reverses direction on reaching either bound.
        ymax = (int) (44 * scale);
        setScaleType(ScaleType.FIT_CENTER);
        walking = model.walking;
        hit = model.hit;
    }

    public boolean update() {
        boolean offscreen = false;
        // Update frame.
        setImageDrawable(walking.getFrame(frame++));
        if (frame >= walking.getNumberOfFrames()) {
            frame = 0;
        }
        // Update position.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        switch (horizontal) {
        case LEFT:
            params.leftMargin -= rate;
            if (params.leftMargin < 0 - getWidth()) {
                offscreen = true;
            }
            break;
        case RIGHT:
            // For RIGHT the view is aligned to the parent's right edge, so shrinking the right
            // margin moves it rightwards from its start at the screen's left.
            params.rightMargin -= rate;
            if (params.rightMargin < 0 - getWidth()) {
                offscreen = true;
            }
            break;
        }
        switch (vertical) {
        case DOWN:
            params.topMargin += rate;
            if (params.topMargin >= ymax) {
                vertical = Direction.UP;
            }
            break;
        case UP:
            params.topMargin -= rate;
            if (params.topMargin <= 0) {
                vertical = Direction.DOWN;
            }
            break;
        }
        setLayoutParams(params);
        return offscreen;
    }

    public void hit() {
        
        SFX.getInstance().play(SFX.CHEESEHIT);
        
        // Set up image.
        setImageDrawable(hit);
        // Stop and reset, then start drawable animation.
        hit.stop();
        // Restarting resets the animation to its first frame, so repeated hits replay it. The next
        // update() call replaces the image with a walking frame again.
        hit.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams) super.getLayoutParams();
        // Adjust image size.
        params.width = (int) (w * scale);
        params.height = (int) (h * scale);
        // This is the largest margin that keeps the whole scaled image on screen. As the starting
        // margin it places the view at the edge opposite its direction of travel.
        xmax = CloudyApplication.getDisplayMetrics().widthPixels - params.width;
        // Adjust position.
        switch (horizontal) {
        case LEFT:
            params.leftMargin = xmax;
            break;
        case RIGHT:
            params.rightMargin = xmax;
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            break;
        }
        setLayoutParams(params);
    }

    private static float getScale() {
        int basew = 1136;
        int baseh = 640;
        DisplayMetrics metrics = CloudyApplication.getDisplayMetrics();
        float scalew = (float) metrics.widthPixels / basew;
        float scaleh = (float) metrics.heightPixels / baseh;
        // For a 1920x1080 display this gives (1.690 + 1.6875) / 2 ≈ 1.689.
        return (scalew + scaleh) / 2;
    }
}
