/*
 * Shows the main menu screen. It inflates the menu, resets the arcade selection to 0, and forces
 * sensor landscape after storing the previous requested orientation in RETURN_ORIENTATION. The
 * menu's direct children are enabled only while the screen is resumed, and the looping music
 * starts on resume.
 */
package com.pelreto.sony.cloudy2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;

public class SSMainFragment extends XFragment {
	private View ssmainmenu;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ssmainmenu, container, false);

		JAXController.instance.putINT(Property.ARCADE_SELECTION, 0); 

		ssmainmenu = view;
		
		return view;
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		// The orientation is stored before the switch, so the store keeps the value that was in
		// force before landscape.
		JAXController.instance.putINT(Property.RETURN_ORIENTATION, activity.getRequestedOrientation());
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	}



	@Override
	public void onResume() {
		super.onResume();	

		enable(true);

		JAXController.instance.putINT(Property.RETURN_ORIENTATION, getActivity().getRequestedOrientation());
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

		JAXController.instance.putBOOL(Property.READY, true);

		Songs.getInstance().play(getActivity(), R.raw.loop, true);
	}



	@Override
	public void onPause() {
		super.onPause();	

		// Disabling the children while paused stops taps from acting during the transition.
		enable(false);
	}




	/**
	 * Only direct children are toggled, not nested views; if the root is not a ViewGroup, nothing
	 * changes.
	 */
	private void enable(boolean enabled) {
		if (ssmainmenu instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) ssmainmenu;

			for (int i = 0; i < group.getChildCount(); i ++) {
				View v = group.getChildAt(i);
				v.setEnabled(enabled);
			}
		}
	}

}
