/*
 * An image command button whose touch listener leaves every touch unconsumed.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelreto.android.view.PositionableCommandImageButton;

public class FoodimalsButton extends PositionableCommandImageButton {
	
	public FoodimalsButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Returning false lets each touch go on to the view's normal handling instead of being
	 * consumed here.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	

}
