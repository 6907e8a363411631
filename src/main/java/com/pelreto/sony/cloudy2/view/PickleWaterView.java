/*
 * Draws a school of fish in a strip with a fixed aspect ratio and ties them to a fishing state
 * shared through JAXController. start() clears the hooked flag and the hook box, then grows the
 * school one fish at a time. Each onDraw draws every fish and, while nothing is hooked, tests each
 * fish against the hook box. On the first hit it sets the flag and broadcasts FISHING_HOOKED. The
 * view gets actions only while it is attached, and on a caught or hooked action it tells every
 * fish it was caught.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2FishModel;

import java.util.LinkedList;
import java.util.List;

public class PickleWaterView extends View implements Receiver {

    /**
     * A single model instance is passed to every fish that start() creates.
     */
    private final C2FishModel fishmodel;
    /**
     * The posted runnable fills this list on the UI thread, and onDraw and action iterate it.
     */
    private final List<PickleFish> fish = new LinkedList<PickleFish>();

    public PickleWaterView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.fishmodel = new C2FishModel(context);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration limits action() delivery to the window lifetime, and onDetachedFromWindow
        // undoes it.
        JAXController.instance.register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }

    @Override
    public void action(final Enum<?> e) {
        switch ((CLOUDY2.Action) e) {
            case FISHING_CAUGHT:
                for (final PickleFish afish : this.fish) {
                    afish.caught();
                }
                break;
            case FISHING_HOOKED:
                // Only when the hooked flag has not been set
                if (!JAXController.instance.getBOOL(CLOUDY2.Property.FISHING_HOOKED)) {
                    for (final PickleFish afish : this.fish) {
                        afish.caught();
                    }
                }
                break;
            default:
                break;
        }
    }

    public void start() {
        // Both shared properties are reset before the first fish appears, so onDraw does not test
        // fish against a hook box left from an earlier round.
        this.fish.clear();
        JAXController.instance.putBOOL(CLOUDY2.Property.FISHING_HOOKED, false);
        JAXController.instance.putOBJECT(CLOUDY2.Property.FISHING_HOOK_BOX, null);

        // add one fish every 250 ms until there are 20
        this.post(new Runnable() {
            @Override
            public void run() {
                // The height is read as each fish is created, so a fish spawned before layout gets
                // the height of that moment.
                PickleWaterView.this.fish.add(new PickleFish(
                        PickleWaterView.this.fishmodel,
                        PickleWaterView.this.getHeight()));

                // The size is checked after the add, which ends the chain at exactly 20: the
                // twentieth run sees size 20 and posts nothing more.
                if (PickleWaterView.this.fish.size() < 20) {
                    PickleWaterView.this.postDelayed(this, 250L);
                }
            }
        });
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        for (final PickleFish afish : this.fish) {
            // Draw the fish
            afish.draw(canvas);

            // Check for hooking
            if (!JAXController.instance.getBOOL(CLOUDY2.Property.FISHING_HOOKED)) {
                if (afish.hook((Rect) JAXController.instance
                        .getOBJECT(CLOUDY2.Property.FISHING_HOOK_BOX))) {
                    JAXController.instance.putBOOL(CLOUDY2.Property.FISHING_HOOKED, true);
                    JAXController.instance.action(CLOUDY2.Action.FISHING_HOOKED);
                }
            }
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int w = MeasureSpec.getSize(widthMeasureSpec);
        // The width sets a 1088:296 aspect ratio; a width of 544 gives a scale of 0.5 and a height
        // of 148.
        final float scale = w / 1088f;
        final int h = (int) (296f * scale);
        setMeasuredDimension(w, h);
    }
}
