/*
 * Models one fish that swims horizontally across the screen, with its size and speed scaled from a
 * 1136x640 layout, and wraps to the far edge once it is fully off screen. Each draw paints the
 * fish and then advances it. hook tests the fish against the hook rectangle in screen coordinates
 * and, on a hit, sets the shared hooked flag, which freezes drawing and movement. caught clears
 * that flag and respawns the fish at a random depth on its starting edge, so it must follow a
 * successful hook.
 */
package com.pelreto.sony.cloudy2.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2FishModel;

import java.util.Random;

public class PickleFish
{
    public enum Direction
    {
        LEFT, RIGHT
    }

    private int w;
    private int h;

    private int x;
    private int maxx;

    private int y;
    private int yadjust;
    private int waterh;

    private int velocity;
    private float scale;

    private Direction direction;
    private Drawable drawable;

    private boolean hooked;

    public PickleFish(C2FishModel model, int waterheight)
    {
        DisplayMetrics dm = CloudyApplication.getDisplayMetrics();
        // Scale factors are relative to a 1136x640 layout, and the smaller one keeps the aspect
        // ratio; a 2272x1080 screen gives sx=2, sy=1.6875, scale=1.6875, so w=205 and h=57.
        float sx = dm.widthPixels / 1136.0f;
        float sy = dm.heightPixels / 640.0f;
        scale = Math.min(sx, sy);
        w = (int)(scale * 122);
        h = (int)(scale * 34);

        // randomly define the fish's direction
        if (new Random().nextBoolean())
        {
            direction = Direction.LEFT;
            drawable = model.leftfish;
            x = dm.widthPixels;
        }
        else
        {
            direction = Direction.RIGHT;
            drawable = model.rightfish;
            x = -122;
        }

        maxx = dm.widthPixels;
        // y is measured from the top of the water, which fills the bottom waterheight pixels, so
        // adding yadjust gives the screen y.
        yadjust = dm.heightPixels - waterheight;
        waterh = waterheight;

        // set initial fish position
        y = new Random().nextInt(waterheight - h);

        // set fish velocity
        velocity = new Random().nextInt((int)(10 * sx)) + (int)(10 * sx);
    }

    /**
     * Paints at the current position and then moves, so the next frame shows the advanced fish;
     * while hooked, nothing is drawn.
     */
    void draw(Canvas canvas)
    {
        if (!hooked)
        {
            drawable.setBounds(x, y, x + w, y + h);
            drawable.draw(canvas);
            move();
        }
    }

    boolean hook(Rect hookbox)
    {
        if (hookbox != null)
        {
            int realy = y + yadjust;
            int poleh = (int) (hookbox.bottom - 100 * scale);
            if ((x > hookbox.left) && (x < hookbox.right) && (realy < poleh) && (realy > poleh - h))
            {
                hooked = true;
            }

            // hooked stays true until caught, so repeated calls keep republishing the direction
            // and returning true.
            if (hooked)
            {
                JAXController.instance.putOBJECT(
                        CLOUDY2.Property.FISHING_HOOK_DIRECTION, direction);
            }
            return hooked;
        }
        return false;
    }

    void caught()
    {
        if (hooked)
        {
            hooked = false;

            // reset fish position
            y = new Random().nextInt(waterh - h);
            // The fish respawns just off the edge it swims in from.
            switch (direction)
            {
                case LEFT:
                    x = maxx;
                    break;
                case RIGHT:
                    x = 0 - w;
                    break;
            }
        }
    }

    private void move()
    {
        if (!hooked)
        {
            switch (direction)
            {
                case LEFT:
                    x -= velocity;
                    // Once fully past the left edge, the fish reappears at the right edge.
                    if (x < 0 - w)
                        x = maxx;
                    break;
                case RIGHT:
                    x += velocity;
                    if (x > maxx + w)
                        x = 0 - w;
                    break;
            }
        }
    }

}
