/*
 * Decoy variant that uses five decoy image sets. On double tap it plays one of five incorrect
 * sounds, briefly shows the selected image, then restores its looping animation.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.pelreto.sony.cloudy2.SFX;

import java.util.Random;

public class BarryButtonDecoy extends BarryButton{
	
	public BarryButtonDecoy(Context context) {
		super(context);
	}
	
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		SFX.getInstance().play(getSound());
		Drawable d = getDrawable();
		if(d instanceof AnimationDrawable) {
			final AnimationDrawable anim = (AnimationDrawable)d;
			// The base onDoubleTap swaps in the selected image right after this. The runnable puts
			// the animation back 500 ms later, and stopping before start makes it restart from the
			// first frame.
			anim.stop();
			final BarryButtonDecoy decoy = this;
			Runnable action = new Runnable() {			
				@Override
				public void run() {
					decoy.setImageDrawable(anim);
					anim.stop();
					anim.start();
				}
			};
			postDelayed(action, 500);
		}		
		return super.onDoubleTap(e);
	}
	
	@Override
	protected String getPrefix() {
		return "decoy";
	}

	@Override
	protected int getNumOptions() {
		return 5;
	}
	
	private static SFX.Sound getSound() {
		SFX.Sound sound = null;
		Random random = new Random();
		// nextInt(5) gives 0 to 4, with one case each.
		switch(random.nextInt(5)) {
			case 0:
				sound = SFX.BARRYINCORRECT1;
				break;
			case 1:
				sound = SFX.BARRYINCORRECT2;
				break;
			case 2:
				sound = SFX.BARRYINCORRECT3;
				break;
			case 3:
				sound = SFX.BARRYINCORRECT4;
				break;
			case 4:
				sound = SFX.BARRYINCORRECT5;
				break;
			default:
				sound = SFX.BARRYINCORRECT1;
		}
		return sound;
	}
}
