/*
 * Shows the fishing hook and moves it vertically by changing its top margin inside a
 * RelativeLayout, in response to actions broadcast by JAXController. The view registers as a
 * receiver on attach and unregisters on detach. After each handled action it publishes its
 * rectangle as FISHING_HOOK_BOX, which is what PickleFish.hook tests against. Reeling forward
 * moves the hook down until its top margin is no longer negative, and reverse moves it back up
 * toward the margin captured at attach. When a fish is hooked, the view shows a left or right
 * frame animation chosen from FISHING_HOOK_DIRECTION. On a catch it plays a sound and slides up,
 * then resets and clears FISHING_HOOKED.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.x.DBG;

public class PickleHookView extends PositionableImageView implements Receiver
{
    /**
     * One-shot frame animations with 50 ms frames, built once in the constructor and chosen by the
     * hooked fish's direction.
     */
    private final AnimationDrawable left;
    private final AnimationDrawable right;

    /**
     * The top margin the view had when attached; it is the hook's resting, highest position and is
     * used by reset and reverse, and it stays 0 until attach.
     */
    private int minmargin;

    public PickleHookView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        left = new AnimationDrawable();
        right = new AnimationDrawable();
        buildAnimations();
    }

    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        JAXController.instance.register(this);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        // Captured here so reset and reverse have the margin the layout gave the view before any
        // action arrives.
        minmargin = params.topMargin;
    }

    @Override
    public void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        JAXController.instance.unregister(this);
    }

    @Override
    public void action(Enum<?> action)
    {
        // These params are changed in place; the box is published before setLayoutParams applies
        // them, so fish tests see the new position.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)getLayoutParams();
        switch ((CLOUDY2.Action) action)
        {
            case START_ROUND:
                reset(params);
                break;

            case FISHING_REEL_FORWARD:
                forward(params);
                break;

            case FISHING_REEL_REVERSE:
                reverse(params);
                break;

            // The slide moves the view up by its own height over one second without changing its
            // margins. Only onAnimationEnd restores the rest margin, republishes the box and
            // clears FISHING_HOOKED.
            case FISHING_CAUGHT:

                SFX.getInstance().play(SFX.FISHINGCATCH);
                try
                {
                    TranslateAnimation anim =
                            new TranslateAnimation(0, 0, 0, getHeight() * -1);
                    anim.setDuration(1000);
                    anim.setAnimationListener(new Animation.AnimationListener()
                    {
                        public void onAnimationStart(Animation animation){}
                        public void onAnimationEnd(Animation animation)
                        {
                            RelativeLayout.LayoutParams params =
                                    (RelativeLayout.LayoutParams)getLayoutParams();
                            reset(params);
                            setLayoutParams(params);
                            hookbox(params);

                            JAXController.instance.putBOOL(
                                    CLOUDY2.Property.FISHING_HOOKED, false);
                        }
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    // If the current drawable is not an AnimationDrawable, this cast throws; the
                    // exception is only logged and the slide is not started.
                    AnimationDrawable frames = (AnimationDrawable)getDrawable();
                    frames.start();
                    startAnimation(anim);
                }
                catch (Exception ex)
                {
                    DBG.msg(ex);
                }
                break;

            // The property decides the outcome: true swaps in the direction's animation, false
            // restores the plain hook image and the rest margin.
            case FISHING_HOOKED:
                if (JAXController.instance.getBOOL(CLOUDY2.Property.FISHING_HOOKED))
                {
                    setAnimation();
                }
                else
                {
                    reset(params);
                }
                break;

            default:
                // Other actions leave the layout and the published box untouched.
                return;
        }

        hookbox(params);
        setLayoutParams(params);
    }

    /**
     * Builds the box in parent coordinates from the margins and layout size; leftMargin 100,
     * topMargin -50, width 80 and height 200 give (100, -50, 180, 150).
     */
    static void hookbox(RelativeLayout.LayoutParams params)
    {
        Rect hookbox = new Rect(params.leftMargin, params.topMargin,
                params.leftMargin + params.width, params.topMargin + params.height);
        JAXController.instance.putOBJECT(
                CLOUDY2.Property.FISHING_HOOK_BOX, hookbox);
    }

    private static void forward(RelativeLayout.LayoutParams params)
    {
        // Each step adds FISHING_REEL_ROTATION, so the margin can overshoot 0 by up to one step;
        // -10 with a step of 25 ends at 15, and further forward calls then do nothing.
        if (params.topMargin < 0)
        {
            params.topMargin += JAXController.instance.getINT(
                            CLOUDY2.Property.FISHING_REEL_ROTATION);
        }
    }

    private void reverse(RelativeLayout.LayoutParams params)
    {
        // The step can undershoot minmargin by less than one step, after which further reverse
        // calls do nothing.
        if (params.topMargin > minmargin)
        {
            params.topMargin -= JAXController.instance.getINT(
                            CLOUDY2.Property.FISHING_REEL_ROTATION);
        }
    }

    private void reset(RelativeLayout.LayoutParams params)
    {
        // Replaces any hook animation with the static image, which is reloaded on every call.
        setImageDrawable(Assets.loadImage(getContext(), "fishing/pickle_hook.png"));
        params.topMargin = minmargin;
    }

    private void setAnimation()
    {
        // Stopping the animation and selecting frame 0 rewinds it, so the later start on a catch
        // plays it from its first frame.
        switch ((PickleFish.Direction)JAXController.instance.getOBJECT(
                CLOUDY2.Property.FISHING_HOOK_DIRECTION))
        {
            case LEFT:
                left.stop();
                left.selectDrawable(0);
                setImageDrawable(left);
                break;

            case RIGHT:
                right.stop();
                right.selectDrawable(0);
                setImageDrawable(right);
                break;
        }
    }

    private void buildAnimations()
    {
        // One-shot makes each animation stop on its last frame instead of looping.
        left.setOneShot(true);
        right.setOneShot(true);

        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_01.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_02.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_03.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_04.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_05.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_06.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_07.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_08.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_09.png"), 50);
        left.addFrame(Assets.loadImage(getContext(),
                "fishing/lefthook/pickle_fishhook_10.png"), 50);

        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_01.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_02.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_03.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_04.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_05.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_06.png"), 50);
        right.addFrame(Assets.loadImage(getContext(),
                "fishing/righthook/pickle_fishhook_07.png"), 50);
    }
}
