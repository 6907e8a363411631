/*
 * Shows the leaving screen by inflating the leaving_fragment layout, unattached, and lets the
 * fragment framework add it to the container.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class LeavingFragment extends XFragment {

	public LeavingFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.leaving_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
