/*
 * Rotates the needle once when attached, to an angle scaled from the model's shake score. The
 * rotation takes five seconds, bounces at the end and keeps its final angle.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.RotateAnimation;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.sony.cloudy2.model.C2Model;

public class GrossMeterNeedleView extends PositionableImageView {
	
	public GrossMeterNeedleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)super.getLayoutParams();
		// A score of 16 gives 180 degrees and 8 gives 90; nothing caps the score, so higher scores
		// turn past 180.
		float degree = C2Model.instance.shakeScore() * 180 / 16.0F;
		// The pivot is the right edge at half height, for example width 60 and height 40 give (60,
		// 20), so the layout needs fixed pixel sizes.
		RotateAnimation anim = new RotateAnimation(0, degree, params.width, params.height >> 1);
		anim.setDuration(5000);
		anim.setFillAfter(true);
		anim.setInterpolator(new BounceInterpolator());
		startAnimation(anim);
	}
}
