/*
 * Image view that stays hidden until the controller broadcasts BLEND_BLENDER. It then plays a
 * blender sound and shows a blending animation coloured by C2Model's current shake colour. It is
 * registered with JAXController while attached, and on detach it recycles its bitmaps before
 * unregistering. If the animation resource cannot be loaded, it shows a single down-sampled frame
 * instead.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelreto.android.view.PositionableImageView;
import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2Model;

public class BlenderBlendingView extends PositionableImageView implements Receiver{
	
	private final Controller controller = JAXController.instance;
	
	public BlenderBlendingView(Context context,AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		setVisibility(View.INVISIBLE);
		controller.register(this);
	}

	@Override
	public void action(Enum<?> e) {
		// Every enum delivered must be a CLOUDY2.Action or this cast throws. Actions other than
		// BLEND_BLENDER are ignored.
		switch((CLOUDY2.Action)e) {
			case BLEND_BLENDER:
				blend();
				break;			
			default:
				break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		cleanup();
		controller.unregister(this);
	}

	private void blend() {
		SFX.getInstance().play(SFX.BLENDER);
		// The view changes run later in a posted runnable on the view's message queue, after the
		// sound has started.
		post(new Runnable() {
			@Override
			public void run() {
				// Read inside the runnable, so the colour current at run time is used; it is final
				// so the fallback branch can reuse it.
				final C2Model.ShakeColor color = C2Model.instance.shakeColor();
				setVisibility(View.VISIBLE);
				try {
					setBackgroundResource(R.anim.blender_blendsequence_pink);
					setBackgroundResource(0);
					// GREEN, BROWN and RED have their own sequences, while PINK and any other
					// colour use the pink one.
					switch(color) {
						case GREEN:
							setImageResource(R.anim.blender_blendsequence_green);
							break;
						case BROWN:
							setImageResource(R.anim.blender_blendsequence_brown);
							break;
						case RED:
							setImageResource(R.anim.blender_blendsequence_red);
							break;
						case PINK:
							setImageResource(R.anim.blender_blendsequence_pink);
							break;
						default:
							setImageResource(R.anim.blender_blendsequence_pink);
							break;
					}
					// The null check covers the case where no drawable was produced.
					AnimationDrawable anim = (AnimationDrawable) getDrawable();
					if(anim!=null) {
						anim.start();
					}
				} catch(Throwable t) {
					// fall back to a single down-sampled frame when the animation cannot be loaded
					System.gc();
					DBG.msg(t);
					setBackgroundResource(0);
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						options.inInputShareable=true;
						// Decodes at a quarter of the width and height, which is a sixteenth of
						// the pixels. The purgeable and input-shareable flags let the platform
						// reclaim the decoded memory.
						options.inSampleSize = 4;
						// Same colour choice as above, using a single frame: BROWN maps to
						// blend_icky_01, and PINK and any other colour map to blend_yummy_01.
						switch(color) {
							case GREEN:
								setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blend_green_01,options));
								break;
							case BROWN:
								setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blend_icky_01,options));
								break;
							case RED:
								setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blend_red_01,options));
								break;
							case PINK:
								setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blend_yummy_01,options));
								break;
							default:
								setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.blend_yummy_01,options));
								break;
						}
					} catch(Throwable inner) {
						DBG.msg(inner);
					}
				} 
			}
		});
	}
	
	
	private void cleanup() {
		
		// Recycles each bitmap frame of an animation, or the single bitmap from the fallback, when
		// the view leaves the window.
		if(getDrawable() instanceof AnimationDrawable) {
			AnimationDrawable ad = (AnimationDrawable)getDrawable();
			for(int i = 0;i<ad.getNumberOfFrames();i++) {
				if(ad.getFrame(i) instanceof BitmapDrawable) {
					((BitmapDrawable)ad.getFrame(i)).getBitmap().recycle();
				}
			}
		} else if(getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable)getDrawable();
			bd.getBitmap().recycle();		
		}
		// Drops the drawable after recycling, since recycled bitmaps cannot be drawn again.
		setImageResource(0);
		System.gc();
	}
	
}
