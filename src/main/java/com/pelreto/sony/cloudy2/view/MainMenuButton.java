/*
 * Guards the inherited click command with a shared flag held in JAXController.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.view.PositionableCommandImageButton;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class MainMenuButton extends PositionableCommandImageButton {

	public MainMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
		
	@Override
	public void onClick(View v) {
		// clicks are handled only while READY is set; it is cleared here
		boolean readystate = JAXController.instance.getBOOL(CLOUDY2.Property.READY);
		if(readystate) {
			// Because READY is cleared before super runs, a click that arrives while the command
			// is running finds it false and is dropped.
			JAXController.instance.putBOOL(CLOUDY2.Property.READY, false);
			super.onClick(v);
		}
	}
}
