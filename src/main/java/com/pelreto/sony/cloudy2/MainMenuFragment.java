/*
 * Shows the main menu and locks the activity to sensor portrait while the fragment is attached.
 * The previously requested orientation is kept in the controller's RETURN_ORIENTATION property and
 * restored on detach. Each resume clears the model's food items, sets READY and starts a loop that
 * restarts the DVD button's glow every five seconds. Pause cancels that loop and stops the
 * animation.
 */
package com.pelreto.sony.cloudy2;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.pelreto.android.x.XFragment;
import com.pelreto.sony.cloudy2.model.C2Model;

public class MainMenuFragment extends XFragment {

	public MainMenuFragment() {}
	
	// Glowing DVD restarts every 5 seconds
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mainmenu, container, false);
		
		ImageButton dvd = (ImageButton) view.findViewById(R.id.dvd_button);
		// The drawable of dvd_button must be an AnimationDrawable for this cast to succeed.
		glow = (AnimationDrawable) dvd.getDrawable();
		return view;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The current orientation is saved before it is changed, so onDetach can restore it.
		JAXController.instance.putINT(
				CLOUDY2.Property.RETURN_ORIENTATION, 
				activity.getRequestedOrientation());
		activity.setRequestedOrientation(
				ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().setRequestedOrientation(
				JAXController.instance.getINT(CLOUDY2.Property.RETURN_ORIENTATION));
	}	
	
	@Override
	public void onResume() {
		super.onResume();
		C2Model.instance.clearFoodItems();
		JAXController.instance.putBOOL(CLOUDY2.Property.READY, true);
		glow();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passing null removes every pending callback on this handler, which ends the glow loop.
		dvdhandler.removeCallbacksAndMessages(null);
		glow.stop();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Restarts the DVD glow animation after a delay and schedules itself again.
	 */
	void glow() {
		Runnable r = new Runnable() {
			public void run() {
				glow.stop();
				glow.start();
				glow();
			}
		};
		// Each call creates a new Handler, so dvdhandler always refers to the one holding the
		// pending runnable that onPause cancels.
		dvdhandler = new Handler();
		dvdhandler.postDelayed(r, 5000);
	}

	Handler	dvdhandler;

	AnimationDrawable		glow;
	
}
