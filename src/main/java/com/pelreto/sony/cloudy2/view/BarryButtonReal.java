/*
 * Target variant that uses four image sets. On double tap it plays one of six correct sounds, then
 * picks new images and a new spot and slides there. When the slide ends it raises this instance's
 * score and publishes it through JAXController.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.SFX;

import java.util.Random;

public class BarryButtonReal extends BarryButton {
	private int score = 0;
	public BarryButtonReal(Context context) {
		super(context);
	}
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		SFX.getInstance().play(getSound());
		
		final BarryButtonReal real = this;
		Runnable action = new Runnable() {
			@Override
			public void run() {
				real.randomizeImages();
				real.randomizeLocation();
				real.runaway();
			}
		};
		// This runs after super.onDoubleTap has shown the selected image. randomizeImages must
		// come before randomizeLocation so the new size gets offset correctly before runaway reads
		// drawablerect.
		postDelayed(action, 100);
		
		return super.onDoubleTap(e);
	}
	
	@Override
	protected String getPrefix() {
		return "barry";
	}
	
	@Override
	protected int getNumOptions() {
		return 4;
	}
	
	protected void runaway(){
		
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) super.getLayoutParams();
		final int startx = params.leftMargin;
		final int starty = params.topMargin;

		// The new drawablerect is scaled into a copy, so the live params still hold the old
		// margins to slide from.
		final RelativeLayout.LayoutParams endparams = new RelativeLayout.LayoutParams(params);
		scaler.scale(endparams, drawablerect);
		
		// The size changes at once, and only the position is animated.
		params.width = endparams.width;
		params.height = endparams.height;
		
		final int endx = endparams.leftMargin;
		final int endy = endparams.topMargin;
		
		// Moves by the margin difference: a left margin going from 100 to 400 slides 300 px right.
		// The translation only moves the drawing, so onAnimationEnd applies endparams to make the
		// new position real.
		TranslateAnimation translate = new TranslateAnimation(0,endx-startx,0,endy-starty);
		translate.setFillEnabled(true);
		translate.setFillBefore(false);
		translate.setDuration(500);
		Random rand = new Random();
		boolean usebounce = rand.nextBoolean();
		if(usebounce) {
			translate.setInterpolator(new BounceInterpolator());
		} else {
			translate.setInterpolator(new AnticipateOvershootInterpolator(2, 1.5f));
		}
		translate.setAnimationListener(new Animation.AnimationListener(){		
			@Override
			public void onAnimationEnd(Animation animation) {			
				// Also starts the freshly built animation, which randomizeImages set without
				// starting.
				setLayoutParams(endparams);
				Drawable d = getDrawable();
				if(d instanceof AnimationDrawable) {
					AnimationDrawable ad = (AnimationDrawable)d;
					ad.stop();
					ad.start();
				}
				score++;
				// The running total is stored as a property before the GAME_SCORE action fires.
				JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, score);
				JAXController.instance.action(CLOUDY2.Action.GAME_SCORE);
			}		
			@Override
			public void onAnimationRepeat(Animation animation){}		
			@Override
			public void onAnimationStart(Animation animation){}
		});
		startAnimation(translate);
	}
	private static SFX.Sound getSound() {
		SFX.Sound sound = null;
		Random random = new Random();
		// nextInt(6) gives 0 to 5, with one case each.
		switch(random.nextInt(6)) {
			case 0:
				sound = SFX.BARRYCORRECT1;
				break;
			case 1:
				sound = SFX.BARRYCORRECT2;
				break;
			case 2:
				sound = SFX.BARRYCORRECT3;
				break;
			case 3:
				sound = SFX.BARRYCORRECT4;
				break;
			case 4:
				sound = SFX.BARRYCORRECT5;
				break;
			case 5:
				sound = SFX.BARRYCORRECT6;
				break;
			default:
				sound = SFX.BARRYCORRECT1;
		}
		return sound;
	}
}
