/*
 * Shows a help screen by inflating the ss_dialog_help layout and leaving its attachment to the
 * container to the fragment framework.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class InfoFragment extends XFragment {

	public InfoFragment() {}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.ss_dialog_help, container, false);
	}
}
