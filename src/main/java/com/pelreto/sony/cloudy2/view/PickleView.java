/*
 * Plays a looping back-and-forth animation whose frames are PNG assets chosen by a name from the
 * layout attributes. The constructor reads that name. onFinishInflate then builds the
 * AnimationDrawable, sets it as the image and starts it.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Assets;
import com.pelreto.sony.cloudy2.R;

public class PickleView extends PositionableImageView {
	
	/**
	 * Serves as both the asset folder and the file prefix; it is not read in edit mode.
	 */
	private String pickle;
	/**
	 * Milliseconds each frame is shown, used for both the forward and the backward run.
	 */
	private final int duration = 50;

	public PickleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		if (!isInEditMode()) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.X);
			pickle = a.getString(R.styleable.X_pickle);
			a.recycle();
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		AnimationDrawable anim = buildAnimation();
		// Not one-shot, so after the last frame the animation wraps back to the first.
		anim.setOneShot(false);
		setImageDrawable(anim);
		// Stopping first lets start run from the first frame, because start does nothing while the
		// animation is already running.
		anim.stop();
		anim.start();
	}
	

	private AnimationDrawable buildAnimation() {
		AnimationDrawable anim = new AnimationDrawable();
		// Frames are loaded from fishing/<name>/<name>_NN.png for NN from 01 to 24; with the name
		// p, the first is fishing/p/p_01.png.
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_01.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_02.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_03.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_04.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_05.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_06.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_07.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_08.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_09.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_10.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_11.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_12.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_13.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_14.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_15.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_16.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_17.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_18.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_19.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_20.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_21.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_22.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_23.png"), duration);
		anim.addFrame(Assets.loadImage(getContext(), "fishing/" + pickle + "/" + pickle + "_24.png"), duration);
		// play the frames backwards after the forward run
		for (int i = anim.getNumberOfFrames() - 1; i >= 0; --i) {
			anim.addFrame(anim.getFrame(i), duration);
		}
		return anim;
	}
}
