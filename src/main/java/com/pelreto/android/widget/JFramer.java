/*
 * Overlays a centered, indeterminate spinner on this container's children and swallows touches
 * until the content has drawn. The spinner is created at construction and added by adjust() after
 * a layout change. It is hidden 500 ms after the first dispatchDraw. Touches stay blocked until
 * 500 ms after that same draw, because isReady() checks both the drawn flag and the clickgatems
 * deadline that dispatchDraw sets.
 */
package com.pelreto.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Container which shows a spinner until its content is first drawn and ignores touches for a short while
 * afterwards. </br>
 * </p>
 */

public class JFramer extends FrameLayout {
	
	private ProgressBar spinner;
	/**
	 * Set once on the first draw and never cleared, so the spinner and the touch gate run only
	 * once per instance.
	 */
	private volatile boolean drawn;
	private long clickgatems;

	public JFramer(Context context) {
		super(context);
		initialize(context);
	}

	public JFramer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public JFramer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed)
			adjust();
	}

	@Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
		// Returning true while not ready takes every touch away from the children, and
		// onTouchEvent then consumes it.
		return isReady()?super.onInterceptTouchEvent(ev):true;
    }

	@Override
    public boolean onTouchEvent(final MotionEvent ev) {
		return isReady()?super.onTouchEvent(ev):true;
    }

	@Override
    protected void dispatchDraw(final Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!drawn) {
			clickgatems = SystemClock.uptimeMillis() + 500;
			final Runnable action = new Runnable() {
				@Override
				public void run() {
					spinner.setVisibility(View.INVISIBLE);// ...wait 500ms to dismiss spinner
				}
			};
			spinner.postDelayed(action, 500);
			drawn = true;
		}
    }

	private void initialize(final Context context) {
		spinner = new ProgressBar(context);
		spinner.setIndeterminate(true);
	}

	private void adjust() {
		try {
			boolean spinnerfound = false;
			// Any ProgressBar child counts, so a layout that already holds one, or this spinner
			// from an earlier layout, gets no second spinner.
			for (int n = 0;n < getChildCount();n++) {
				final View child = getChildAt(n);
				if (child instanceof ProgressBar) {
					spinnerfound = true;
					break;
				}
			}
			if (!spinnerfound) {
				addView(spinner);
				final LayoutParams lp = (LayoutParams) spinner.getLayoutParams();
				lp.width = 100;
				lp.height = 100;
				// Centers the 100-pixel square: a width of 1080 gives (1080 - 100) >> 1 = 490.
				lp.leftMargin = (getWidth() - 100) >> 1;
				lp.topMargin = (getHeight() - 100) >> 1;
				spinner.setLayoutParams(lp);
				spinner.setVisibility(View.VISIBLE);
			}
		}
		catch (final Exception x) {
			WDBG.msg(x);
		}
	}
	
	private boolean isReady() {
		return drawn && (SystemClock.uptimeMillis() > clickgatems);
	}
}
