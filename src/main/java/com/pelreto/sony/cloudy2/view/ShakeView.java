/*
 * Draws the current frame of its AnimationDrawable background, tilted by the accelerometer while
 * the view is attached. Each accepted reading negates x and clamps it to -4..4. It then sets a
 * rotation of 20 degrees per unit about the top centre plus a small downward shift, and redraws.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the current frame of an animated background, turned and shifted according to the device's
 * x-axis tilt from the accelerometer.
 */
public class ShakeView extends View implements SensorEventListener {

	private final Matrix matrix=new Matrix();
	private final Paint paint=new Paint();
	/**
	 * Bounds for rx, so the rotation never goes past -80 to 80 degrees (±4 × 20).
	 */
	private static final int RMIN=-4;
	private static final int RMAX=4;	
	/**
	 * Last accepted x reading, negated and clamped; starts at 0.
	 */
	private float rx;

	public ShakeView(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
			accelerate(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		startAccelerometer();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAccelerometer();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
        canvas.save();
        // The matrix is applied inside this 1.9× scale, so its pivot at width/2 lands at 0.95 ×
        // width on screen.
        canvas.scale(1.9f,1.9f);
        
		if (getBackground() instanceof AnimationDrawable) {
			AnimationDrawable draw=(AnimationDrawable)getBackground();
			// The current frame must be a BitmapDrawable, or the cast throws.
			BitmapDrawable bitmap=(BitmapDrawable)draw.getCurrent();
			
			if (!bitmap.getBitmap().isRecycled())
				canvas.drawBitmap(bitmap.getBitmap(),matrix,paint);
		}
			
		canvas.restore();
	}

	private void accelerate(SensorEvent event) {
		// Ignore changes in tilt smaller than 0.1
	    if (!(Math.abs(Math.abs(rx)-Math.abs(event.values[0])) < 0.1)) {
	    	// Example: reading -6 gives rx 6, clamped to 4, so the rotation is 80 degrees and the
	    	// shift 4 px.
	    	rx=event.values[0]*-1;
	    	
	    	if (rx < RMIN)
	    		rx=RMIN;
	    	if (rx > RMAX)
	    		rx=RMAX;
	    			    	
	    	matrix.setRotate(rx*20,getWidth()/2,0f);
	    	// Then shifted down by |rx| (0 to 4 px) after the rotation, which it keeps.
	    	matrix.postTranslate(0,Math.abs(rx));
	    	invalidate();
	    }                                                             
	}

	private void startAccelerometer() {	
		SensorManager sm=(SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
	    Sensor accelerometer=sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	    // SENSOR_DELAY_GAME sets the delivery rate of readings to onSensorChanged.
	    sm.registerListener(this,accelerometer,SensorManager.SENSOR_DELAY_GAME);
	}
	
	private void stopAccelerometer() {	
		SensorManager sm=(SensorManager)getContext().getSystemService(Context.SENSOR_SERVICE);
		// Removes this listener from every sensor it was registered on.
		sm.unregisterListener(this);
	}
}
