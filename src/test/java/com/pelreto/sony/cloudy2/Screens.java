package com.pelreto.sony.cloudy2;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.function.Predicate;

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
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f);
		idle(300);
	}

	/** A finger down and up at x, y on the view. */
	static void touch(View v, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** A finger swipes across the view from x1 to x2 at mid height. */
	static void drag(View v, float x1, float x2) {
		swipe(v, x1, x2);
		idle(1000);
	}

	/** The events of a swipe across the view from x1 to x2 at mid height, 10 moves 16 ms apart. */
	static void swipe(View v, float x1, float x2) {
		final long t = SystemClock.uptimeMillis();
		final float y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, x2, y, 0));
	}

	/** The first shown view under view whose description or text is the word. */
	static View byWord(View view, String word) {
		return find(view, true, v -> word.equals(String.valueOf(v.getContentDescription()))
				|| v instanceof TextView && word.equals(((TextView) v).getText().toString()));
	}

	/** The first shown view under view with that content description. */
	static View byDescription(View view, String name) {
		return find(view, true, v -> name.equals(String.valueOf(v.getContentDescription())));
	}

	/** The first view under view, in drawing order, that matches; with shown, a view that is not
	 * visible is passed over with all it holds. */
	static View find(View view, boolean shown, Predicate<View> match) {
		if (shown && view.getVisibility() != View.VISIBLE)
			return null;
		if (match.test(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				final View found = find(((ViewGroup) view).getChildAt(i), shown, match);
				if (found != null)
					return found;
			}
		return null;
	}
}
