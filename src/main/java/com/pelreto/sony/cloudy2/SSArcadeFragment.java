/*
 * Arcade screen that inflates its layout and plays a looping background track while the screen is
 * active, but only when the sync state is off. On resume it sets the READY flag, registers for
 * actions and starts the track; on pause it unregisters and stops the track. SYNC_CHANGE actions
 * start or stop the track as the sync state changes.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;

public class SSArcadeFragment extends XFragment implements Receiver
{
	public SSArcadeFragment()
	{
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
        return inflater.inflate(R.layout.ssarcadescreen, container, false);
	}

    @Override
    public void onResume()
    {
        super.onResume();
		JAXController.instance.putBOOL(CLOUDY2.Property.READY, true);
        JAXController.instance.register(this);
     	// Stops any song already playing before this screen decides whether to start its own
     	// track.
     	Songs.getInstance().end();
     	if (!JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE))
     	{
         	Songs.getInstance().play(getActivity(), R.raw.arcade_audio_bed_01, true);
     	}
    }

    @Override
    public void onPause()
    {
        super.onPause();
        JAXController.instance.unregister(this);
     	Songs.getInstance().end();
    }

    @Override
    public void action(Enum<?> action)
    {
    	// The cast assumes every action delivered here is a CLOUDY2.Action; any action other than
    	// SYNC_CHANGE is ignored.
    	switch ((CLOUDY2.Action)action)
    	{
    	case SYNC_CHANGE:
			if (JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE))
			{
	        	Songs.getInstance().end();
			} else {
	        	Songs.getInstance().play(getActivity(), R.raw.arcade_audio_bed_01, true);
			}
			break;
		default:
			break;
    		
    	}
    }
}
