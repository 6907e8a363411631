/*
 * Waits for the user to shake the device and then moves to the next screen after a delay. While
 * the fragment is resumed it listens to the accelerometer. The first reading with any axis above
 * the threshold stops the sensor and sends SHAKE_BLENDER through the controller. When the
 * controller later delivers BLEND_BLENDER, a timer waits BLEND_DURATION and then asks the activity
 * to push the gross-o-meter fragment.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.Receiver;
import com.pelreto.android.x.XFragment;

import java.util.Timer;
import java.util.TimerTask;

public class BlenderFragment extends XFragment implements SensorEventListener, Receiver
{
	private final Controller controller = JAXController.instance;
	
	/**
	 * Units are m/s² and each axis is checked on its own. Gravity alone is about 9.8, so a device
	 * at rest stays below the limit. A reading of (3, 16, 9) triggers on the y axis.
	 */
	private final static float ACCELERATION_THRESHOLD = 15f;
	
	private final static long BLEND_DURATION = 5000; // in milliseconds 

	// we will use this timer to push the next fragment after BLEND_DURATION
	private Timer timer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// show the view 
		return inflater.inflate(R.layout.blender_activity, container, false);
	}	
		
	@Override
    public void onDestroyView() 
    {
		super.onDestroyView();
    	// The timer exists only after a blend has started. Cancelling it stops a pending push if
    	// the view goes away before the delay ends.
    	if(timer != null)
    		timer.cancel();
    }
	
	@Override
	public void onResume() 
	{
		super.onResume();    		
		// Listening happens only while resumed, so BLEND_BLENDER is handled only while this screen
		// is in the foreground.
		controller.register(this);
		startAccelerometer();
    }
    
	@Override
	public void onPause() 
	{
		super.onPause();    		
		stopAccelerometer();	
		controller.unregister(this);
	}
    
    @Override
    public void action(final Enum<?> item)
	{
		switch((CLOUDY2.Action)item)
		{
			case BLEND_BLENDER:
				onblend();
				break;
							
			default:
				break;		
		}
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) 
	{
	}

	@Override
	public void onSensorChanged(SensorEvent event) 
	{
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			accelerate(event); 
	}
	
	// register the accelerometer
	private void startAccelerometer() 
	{
		SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sm.registerListener(this, accel, SensorManager.SENSOR_DELAY_GAME);
	}
	
	// unregister the accelerometer
	private void stopAccelerometer() 
	{
		SensorManager sm = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		sm.unregisterListener(this);
	}

	// the moment the accelerometer detects the device has been 
	// shaken sufficiently, we signal the blender shake
	private void accelerate(SensorEvent event) 
	{
		if (Math.abs(event.values[0]) > ACCELERATION_THRESHOLD || Math.abs(event.values[1]) > ACCELERATION_THRESHOLD || Math.abs(event.values[2]) > ACCELERATION_THRESHOLD) 
		{
			// once shaken, stop the accelerometer
			stopAccelerometer();
			// The sensor is stopped before signalling so that more readings do not send the action
			// again. A later resume starts listening once more.
			JAXController.instance.action(CLOUDY2.Action.SHAKE_BLENDER);
		}
	}
    
    private void onblend()
    {
    	// The task runs on the Timer's background thread, not the UI thread, and reaches the
    	// activity only through the controller.
    	TimerTask task = new TimerTask() 
		{			
			@Override
			public void run() 
			{
				// push the gross-o-meter fragment
				controller.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.GrossOMeterFragment");
				controller.action(CLOUDY2.Action.PUSH_ACTIVITY);
			}
		}; 		

		// The field keeps the latest timer so onDestroyView can cancel it.
		timer = new Timer();
        timer.schedule(task, BLEND_DURATION);	
    }
}
