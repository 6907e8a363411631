/*
 * Plays one of two sounds at random each time its view is created, then inflates the refill
 * layout.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.XFragment;

import java.util.Random;

/**
 * refill screen
 *
 */
public class RefillFragment extends XFragment {

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState)
	{
        final Random random = new Random();
        // nextInt(2) yields 0 or 1 with equal odds, so each sound plays about half the time;
        // because this runs in onCreateView, coming back to the screen plays a sound again.
        switch (random.nextInt(2)) {
        	case 0:
            	SFX.getInstance().play(SFX.STEVE_YUM);
        		break;
        	default:
            	SFX.getInstance().play(SFX.STEVE_ICK);
        		break;
        }
		
		return inflater.inflate(R.layout.refill_fragment,
                container, false);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
