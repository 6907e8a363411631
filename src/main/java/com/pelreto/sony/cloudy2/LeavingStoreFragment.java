/*
 * Shows the leaving-store screen by inflating the leavingstore_fragment layout, unattached, so the
 * fragment framework adds it to the container.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class LeavingStoreFragment extends XFragment {

	public LeavingStoreFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.leavingstore_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

}
