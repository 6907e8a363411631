/*
 * Turns finger drags on an image into rotation of a reel and reports it to the shared
 * JAXController. Each move event is classed by its dominant axis and by the quarter of the view
 * the finger is in, so circling clockwise calls forward and anticlockwise calls reverse. Both
 * adjust rotation, which onDraw applies around the view's centre. A FISHING_HOOKED broadcast opens
 * a two-second window in which one full reverse turn raises FISHING_CAUGHT; otherwise the timeout
 * clears the hooked property and rebroadcasts FISHING_HOOKED.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;

public class PickleRodView extends PositionableImageView implements View.OnTouchListener, Receiver {

	private final Handler handler = new Handler();

	/**
	 * Last touch point, updated on every event, so each move's delta is measured from the previous
	 * event or from the down point.
	 */
	private float x;
	private float y;
	/**
	 * Angle in degrees; because it is an int, each compound update truncates the fractional step.
	 */
	private int rotation;
	private int goalrotation;
	/**
	 * True from a hook until the catch or the timeout; it stops the timeout from acting after a
	 * catch.
	 */
	private boolean hooked;
	private long soundtimer;

	public PickleRodView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchListener(this);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// While attached, this view gets JAXController actions through action; the detach callback
		// unregisters it.
		JAXController.instance.register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}

	/**
	 * Initialize the fishing rod.
	 */
	public void start() {
		rotation = 0;
		y = x = 0f;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			float dx = event.getX() - x;
			float dy = event.getY() - y;
			int quadrant = getQuadrant(event.getX(), event.getY());

			// Quadrants are 1 top-left, 2 top-right, 3 bottom-left and 4 bottom-right. A rightward
			// drag in the top half or a downward drag on the right half runs clockwise and counts
			// as forward; the mirrored motions count as reverse.
			if (Math.abs(dx) > Math.abs(dy)) {
				float velocity = Math.abs(dx);
				if (dx > 0) {
					switch (quadrant) {
						case 1:
						case 2:
							forward(velocity);
							break;
						case 3:
						case 4:
							reverse(velocity);
							break;
					}
				} else {
					switch (quadrant) {
						case 1:
						case 2:
							reverse(velocity);
							break;
						case 3:
						case 4:
							forward(velocity);
							break;
					}
				}
			} else {
				float velocity = Math.abs(dy);
				if (dy > 0) {
					switch (quadrant) {
						case 1:
						case 3:
							reverse(velocity);
							break;
						case 2:
						case 4:
							forward(velocity);
							break;
					}
				} else {
					switch (quadrant) {
						case 1:
						case 3:
							forward(velocity);
							break;
						case 2:
						case 4:
							reverse(velocity);
							break;
					}
				}
			}
			// The reel is drawn at its new rotation.
			invalidate();
		}

		// save these coordinates for next time
		x = event.getX();
		y = event.getY();
		return true;
	}

	@Override
	public void action(Enum<?> action) {
		switch ((Action) action) {
			case FISHING_HOOKED:
				hooked();
				break;
			default:
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Pivots on the centre, and the save/restore pair keeps the rotation out of later drawing.
		canvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		super.onDraw(canvas);
		canvas.restore();
	}

	private void hooked() {
		if (JAXController.instance.getBOOL(Property.FISHING_HOOKED)) {
			hooked = true;
			// From rotation 100 the goal is -260, so four reverse drags of 190 px at 100 degrees
			// each reach -300 and land the catch, while three stop at -200.
			goalrotation = rotation - 360;
			// lose the catch if it's not caught in time
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// With the property now false, the rebroadcast makes hooked() in this view do
					// nothing.
					if (hooked) {
						hooked = false;
						JAXController.instance.putBOOL(Property.FISHING_HOOKED, false);
						JAXController.instance.action(Action.FISHING_HOOKED);
					}
				}
			}, 2000);
		}
	}

	private int getQuadrant(float x, float y) {
		if (x < getWidth() / 2) {
			return y < getHeight() / 2 ? 1 : 3;
		} else {
			return y < getHeight() / 2 ? 2 : 4;
		}
	}

	private void forward(float velocity) {
		rotation += velocity / 1.9;
		// Stores half the drag speed, truncated, so a 19 px move stores 9.
		JAXController.instance.putINT(Property.FISHING_REEL_ROTATION, (int) (velocity / 2f));
		if (!JAXController.instance.getBOOL(Property.FISHING_HOOKED)) {
			JAXController.instance.action(Action.FISHING_REEL_FORWARD);
			// limit frequency of sound
			if (System.currentTimeMillis() - soundtimer > 1000) {
				SFX.getInstance().play(SFX.FISHINGREEL);
				soundtimer = System.currentTimeMillis();
			}
		}
	}

	private void reverse(float velocity) {
		rotation -= velocity / 1.9;
		JAXController.instance.putINT(Property.FISHING_REEL_ROTATION, (int) (velocity / 2f));
		if (!JAXController.instance.getBOOL(Property.FISHING_HOOKED)) {
			JAXController.instance.action(Action.FISHING_REEL_REVERSE);
		} else if (hooked && rotation <= goalrotation) {
			hooked = false;
			// The null token removes every pending callback, so the timeout cannot fire after the
			// catch.
			handler.removeCallbacksAndMessages(null);
			JAXController.instance.action(Action.FISHING_CAUGHT);
		}
	}
}
