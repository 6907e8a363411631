/*
 * Sizes the cell's image from its measured width, asking for a height of width times 1024/768 and
 * letting the parent's height spec decide the final value.
 */
package com.pelreto.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Required to reconcile the <code>JGridView</code> item view dimensions and image composition which is inflated into 
 * it
 */

public class JGridViewItemImageView extends ImageView {

	public JGridViewItemImageView(Context context) {
		super(context);
	}

	public JGridViewItemImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JGridViewItemImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int measuredwidth = getMeasuredWidth();
		int desiredheight = (int) (measuredwidth * JGridView.APPROXIMATEH2WRATIO);
		// A width of 300 asks for 400; an AT_MOST limit of 350 yields 350, and an EXACTLY spec
		// yields its own size.
		int resolvedheight = resolveSize(desiredheight, heightMeasureSpec);
		setMeasuredDimension(measuredwidth, resolvedheight);
	}
}
