/*
 * A card button for a matching game that moves through NORMAL, FLIPPING, FLIPPED and MATCHED. A
 * click on a face-down card plays its flip animation and, once that time has passed, publishes the
 * card's character and a MATCHIMAL_FLIP action through JAXController. A MATCH or NOMATCH action
 * sent back then either marks the card with a check overlay or plays the flip in reverse. The
 * button is registered with JAXController only while attached to a window. setCharacter must run
 * before any click, because flip and reset use the animation it loads.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2MatchimalCardModel;

public class MatchimalsButton extends PositionableCommandImageButton implements Receiver {

    public static enum State {NORMAL, FLIPPED, FLIPPING, MATCHED};

    private State state = State.NORMAL;
    private Drawable check;
    private C2MatchimalCardModel.Character character;
    private AnimationDrawable animation;

    public MatchimalsButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        setOnTouchListener(null);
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

    public void setCharacter(C2MatchimalCardModel.Character character, C2MatchimalCardModel cards) {
        this.character = character;
        this.animation = cards.flipAnim(character);
        this.check = cards.getCheck();

        reset();
    }

    @Override
    public void action(Enum<?> action) {
        // Only a FLIPPED card reacts, so these actions leave NORMAL, FLIPPING and MATCHED cards
        // unchanged.
        if (state == State.FLIPPED) {
            // The cast assumes every action delivered here is a CLOUDY2.Action.
            switch ((CLOUDY2.Action) action) {
                case MATCHIMAL_MATCH:
                    state = State.MATCHED;
                    // Redraws so that onDraw paints the check overlay.
                    invalidate();
                    break;
                case MATCHIMAL_NOMATCH:
                    state = State.NORMAL;
                    unflip();
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == this) {
            // Only NORMAL starts a flip, so clicks while flipping, waiting or matched are ignored.
            switch(state) {
                case NORMAL:
                    state = State.FLIPPING;
                    flip();
                    break;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (state == State.MATCHED) {
            // Scales the check so its width fills the view: a 200 px view with a 100 px check
            // gives scale 2 and bounds 0, 44, 200, 44 + 2 × height.
            float scale = (float) getWidth() / check.getIntrinsicWidth();

            check.setBounds(
                    0,
                    (int) (scale * 22),
                    (int) (scale * check.getIntrinsicWidth()),
                    (int) (scale * 22 + scale * check.getIntrinsicHeight())
            );

            check.draw(canvas);
        }
    }

    private void reset() {
        state = State.NORMAL;

        // Clearing first means the next call is not skipped when frame 0 is already the current
        // drawable.
        setImageDrawable(null);
        setImageDrawable(animation.getFrame(0));
    }

    private void flip() {
        SFX.getInstance().play(SFX.MATCHFLIP);

        // Assumes each frame lasts as long as frame 0, so 10 frames of 50 ms give 500 ms.
        long duration = animation.getDuration(0) * animation.getNumberOfFrames();

        setImageDrawable(animation);

        // Stopping first makes start replay from frame 0, since start has no effect on a running
        // animation.
        animation.stop();
        animation.start();

        postDelayed(new Runnable() {
            @Override
            public void run() {
                state = State.FLIPPED;

                // The character is stored before the action so receivers of MATCHIMAL_FLIP can
                // read which card was turned.
                JAXController.instance.putOBJECT(CLOUDY2.Property.MATCHIMAL, character);
                JAXController.instance.action(CLOUDY2.Action.MATCHIMAL_FLIP);
            }
        }, duration);
    }

    private void unflip() {
        // play the current animation in reverse
        if (getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable anim = (AnimationDrawable) getDrawable();
            AnimationDrawable reverse = new AnimationDrawable();
            // Played once, so the card stays face down.
            reverse.setOneShot(true);

            // Frames are added last to first with their own durations, so the reversed animation
            // ends on frame 0, the face-down image that reset shows.
            for (int i = anim.getNumberOfFrames() - 1; i >= 0; --i) {
                reverse.addFrame(anim.getFrame(i), anim.getDuration(i));
            }

            setImageDrawable(reverse);

            reverse.start();
        }
    }

}
