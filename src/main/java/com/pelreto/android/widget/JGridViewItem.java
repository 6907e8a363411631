/*
 * Sizes a grid cell from its measured width, asking for a height of width times 1024/768 and
 * letting the parent's height spec decide the final value.
 */
package com.pelreto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Required to reconcile the <code>JGridView</code> item view dimensions and image composition which is inflated into 
 * it
 */

public class JGridViewItem extends RelativeLayout {

	public JGridViewItem(Context context) {
		super(context);
	}

	public JGridViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JGridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int measuredwidth = getMeasuredWidth();
		final int desiredheight = (int) (measuredwidth * JGridView.APPROXIMATEH2WRATIO);
		// A width of 300 asks for 400; an AT_MOST limit of 350 yields 350, and an EXACTLY spec
		// yields its own size.
		final int resolvedheight = resolveSize(desiredheight, heightMeasureSpec);
		setMeasuredDimension(measuredwidth, resolvedheight);
	}
}
