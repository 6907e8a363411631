/*
 * Shows the drink screen by inflating its layout without attaching it, so the fragment framework
 * does the attaching; destroying the view only runs the parent's handling.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

public class DrinkFragment extends XFragment
{
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.drink_fragment, container, false);
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
	}
}
