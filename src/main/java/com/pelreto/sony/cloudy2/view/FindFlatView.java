package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

/**
 * The flat Find the Foodimal board: the background pages of FlatViewAdapter side by side, one
 * full page at a time, swiped left and right.
 */
public class FindFlatView extends Gallery {

	private FlatViewAdapter adapter;
	/**
	 * Round waiting for the view's first size, 0 when none.
	 */
	private int pendinground;

	public FindFlatView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Whole pages side by side, none dimmed.
		setSpacing(0);
		setUnselectedAlpha(1.0f);

		if (!isInEditMode()) {
			adapter = new FlatViewAdapter(context);
			setAdapter(adapter);
			// The adapter repeats its pages, so starting in the middle lets the user swipe
			// either way.
			setSelection(adapter.getCount() / 2);
		}
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		// Each page fills the view. The adapter hands out the same page for positions 5 apart, so
		// two of them must never be on screen together.
		return new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * Gallery steps a fling, and the settling into a page, by posting itself again until its
	 * scroller's time is up. Each step waits for the next frame, so time has passed between steps
	 * (where the clock stands still between frames, immediate posts would never let it end).
	 */
	@Override
	public boolean post(Runnable action) {
		postOnAnimation(action);
		return true;
	}

	/**
	 * Scatters the round's foodimals over the pages; before the view has its size, the round
	 * waits for it.
	 */
	public void startRound(int round) {
		if (adapter == null) return;

		if (getWidth() > 0 && getHeight() > 0) {
			layoutPages();
			adapter.setRound(round);
		} else {
			pendinground = round;
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (pendinground != 0 && w > 0 && h > 0) {
			final int round = pendinground;
			pendinground = 0;
			// Posted, so the pages change after this layout pass rather than during it.
			post(new Runnable() {
				@Override
				public void run() {
					startRound(round);
				}
			});
		}
	}

	/**
	 * setRound places foodimals by each page's size, so pages that are not on screen (never laid
	 * out, or laid out for another size) are given this view's size first.
	 */
	private void layoutPages() {
		final int w = getWidth() - getPaddingLeft() - getPaddingRight();
		final int h = getHeight() - getPaddingTop() - getPaddingBottom();
		final View first = adapter.getView(0, null, this);
		for (int position = 0; position < adapter.getCount(); position++) {
			final View page = adapter.getView(position, null, this);
			// The pages repeat from here on.
			if (position > 0 && page == first) break;

			if (page.getParent() == null) {
				page.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
				page.layout(0, 0, w, h);
			}
		}
	}
}
