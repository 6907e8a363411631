/*
 * Shows a walking spider sprite that the user drags left and right along the screen and
 * double-taps to fire. Each touch event goes to a GestureDetector and also drives the walk
 * animation, which runs while the finger moves and stops on release or cancel. A scroll shifts the
 * view's left margin, kept between zero and the screen width minus the view width. A double tap
 * stores the current left margin under SPIDER_FIRE_LEFT and then sends SPIDER_FIRE through the
 * shared controller.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Assets;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.JAXController;

public class CheespiderView extends PositionableImageView implements
		View.OnTouchListener, GestureDetector.OnDoubleTapListener,
		GestureDetector.OnGestureListener {
	private final AnimationDrawable drawable;
	private final GestureDetector gd;

	public CheespiderView(Context context, AttributeSet attributes) {
		super(context, attributes);

		drawable = new AnimationDrawable();
		drawable.addFrame(Assets.loadImage(context,
				"cheespider/cheespider_walk_01.png"), 50);
		drawable.addFrame(Assets.loadImage(context,
				"cheespider/cheespider_walk_02.png"), 50);
		drawable.setOneShot(false);
		// Starting and then stopping at once leaves the first walk frame on screen without running
		// until a drag begins.
		drawable.start();
		drawable.stop();
		setImageDrawable(drawable);
		setOnTouchListener(this);
		gd = new GestureDetector(context, this);
		gd.setOnDoubleTapListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event reaches the detector first, so the scroll and double-tap callbacks fire
		// alongside the walk animation below.
		gd.onTouchEvent(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			drawable.start();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			drawable.stop();
			break;
		default:
			break;
		}

		// Consuming every event, including the first down, keeps the rest of the gesture coming to
		// this listener.
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		// e1 is the gesture's down event, so the offset passed on is the whole x distance from
		// that press to the current point.
		move((int) (e2.getX() - e1.getX()));
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		fire();
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	private void fire() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		// The margin is stored before the action is sent, so receivers can read the fire position
		// when they handle it.
		JAXController.instance.putINT(CLOUDY2.Property.SPIDER_FIRE_LEFT,
				params.leftMargin);
		JAXController.instance.action(CLOUDY2.Action.SPIDER_FIRE);
	}

	// Shifts the view horizontally, clamped to the screen width
	private void move(int dx) {
		// For example, a 1080 px wide screen and a 200 px view give 880, so a margin of 850 moved
		// by 60 is clamped from 910 to 880.
		int maxwidth = CloudyApplication.getDisplayMetrics().widthPixels
				- getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();

		params.leftMargin += dx;

		if (params.leftMargin < 0) {
			params.leftMargin = 0;
		}
		if (params.leftMargin > maxwidth) {
			params.leftMargin = maxwidth;
		}

		setLayoutParams(params);
	}
}
