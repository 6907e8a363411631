/*
 * Replays the button's frame animation every five seconds while it is attached, with the first
 * replay five seconds after attach. Detaching ends the loop.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.x.DBG;

public class GetMoreButton extends PositionableCommandImageButton {
	
	private final Handler handler = new Handler();
	/**
	 * Milliseconds between replays, also used as the delay before the first one.
	 */
	private final long delay = 5000;
	
	public GetMoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		handler.postDelayed(new Runnable() {
			public void run() {
				try {
					AnimationDrawable rocketAnimation = (AnimationDrawable)getDrawable();
					// Stopping first makes start replay from the first frame even if the last run
					// is still going.
					rocketAnimation.stop();
					rocketAnimation.start();
					handler.postDelayed(this, delay);
				}
				catch(ClassCastException x) {
					DBG.msg(x);
				}
			}
		}, delay);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Passing null removes every pending callback on this handler, which ends the replay loop.
		handler.removeCallbacksAndMessages(null);
	}
	
	
	
}
