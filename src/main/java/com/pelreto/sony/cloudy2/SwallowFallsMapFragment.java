package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

/**
 * The first film's map (swallowfallsmap_fragment): its MapView plays a location's clip when the
 * location is tapped and keeps the visited ones from animating.
 */
public class SwallowFallsMapFragment extends XFragment {

	public SwallowFallsMapFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.swallowfallsmap_fragment, container, false);
	}
}
