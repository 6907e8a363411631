/*
 * Abstract image button that loops a randomly chosen animation at a random spot and swaps to a
 * still selected image on double tap. The constructor picks the frames from
 * SSTickleFragment.images, then a position, and routes touches through a GestureDetectorCompat
 * back into this class's own callbacks. The chosen size and position live in drawablerect, which
 * the shared scaler turns into margin layout params when the view is attached. Subclasses supply
 * the key prefix and option count and extend onDoubleTap.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.GestureDetectorCompat;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.pelreto.android.x.AndroidScaler;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.SSTickleFragment;

import java.util.Random;

public abstract class BarryButton extends ImageButton implements View.OnClickListener,View.OnTouchListener,GestureDetector.OnDoubleTapListener,GestureDetector.OnGestureListener{
	
	/**
	 * Positions in drawablerect are in the 1136 by 640 frame given to this scaler.
	 */
	protected final AndroidScaler scaler = new AndroidScaler(getContext(),new Rect(0,0,1136,640),AndroidScaler.ScalerType.FILL_SCREEN);
	
	private BitmapDrawable selectedimage;
	protected final Rect drawablerect = new Rect();
	protected abstract String getPrefix();
	protected abstract int getNumOptions();
	private GestureDetectorCompat gesture;
	public BarryButton(Context context) {
		super(context);
		setBackgroundColor(Color.TRANSPARENT);
		// Images must be chosen before the location: randomizeImages sets drawablerect to
		// (0,0,width,height), and randomizeLocation adds its offsets to that right and bottom.
		// These calls reach the subclass overrides of getPrefix and getNumOptions before the
		// subclass constructors run.
		randomizeImages();
		randomizeLocation();
		setScaleType(ImageView.ScaleType.FIT_CENTER);
		gesture = new GestureDetectorCompat(context, this);
		gesture.setOnDoubleTapListener(this);
		setOnTouchListener(this);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The parent must hand out margin-based layout params, or this cast throws.
		ViewGroup.MarginLayoutParams superparams = (ViewGroup.MarginLayoutParams) super.getLayoutParams();
		scaler.scale(superparams,drawablerect);
		setLayoutParams(superparams);
		
		// Null if randomizeImages failed before it set a drawable.
		AnimationDrawable d = (AnimationDrawable)getDrawable();
		if(d!=null) {
			d.start();
		}
	} 
	
	@Override
	public void onClick(View v) {
		setImageDrawable(selectedimage);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(v == this) {
			// Every event goes to the detector first so double taps are seen, then the
			// ImageButton's own touch handling still runs and its result is returned.
			gesture.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		// Returns true to consume the double tap; subclasses do their own work first and then call
		// this.
		setImageDrawable(selectedimage);		
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	
	protected void randomizeImages() {
		Random rand = new Random();
		// Gives a value from 1 to getNumOptions inclusive.
		int i = rand.nextInt(getNumOptions())+1;
		String prefix = getPrefix();
		try {
			AnimationDrawable d = new AnimationDrawable();
			d.setOneShot(false);
			int frame = 1;
			String framestr = (frame<10)?"_0"+frame:"_"+frame;
			String imagekey = prefix+i+framestr+".png";
			// Frames are read from _01 upward until a key is missing. For example, prefix barry
			// and i 3 give barry3_01.png, barry3_02.png and so on, each shown for 100 ms in a
			// loop. With no _01 key the animation has no frames.
			while(SSTickleFragment.images.containsKey(imagekey)) {
				d.addFrame(SSTickleFragment.images.get(imagekey), 100);
				frame++;
				framestr = (frame<10)?"_0"+frame:"_"+frame;
				imagekey = prefix+i+framestr+".png";
			}
			setImageDrawable(d);
			imagekey = prefix+i+"_sel.png";
			selectedimage = SSTickleFragment.images.get(imagekey);
			// Left and top are reset to 0 here, and randomizeLocation relies on that.
			drawablerect.set(0, 0, selectedimage.getIntrinsicWidth(), selectedimage.getIntrinsicHeight());
		} catch(Throwable t) {
			// Any failure, such as a missing _sel key, lands here, and drawablerect keeps its old
			// value.
			DBG.msg(t);
		}
	}
	
	protected void randomizeLocation() {
		Random rand = new Random();
		// x falls in 150..985 and y in 90..459, so a 200 by 150 image at x 300, y 100 gives the
		// rect (300,100,500,250).
		int x = rand.nextInt(836)+150;
		int y = rand.nextInt(370)+90;
		drawablerect.set(x, y, drawablerect.right+x, drawablerect.bottom+y);
	}
	
}
