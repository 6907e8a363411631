/*
 * Inflates the pour main layout when its view is created. It adds no listeners, state or
 * controller calls of its own.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

/**
 * pour main screen
 *
 */
public class PourMainFragment extends XFragment {
	
	/**
	 * Null constructor
	 */
    public PourMainFragment() {
    	// Public no-argument constructor, which Android needs to re-create the fragment after a
    	// configuration change or a process restart.
    	super();
    }

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
		return inflater.inflate(R.layout.pourmain_fragment,
                container, false);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
