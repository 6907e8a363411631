/*
 * Maps rectangles laid out on a fixed base screen onto the real display by writing sizes and
 * margins into MarginLayoutParams. The constructor reads the display metrics once and derives a
 * horizontal factor, a vertical factor and one uniform factor. scale() then dispatches on the type
 * chosen at construction to one of four placement rules. Every rule sizes the box by the uniform
 * factor, which keeps aspect ratios, while the rules differ in how they place it.
 */
package com.pelreto.android.x;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

public class AndroidScaler {
	public static enum ScalerType { FILL_SCREEN, FIT_SCREEN, SCROLLING, RIGHT };

	private final DisplayMetrics displaymetrics = new DisplayMetrics();
	private final Rect basescreen;
	private final ScalerType scalertype;
	private final float scalew, scaleh, scale;
	
	public AndroidScaler(final Context context, final Rect basescreen, final ScalerType scalertype) {
		final WindowManager windowmanager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display display = windowmanager.getDefaultDisplay();
		display.getMetrics(displaymetrics);
		scalew = (float)displaymetrics.widthPixels / basescreen.width();
		// With a 1024x768 base on a 1920x1080 display, scalew is 1.875 and scaleh is 1.40625.
		scaleh = (float)displaymetrics.heightPixels / basescreen.height();
		// SCROLLING takes the larger factor, 1.875 here, so content covers the display and
		// overflows one axis. Other types take the factor that keeps the base height inside the
		// display, here 1.40625, since 1.875 * 768 = 1440 exceeds 1080.
		if (scalertype==ScalerType.SCROLLING)
			scale = Math.max(scalew, scaleh);// ...full screen cuts off 'slop'
		else
			scale = (scalew * basescreen.height() > displaymetrics.heightPixels)?scaleh:scalew;// ...fit to screen size
		this.scalertype = scalertype;
		this.basescreen = basescreen;
	}
	
	public void scale(final ViewGroup.MarginLayoutParams params, final Rect baserect) {
		switch (scalertype) {
		case FILL_SCREEN:
			scaleFillScreen(params, baserect);
			break;
		case FIT_SCREEN:
			scaleFitScreen(params, baserect);
			break;
		case SCROLLING:
			scaleScrolling(params, baserect);
			break;
		case RIGHT:
			scaleRight(params, baserect);
			break;
		}
	}

	public void scaleFillScreen(final ViewGroup.MarginLayoutParams params, final Rect baserect) {
		params.width = Math.round(scale * baserect.width());// ...round the fractional base coordinates to integers;  working from left and top
		params.height = Math.round(scale * baserect.height());
		params.leftMargin = Math.round(scalew * baserect.left);
		// A box spanning the full base width skips the edge rules and falls to the centering
		// branch.
		final boolean fullwidth = baserect.width()==basescreen.width();
		if (baserect.left==basescreen.left&&!fullwidth)// ...pinned to the left edge
			params.leftMargin = baserect.left;
		else if (baserect.right==basescreen.right&&!fullwidth)
			params.leftMargin = displaymetrics.widthPixels-params.width;// ...pinned to the right edge
		else {
			// Centers the uniformly scaled box within the span the horizontal factor would give: a
			// 200-wide box spans 375 at 1.875 but is 281 wide, so 47 is added to the margin.
			final int hyp = Math.round(scalew * baserect.width());
			final int dif = hyp-params.width;
			params.leftMargin+=dif>>1;
		}
		// Unlike the horizontal margin, the top margin is truncated rather than rounded.
		params.topMargin = (int) (scaleh * baserect.top);
		final boolean fullheight = baserect.height()==basescreen.height();
		if (baserect.top==basescreen.top&&!fullheight)// ...pinned to the top edge
			params.topMargin = baserect.top;
		else if (baserect.bottom==basescreen.bottom&&!fullheight)
			params.topMargin = displaymetrics.heightPixels-params.height;// ...pinned to the bottom edge
		else {
			final int hyp = Math.round(scaleh * baserect.height());
			final int dif = hyp-params.height;
			params.topMargin+=dif>>1;
		}
	}

	public void scaleRight(final ViewGroup.MarginLayoutParams params, final Rect baserect) {
		params.width = Math.round(scale * baserect.width());// ...round the fractional base coordinates to integers;  working from right and top
		params.height = Math.round(scale * baserect.height());
		// Applies scaleFillScreen's leftMargin rules to rightMargin, starting from baserect.left.
		params.rightMargin = Math.round(scalew * baserect.left);
		final boolean fullwidth = baserect.width()==basescreen.width();
		if (baserect.left==basescreen.left&&!fullwidth)
			params.rightMargin = baserect.left;
		else if (baserect.right==basescreen.right&&!fullwidth)
			params.rightMargin = displaymetrics.widthPixels-params.width;
		else {
			final int hyp = Math.round(scalew * baserect.width());
			final int dif = hyp-params.width;
			params.rightMargin+=dif>>1;
		}
		params.topMargin = (int) (scaleh * baserect.top);
		final boolean fullheight = baserect.height()==basescreen.height();
		if (baserect.top==basescreen.top&&!fullheight)// ...pinned to the top edge
			params.topMargin = baserect.top;
		else if (baserect.bottom==basescreen.bottom&&!fullheight)
			params.topMargin = displaymetrics.heightPixels-params.height;// ...pinned to the bottom edge
		else {
			final int hyp = Math.round(scaleh * baserect.height());
			final int dif = hyp-params.height;
			params.topMargin+=dif>>1;
		}
	}

	public void scaleFitScreen(final ViewGroup.MarginLayoutParams params, final Rect baserect) {
		params.width = Math.round(scale * baserect.width());// ...round the fractional base coordinates to integers;  working from the centers
		params.height = Math.round(scale * baserect.height());
		// Places the box by its center's offset from the base screen center. A 200-wide box at
		// left 100 has center 200, which is 312 left of 512; scaled by 1.40625 that is 439. Its
		// center then lands at 960 - 439 = 521, and its margin at 521 - 140 = 381.
		final int basecenterx = baserect.left + (baserect.width()>>1);
		final int basescreencenterx = basescreen.left + (basescreen.width()>>1);
		final int screencenterx = displaymetrics.widthPixels >> 1;
		final int basedistx = basescreencenterx - basecenterx;
		final int scaleddistx = Math.round(basedistx * scale);
		final int scaledcenterx = screencenterx - scaleddistx;
		params.leftMargin = scaledcenterx - (params.width>>1);
		final int basecentery = baserect.top + (baserect.height()>>1);
		final int basescreencentery = basescreen.top + (basescreen.height()>>1);
		final int screencentery = displaymetrics.heightPixels >> 1;
		final int basedisty = basescreencentery - basecentery;
		final int scaleddisty = Math.round(basedisty * scale);
		final int scaledcentery = screencentery - scaleddisty;
		params.topMargin = scaledcentery - (params.height>>1);
	}

	public void scaleScrolling(final ViewGroup.MarginLayoutParams params, final Rect baserect) {
		params.width = Math.round(scale * baserect.width());// ...round the fractional base coordinates to integers;  working from left and top
		params.height = Math.round(scale * baserect.height());
		// Margins scale by the same factor as the size, so layouts stay proportional and may
		// extend past the display edges.
		params.leftMargin = Math.round(scale * baserect.left);
		params.topMargin = Math.round(scale * baserect.top);
	}
}
