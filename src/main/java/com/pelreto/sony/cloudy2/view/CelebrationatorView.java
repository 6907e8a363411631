/*
 * Plays a two-stage splat effect over the screen when the shared controller sends the arcade
 * celebrate action, then hides itself again. The view listens to the controller only while
 * attached to a window. On the action it waits 200 ms, shows itself and plays the one-shot splat
 * frames. When those finish, splatoff waits another second, plays the drip frames and sets the
 * view invisible once they end. Both animations are filled on a background thread started from the
 * constructor.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;

public class CelebrationatorView extends RelativeLayout implements Receiver {
	private ImageView splatview;
	private final AnimationDrawable splat;
	private final AnimationDrawable drip;
	/**
	 * Frame time in milliseconds for each splat frame; drip frames use twice this, and the hide
	 * delays are built from it.
	 */
	private final int duration = 50;

	public CelebrationatorView(final Context context, AttributeSet attrs) {
		super(context, attrs);
		splat = new AnimationDrawable();
		drip = new AnimationDrawable();
		// Starts hidden; only the celebrate sequence makes it visible, and the end of the drip
		// step hides it again.
		setVisibility(View.INVISIBLE);
		loadAnimations(context);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registering here and unregistering on detach means only views that are on screen get
		// controller actions.
		JAXController.instance.register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}

	@Override
	public void action(Enum<?> action) {
		// Expects CLOUDY2.Action values; every action other than the celebrate case is ignored.
		switch ((CLOUDY2.Action) action) {
		case ARCADE_CELEBRATE:
			postDelayed(new Runnable() {
				@Override
				public void run() {
					setVisibility(View.VISIBLE);
					splatview.setImageDrawable(splat);
					// Stopping first resets the one-shot animation to its first frame, so a second
					// celebration replays from the start instead of staying on the last frame.
					splat.stop();
					splat.start();

					// The delay is the frame count times the first frame's length plus five frame
					// times, so with seven 50 ms frames it is 350 + 250 = 600 ms; this assumes
					// every frame has the first frame's length.
					postDelayed(new Runnable() {
						@Override
						public void run() {
							splatoff();
						}
					}, splat.getNumberOfFrames() * splat.getDuration(0)
							+ (duration * 5));
				}
			}, 200);
			break;
		default:
			// Nothing for now
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// action draws into this child, so the inflated layout must contain an ImageView with this
		// id.
		splatview = (ImageView) findViewById(R.id.celebrationator_splat);
	}

	void splatoff() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				splatview.setImageDrawable(drip);
				drip.stop();
				drip.start();

				// The drip has eight frames of 100 ms, so the view hides 800 ms after the drip
				// starts.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						setVisibility(View.INVISIBLE);
					}
				}, drip.getNumberOfFrames() * drip.getDuration(0));
			}
		}, 1000);
	}

	// Loads the splat and drip frames on a background thread
	private void loadAnimations(final Context context) {
		// Loading runs off the UI thread, so the constructor returns before any frame is added.
		new Thread(new Runnable() {
			@Override
			public void run() {
				splat.setOneShot(true);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat01.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat02.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat03.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat04.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat05.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat06.png"),
						duration);
				splat.addFrame(
						Assets.loadImage(context,
								"celebrationator/celebrationator_splat07.png"),
						duration);

				drip.setOneShot(true);
				// The drip opens on the splat's final frame, so swapping drawables shows no jump
				// between the two animations.
				drip.addFrame(splat.getFrame(splat.getNumberOfFrames() - 1),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim01.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim02.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim03.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim04.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim05.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim06.png"),
						duration * 2);
				drip.addFrame(Assets.loadImage(context,
						"celebrationator/celebrationator_splat_anim07.png"),
						duration * 2);
			}
		}).start();
	}
}
