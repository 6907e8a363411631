/*
 * Shows the instructions screen by inflating the instructions_activity layout, unattached, so the
 * fragment framework places it in the container.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class InstructionsFragment extends XFragment {
	
	public InstructionsFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.instructions_activity, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
