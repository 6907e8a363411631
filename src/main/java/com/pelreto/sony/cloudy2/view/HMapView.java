/*
 * A horizontal scroller that passes each touch event and intercept check on to its MapView child
 * with id mapscrollview, so both views see the same gesture.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;

public class HMapView extends HorizontalScrollView {
	
	private MapView mv;

	public HMapView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}
		
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mv = (MapView)findViewById(R.id.mapscrollview);
		mv.requestDisallowInterceptTouchEvent(true);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);
		try {
			// The event counts as handled if either view handles it, but an exception from the map
			// reports it unhandled.
			ret |= mv.onTouchEvent(event);
		}
		catch(Exception x) {
			DBG.msg(x);
			ret = false;
		}
		return ret;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean ret = super.onInterceptTouchEvent(event);
		// Intercepts when either this scroller or the map wants to.
		ret |= mv.onInterceptTouchEvent(event);
		return ret;
	}
}
