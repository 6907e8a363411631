package com.pelreto.sony.cloudy2;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import jargon.android.xpk.cloudy2.XPKActivity;

/** What the screen tests do as a user: start the app, let time pass, find a view, tap and swipe. */
final class Screens {
	private Screens() {}

	/** The launcher's screen, the expansion-file gate, hands on to the app: Home shows. */
	static ActivityController<BaseFragActivity> home() {
		final Activity xpk = Robolectric.buildActivity(XPKActivity.class).setup().get();
		idle(0);
		final ActivityController<BaseFragActivity> app =
				Robolectric.buildActivity(BaseFragActivity.class, shadowOf(xpk).getNextStartedActivity()).setup();
		idle(0);
		return app;
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static Dialog dialog() {
		final Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** A finger down and up on the view, as the user taps it. */
	static void tap(View v) {
		final long now = SystemClock.uptimeMillis();
		final float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}

	/** A finger swipes across the view from x1 to x2 at mid height. */
	static void drag(View v, float x1, float x2) {
		final long t = SystemClock.uptimeMillis();
		final float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, x2, y, 0));
		idle(1000);
	}

	/** The first shown view under view whose description or text is the word. */
	static View byWord(View view, String word) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (word.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && word.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = byWord(((ViewGroup) view).getChildAt(i), word);
				if (found != null)
					return found;
			}
		return null;
	}

	/** The first shown view under view with that content description. */
	static View byDescription(View view, String name) {
		if (view.getVisibility() != View.VISIBLE)
			return null;
		if (name.equals(String.valueOf(view.getContentDescription())))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = byDescription(((ViewGroup) view).getChildAt(i), name);
				if (found != null)
					return found;
			}
		return null;
	}
}
