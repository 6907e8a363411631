/*
 * Draws the fish collected in a bucket and animates each new catch dropping into it. When a
 * FISHING_CAUGHT action arrives, a target rectangle is picked at random after 500 ms. Each
 * following onDraw then moves the falling fish down a step until it reaches that target, at which
 * point it joins the settled list and a sound plays. Sizes follow a scale factor taken from the
 * display against an 1136 × 640 reference.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;

import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class PickleBucketView extends PositionableImageView implements Receiver {

    private Rect animfish;
    private int animfishpos;
    private int animfishh;
    private float scale;

    private final Drawable fish;
    private final List<Rect> fishbucket = new LinkedList<Rect>();

    public PickleBucketView(Context context, AttributeSet attrs) {
        super(context, attrs);

        fish = Assets.loadImage(context, "fishing/pickle_bucket_fish.png");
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
        switch ((CLOUDY2.Action) action) {
            case FISHING_CAUGHT: {
                // Add the caught fish after a short delay
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Generate random position
                        Random random = new Random();
                        // x falls in [w/8, w/8 + w/2), for example 100 to 499 for an 800 px width.
                        // nextInt rejects a bound of 0, so the view needs a width of at least 2
                        // and a height of at least 6.
                        int x = random.nextInt(getWidth() / 2) + (getWidth() / 8);
                        int y = random.nextInt(getHeight() / 6) + (getHeight() / 4);

                        // Stored in a field because onDraw uses it for its step size.
                        scale = getScale();

                        //Animate fish into bucket
                        if (animfish != null) fishbucket.add(animfish);

                        animfish = new Rect(x, y, x + (int) (34 * scale), y + (int) (122 * scale));
                        animfishpos = 0;
                        animfishh = (int) (122 * scale);
                    }
                }, 500);
            }
        }
    }

    /**
     * Clears only the settled fish; one still falling keeps animating.
     */
    public void start() {
        fishbucket.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Rect loc: fishbucket) {
            fish.setBounds(loc);
            fish.draw(canvas);
        }

        if (animfish != null) {
            Rect fishhack = new Rect(animfish);
            // The falling fish keeps its height of 122 × scale while both edges move down 15 ×
            // scale per draw, starting from the top of the view; with scale 1 and a target top of
            // 150, it settles after 10 draws.
            fishhack.top = animfishpos = (int) (animfishpos + (15 * scale));
            fishhack.bottom = animfishh = (int) (animfishh + (15 * scale));

            fish.setBounds(fishhack);
            fish.draw(canvas);

            if (animfish.top <= animfishpos) {
                fishbucket.add(animfish);
                animfish = null;

                SFX.getInstance().play(SFX.FISHINGBUCKET);
            }
        }

        // Called last, so the view's own image is painted over the fish.
        super.onDraw(canvas);
    }

    private static float getScale() {
        DisplayMetrics dm = CloudyApplication.getDisplayMetrics();
        // Taking the smaller ratio keeps proportions: 1920 × 1080 gives 1.69 and 1.6875, so the
        // scale is 1.6875.
        float sw = dm.widthPixels / 1136f;
        float sh = dm.heightPixels / 640f;
        return Math.min(sw, sh);
    }

}
