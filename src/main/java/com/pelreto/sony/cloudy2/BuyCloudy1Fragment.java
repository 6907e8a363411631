/*
 * Shows a static screen, plays a sound effect each time its view is built, and sets the
 * controller's READY flag to true on every resume.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class BuyCloudy1Fragment extends XFragment
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		SFX.getInstance().play(SFX.BRENT_GROSS);
		return inflater.inflate(R.layout.buycloudy1_activity, container, false);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		JAXController.instance.putBOOL(CLOUDY2.Property.READY, true);
	}

	@Override
	public void onDestroyView() 
	{
		super.onDestroyView();
	}	
}
