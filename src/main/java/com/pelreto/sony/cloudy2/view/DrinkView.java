/*
 * Shows a drink that the player tips by tilting the device: accelerometer readings set a clamped
 * tilt that rotates the drawn layout, and each reading past the limit sinks the layout further and
 * keeps a chug sound playing. Attaching to the window loads the color-specific foam and shake
 * drawables, slides the view up and starts the sensor. Detaching stops the sensor, silences the
 * chug and drops the drawables. A drink sunk by a full screen height or a click calls exit, which
 * the exiting flag lets run once per attach.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2Model;

//---------------------------------------------------------------------
public class DrinkView extends RelativeLayout implements SensorEventListener, View.OnClickListener {
//---------------------------------------------------------------------
  private static final int RMAX = 5;
  /**
   * Readings beyond RMAX in magnitude drain the drink, and tilt is clamped to RMIN..RMAX, so the
   * drawn rotation stays within plus or minus 50 degrees.
   */
  private static final int RMIN = -5;
  /**
   * Pixel height of the default display, read once at construction; it sets the draw scale, the
   * exit threshold and the slide-in distance.
   */
  private final float screenHeight;
  /**
   * Last accepted accelerometer reading on the chosen axis, after clamping.
   */
  private float tilt;
  /**
   * True from the start of the chug sound until it is stopped, so play is not called again on
   * every reading past the limit.
   */
  private boolean drain;
  /**
   * Counts readings past the limit and is used as an unscaled downward offset in dispatchDraw;
   * nothing in this class lowers it.
   */
  private int drainDepth;
	/**
	 * Set by the first exit call so repeated clicks or draws push the next screen only once.
	 */
	private boolean exiting;
	
  //---------------------------------------------------------------------
  public DrinkView(Context context, AttributeSet attrs) {
    super(context, attrs);

    WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    DisplayMetrics metrics = new DisplayMetrics();
    display.getMetrics(metrics);
    this.screenHeight = metrics.heightPixels;
  }

  //---------------------------------------------------------------------
  public void onAccuracyChanged(Sensor sensor, int accuracy) {}

  //---------------------------------------------------------------------
  public void onSensorChanged(SensorEvent event) {
    // Only accelerometer events are handled; other sensor types are ignored.
    switch (event.sensor.getType()) {
      case Sensor.TYPE_ACCELEROMETER:
        accelerate(event);
        break;
    }
  }

  //---------------------------------------------------------------------
  public void onClick(View view) {
    exit();
  }

  //---------------------------------------------------------------------
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    setupAnims();
    // Cleared on each attach so a view attached again after an earlier exit can leave again.
    exiting = false;
    startAccelerometer();
    setOnClickListener(this);
  }

	//---------------------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAccelerometer();
		// A drink left while draining stops its chug; the next attach starts it on the next drain.
		if (drain) {
			SFX.getInstance().stop(SFX.CHUG);
			drain = false;
		}
		cleanup();
	}

	//---------------------------------------------------------------------
  @Override
  protected void dispatchDraw(Canvas canvas) {
		// since the base aspect ratio of the layer is different than
		// that of this view, we need to calc the scaling
    final float scale = this.screenHeight / (canvas.getWidth() / 1.9f);
    // Example: a 1080-pixel-wide canvas and a 1920-pixel screen height give 1080 / 1.9 ≈ 568.4 and
    // a scale of about 3.38.
    canvas.save();
    // The translate that follows is in pre-scale units, so each drainDepth step moves the drawing
    // down by about scale pixels.
    canvas.scale(scale, scale, canvas.getWidth() / 2, 0);
    canvas.translate(0,drainDepth);
    // With tilt clamped to ±5, the drink rotates at most 50 degrees either way around its top
    // center.
    canvas.rotate(tilt * 10, canvas.getWidth() / 2, 0);
    super.dispatchDraw(canvas);
    canvas.restore();
    // leave once the drink has drained by a full screen height
    if ( (drainDepth * scale) / this.screenHeight >= 1) {
      // With a scale of about 3.38 and a 1920-pixel height, this fires once drainDepth reaches
      // 569, since 568 × 3.38 is just under 1920.
      exit();
    }
  }

  //---------------------------------------------------------------------
  private void accelerate(SensorEvent event) {
    // Redraws on every reading, including ones the check below drops.
    invalidate();
    int axis = accelLocation();
    // Magnitudes are compared, so a reading within 0.1 of the stored tilt, or one that only flips
    // its sign, neither drains nor stops the chug. Because tilt is clamped, a steady reading of 7
    // differs from the stored 5 by 2 and keeps draining on every event.
    if (Math.abs(Math.abs(tilt) - Math.abs(event.values[axis])) < .1) {
    	return;
    }
    tilt = event.values[axis];
    // The raw reading, before clamping, decides draining. Each event past ±5 adds one to
    // drainDepth, and the chug starts only on the first such event.
    if (Math.abs(tilt) > RMAX) {
      drainDepth++;
      if (!drain) {
        SFX.getInstance().play(SFX.CHUG, -1);
        drain = true;
      }
    } else if (drain) {
      SFX.getInstance().stop(SFX.CHUG);
      drain = false;
    }
    if (tilt < RMIN) {
      tilt = RMIN;
    }
    if (tilt > RMAX) {
      tilt = RMAX;
    }
  }

  //---------------------------------------------------------------------
  private void startAccelerometer() {
    SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    // Each event past the limit adds one step, so how fast the drink drains follows the event rate
    // this delay requests.
    sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
  }

  //---------------------------------------------------------------------
  private void stopAccelerometer() {
    SensorManager sm = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
    // Unregisters this listener from every sensor it was registered for.
    sm.unregisterListener(this);
  }

  //---------------------------------------------------------------------
  private void exit() {
    // Clicks and the drain check in dispatchDraw can both call this; the flag lets only the first
    // push the refill screen.
    if (this.exiting) return;
    this.exiting = true;
    SFX.getInstance().stop(SFX.CHUG);
    // The class name is stored under PUSH_ACTIVITY before the matching action is fired.
    JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, "com.pelreto.sony.cloudy2.RefillFragment");
    JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
  }

  //---------------------------------------------------------------------
  private void setupAnims() {
		final ImageView foam = (ImageView) findViewById(R.id.foam);
		final ShakeView shake = (ShakeView) findViewById(R.id.shake);
		// The current shake color picks both the foam image and the shake background; any value
		// other than GREEN, BROWN or RED uses the pink set.
		final C2Model.ShakeColor sc = C2Model.instance.shakeColor();
		
		
		try {
			switch (sc) {
				case GREEN :
					foam.setImageResource(R.anim.drink_foam_green);
					shake.setBackgroundResource(R.anim.drink_shake_green);
					break;
				case BROWN :
					foam.setImageResource(R.anim.drink_foam_brown);
					shake.setBackgroundResource(R.anim.drink_shake_brown);
					break;
				case RED :
					foam.setImageResource(R.anim.drink_foam_red);
					shake.setBackgroundResource(R.anim.drink_shake_red);
					break;
				case PINK :
					foam.setImageResource(R.anim.drink_foam_pink);
					shake.setBackgroundResource(R.anim.drink_shake_pink);
					break;
				default:
					foam.setImageResource(R.anim.drink_foam_pink);
					shake.setBackgroundResource(R.anim.drink_shake_pink);
					break;
			}
			
			((AnimationDrawable) foam.getDrawable()).start();
			((AnimationDrawable) shake.getBackground()).start();
			
		} catch(final Throwable e) {
			// Something went wrong loading the animations, possibly due to low memory.
			// Attempt to load a non animated drawable instead
			
			System.gc();
			// Any Throwable lands here, including a failed cast when a resource does not load as
			// an AnimationDrawable. The fallback still images use their own names for BROWN and
			// PINK, and a second failure is only logged.
			DBG.msg(e);
			try {
				switch (sc) {
					case GREEN :
						foam.setImageResource(R.drawable.drink_green_foam_01);
						shake.setBackgroundResource(R.drawable.drink_green_shake_01);
						break;
					case BROWN :
						foam.setImageResource(R.drawable.drink_icky_foam_01);
						shake.setBackgroundResource(R.drawable.drink_icky_shake_01);
						break;
					case RED :
						foam.setImageResource(R.drawable.drink_red_foam_01);
						shake.setBackgroundResource(R.drawable.drink_red_shake_01);
						break;
					case PINK :
						foam.setImageResource(R.drawable.drink_yummy_foam_01);
						shake.setBackgroundResource(R.drawable.drink_yummy_shake_01);
						break;
					default:
						foam.setImageResource(R.drawable.drink_yummy_foam_01);
						shake.setBackgroundResource(R.drawable.drink_yummy_shake_01);
						break;
				}
			} catch(final Throwable e2) {
				DBG.msg(e2);
			}
		}
		
		// Slides the whole view up into place from one screen height below over one second,
		// whether or not the animations loaded.
		TranslateAnimation translate = new TranslateAnimation(0, 0, this.screenHeight, 0);
		translate.setDuration(1000);
		startAnimation(translate);
	}
	
	//---------------------------------------------------------------------
	private void cleanup() {
		// Setting resource 0 below leaves both views with no drawable before the collection
		// request.
		final ImageView foam = (ImageView) findViewById(R.id.foam);
		final ShakeView shake = (ShakeView) findViewById(R.id.shake);
		
		if (shake.getBackground() instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable) shake.getBackground();
			for (int f = 0; f < ad.getNumberOfFrames(); f++) {
				final Drawable frame = ad.getFrame(f);
				if (frame instanceof BitmapDrawable) { }
			}
		}
		
		foam.setImageResource(0);
		shake.setBackgroundResource(0);
		System.gc();
	}
	
	//---------------------------------------------------------------------
	private int accelLocation() {
    // Returns axis 1 when the display is landscape at rotation 0 or 180, or portrait at rotation
    // 90 or 270. Every other pairing, including an undefined orientation, returns axis 0. The
    // display is looked up again on every sensor event.
    final int orientation = getResources().getConfiguration().orientation;
    final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    final int rotation = display.getRotation();
    if ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) && orientation == Configuration.ORIENTATION_LANDSCAPE) {
      return 1;
    } else if ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) && orientation == Configuration.ORIENTATION_PORTRAIT) {
      return 1;
    }
    return 0;
    
  }

}
