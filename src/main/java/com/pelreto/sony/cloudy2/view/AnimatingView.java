/*
 * A RelativeLayout that plays one animation when the shared controller delivers SHAKE_BLENDER,
 * then sends BLEND_BLENDER once that animation ends. It registers as a receiver only while
 * attached to a window, so it reacts only while on screen. The animation comes from the "anim"
 * attribute of the X styleable and is loaded once in the constructor; in the layout editor or when
 * loading throws, it stays null and shake does nothing.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

public class AnimatingView extends RelativeLayout implements Receiver, Animation.AnimationListener {
	
	
	
	
	// Private Constants --------------------------------------------------------
	private final Controller controller = JAXController.instance;
	private final Animation animation;
	
	
	// Constructors -------------------------------------------------------------

	public AnimatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A local is used so the final field is assigned exactly once after the try, on every
		// path.
		Animation a = null;
		if (!this.isInEditMode()) {
			
			final TypedArray t = getContext().obtainStyledAttributes(attrs, R.styleable.X);
			
			try {
				// 0 is returned when the attribute is absent; loading resource 0 then throws, is
				// caught below and leaves a null.
				int animationreference = t.getResourceId(R.styleable.X_anim, 0);
				a = AnimationUtils.loadAnimation(context, animationreference);
			} catch (Exception x) {
				DBG.msg(x);
			}
			
			// Placed after the try so the TypedArray is recycled whether or not loading threw.
			t.recycle();
		}
		animation = a;
		// With this view as listener, each finished run reaches onEnd through onAnimationEnd.
		if (animation != null) animation.setAnimationListener(this);
	}


	// Lifecycle -------------------------------------------------------------
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		controller.register(this);
	}

	@Override
	public void action(Enum<?> action) {
		// Every action delivered here must be a CLOUDY2.Action, since the cast runs before the
		// switch.
		switch ((CLOUDY2.Action) action) {
			case SHAKE_BLENDER:
				shake();
				break;
			default:
				break;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		controller.unregister(this);
	}
	
	@Override
	public void onAnimationStart(Animation animation) {
	}
	
	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		onEnd();
	}
	
	
	// Private -------------------------------------------------------------
	
	private void shake() {
		if (animation != null) {
			startAnimation(animation);
		}
	}

	private void onEnd() {
		// Chains the shake into the next step: each completed animation produces one BLEND_BLENDER
		// action.
		controller.action(CLOUDY2.Action.BLEND_BLENDER);
	}

}
