/*
 * Nudges an image downward when the shared controller dispatches ARCADE_CELEBRATE and snaps it
 * back later; it listens only while attached to a window.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

import java.util.Random;

public class CelebrationatorTriggerView extends PositionableImageView implements Receiver
{
	public CelebrationatorTriggerView(Context c, AttributeSet a) 
	{
		super(c,a);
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
	public void action(final Enum<?> e)
	{
		// Every received enum must be a CLOUDY2.Action, or the cast throws.
		switch ((CLOUDY2.Action) e) {
		case ARCADE_CELEBRATE:
		{
			// Moves down by half the current height, e.g. 100 px for a 200 px view, and fillAfter
			// keeps it there.
			final TranslateAnimation trans = new TranslateAnimation(0.0f,0.0f,0.0f,getHeight()/2);
			trans.setFillAfter(true);
			// nextInt(850) yields 0 to 849, so each drop lasts 150 to 999 ms.
			trans.setDuration(new Random().nextInt(850)+150);
			trans.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation a) {}
				@Override public void onAnimationRepeat(Animation a) {}
				@Override public void onAnimationEnd(Animation a) {
					CelebrationatorTriggerView.this.postDelayed(new Runnable() { public void run() {
						// A zero-length, zero-offset animation replaces the held one, returning
						// the view to its laid-out place 1750 ms after the drop ends.
						final TranslateAnimation trans = new TranslateAnimation(0.0f,0.0f,0.0f,0.0f);
						trans.setFillAfter(true);
						trans.setDuration(0);
						CelebrationatorTriggerView.this.startAnimation(trans);						
					}},1750);
				}
			});
			startAnimation(trans);
			break;
		}
		default:
			break;
		}
	}
}
