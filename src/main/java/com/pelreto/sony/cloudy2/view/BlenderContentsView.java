/*
 * Shows a blender content layout that becomes visible each time it is attached to a window and
 * hides when the shared controller dispatches BLEND_BLENDER; it is registered with that controller
 * only while attached.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;

public class BlenderContentsView extends RelativeLayout implements Receiver 
{
	private final Controller controller = JAXController.instance;
	
	public BlenderContentsView(Context c,AttributeSet a) { super(c,a); }

	@Override
	public void action(final Enum<?> e){
		switch ((CLOUDY2.Action)e) {
		case BLEND_BLENDER:
			setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Reset to visible on attach, since an earlier BLEND_BLENDER may have left it invisible.
		setVisibility(View.VISIBLE);
		controller.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		controller.unregister(this);
	}
}
