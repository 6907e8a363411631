/*
 * Shows a one-shot frame animation whose images depend on the model's shake color, triggered by
 * the shared controller's SHAKE_POUR action. It registers with the controller on attach and
 * unregisters on detach. On each SHAKE_POUR action, a true SHAKE_POUR property starts pour() and a
 * false one hides the view. pour() builds the animation on the UI thread and, if anything throws,
 * shows only the final still of the chosen color. On detach, cleanup() recycles the bitmaps of
 * whatever drawable is shown.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Model;

public class ShakePourView extends ImageView implements Receiver {

	/**
	 * Shared controller singleton, read once at construction; used for registering, unregistering
	 * and reading the SHAKE_POUR property.
	 */
	private final Controller controller;
	
	public ShakePourView(Context context, AttributeSet attrs) {
		super(context,attrs);
		controller=JAXController.instance;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The view stays hidden on attach until an action with the property set to true arrives.
		setVisibility(INVISIBLE);
		controller.register(this);
	}

	@Override
	public void action(Enum<?> event) {
		// The event must be a CLOUDY2.Action, or the cast throws; every action other than
		// SHAKE_POUR falls to default and is ignored.
		switch ((CLOUDY2.Action)event) {
		case SHAKE_POUR:
			// The property is read when the action arrives, so the same action both shows and
			// hides the view depending on its current value.
			if (controller.getBOOL(CLOUDY2.Property.SHAKE_POUR))
				pour();
			else
				setVisibility(INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Recycles the frame bitmaps and clears the image, then stops receiving events, so no
		// later action starts a pour on a detached view.
		cleanup();
		controller.unregister(this);
	}	

	private void pour() {
		// post queues the work on the view's UI thread, so the view is changed there whichever
		// thread delivered the action.
		post(new Runnable() {
			@Override
			public void run() {
				// The color is read when the runnable runs, not when the action arrived.
				C2Model.ShakeColor color=C2Model.instance.shakeColor();
				
				// Clears the previous image before a new animation replaces it.
				setImageResource(0);
				setVisibility(VISIBLE);
				
				try {
					setBackgroundResource(0);
					AnimationDrawable anim=new AnimationDrawable();
		        	// One-shot playback runs the frames once and then stays on the last frame
		        	// instead of looping.
		        	anim.setOneShot(true);
		        	
		        	// Each color has thirteen frames, numbered 02 to 26 in steps of 2, each shown
		        	// for 100 ms, so one pour lasts 13 × 100 = 1300 ms; PINK and any unlisted
		        	// color use the default set.
		        	switch (color) {
		        	case BROWN:
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_02.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_04.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_06.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_08.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_10.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_12.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_14.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_16.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_18.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_20.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_22.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_24.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_icky_26.png"),100);
		        		break;
		        	case RED:
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_02.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_04.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_06.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_08.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_10.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_12.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_14.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_16.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_18.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_20.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_22.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_24.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_red_26.png"),100);
		        		break;
		        	case GREEN:
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_02.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_04.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_06.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_08.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_10.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_12.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_14.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_16.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_18.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_20.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_22.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_24.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_green_26.png"),100);
		        		break;
		        	case PINK:
		        	default:
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_02.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_04.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_06.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_08.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_10.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_12.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_14.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_16.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_18.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_20.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_22.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_24.png"),100);
		        		anim.addFrame(Assets.loadImage(getContext(),"shake/shake_pour_26.png"),100);
		        		break;
		        	}

					setImageDrawable(anim);
					// Calling stop before start makes playback begin from the first frame.
					anim.stop();
					anim.start();
				} catch (Throwable x) {
					// Loading the animation failed (e.g. out of memory): show only the last frame
					System.gc();
					// Logs the failure before the fallback load.
					DBG.msg(x);
					setBackgroundResource(0);
					try {
						BitmapFactory.Options options=new BitmapFactory.Options();
						options.inPurgeable=true;
						options.inInputShareable=true;
						options.inSampleSize=4;
						
						// Picks frame 26 of the same color, the image the one-shot animation would
						// have ended on.
						switch (color) {
						case BROWN:
							setImageDrawable(Assets.loadImage(getContext(), "shake/shake_icky_26.png"));
							break;
						case RED:
							setImageDrawable(Assets.loadImage(getContext(), "shake/shake_red_26.png"));
							break;							
						case GREEN:
							setImageDrawable(Assets.loadImage(getContext(), "shake/shake_green_26.png"));
							break;
						case PINK:
						default:
			        		setImageDrawable(Assets.loadImage(getContext(),"shake/shake_pour_26.png"));
			        		break;
						}
					} catch (Throwable xx) {
						// If even the single still fails, the error is only logged; the view stays
						// visible with no image or background.
						DBG.msg(xx);
					}
				}
			}
		});
	}

	/**
	 * Recycles every BitmapDrawable frame of an animation, or the bitmap of a single still, then
	 * detaches the image so the recycled bitmaps are not drawn again.
	 */
	private void cleanup() {
    	if (getDrawable() instanceof AnimationDrawable) {
        	AnimationDrawable ad=(AnimationDrawable)getDrawable();
        	// The frame count is read on each pass, so an empty animation skips the loop and only
        	// the image is cleared.
        	for (int i=0;i < ad.getNumberOfFrames();i++) {
        		if (ad.getFrame(i) instanceof BitmapDrawable)
    				((BitmapDrawable)ad.getFrame(i)).getBitmap().recycle();
        	}
    	} else if (getDrawable() instanceof BitmapDrawable) {
    		BitmapDrawable bd=(BitmapDrawable)getDrawable();
			bd.getBitmap().recycle();
	    }
    	
    	setImageResource(0);
    	System.gc();
	}

}
