/*
 * Sets up a game screen where each round shows an animal and food image pair and animates a hint
 * in from the upper left. onCreateView inflates the layout and caches the views; action then
 * starts or ends rounds, so it relies on those views already existing.
 */
package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.view.FindFlatView;

public class SSFindAFoodimalFlatFragment extends SSGameFragment {

	private View hint;
	private ImageView animal;
	private ImageView food;
	private FindFlatView fafview;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ss_findafoodimal_flat, container, false);
		super.open(view);
		hint = view.findViewById(R.id.foodimal_hint);
		animal = (ImageView) view.findViewById(R.id.foodimal1);
		food = (ImageView) view.findViewById(R.id.foodimal2);
		
		fafview = (FindFlatView) view.findViewById(R.id.faf_flatview);
		
		return view;
	}

	@Override
	public void action(Enum<?> e) {
		super.action(e);
		
		// The cast expects a CLOUDY2.Action; any other enum type passed in would throw
		// ClassCastException.
		switch((CLOUDY2.Action) e) {
		case START_ROUND:
			startRound();
			break;
		case END_ROUND:
			hint.setVisibility(View.INVISIBLE);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Songs.getInstance().end();
	}
	
	private void startRound() {
		try {
			Context context = getActivity();
			
			// Only round ids 1 to 3 pick an image pair; any other id keeps the previous images but
			// still animates the hint and starts the flat view.
			switch(currentround.roundid) {
				case 1:
					animal.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_croc.png"));
					food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_taco.png"));
					break;
				case 2:
					animal.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_flamingo.png"));
					food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_mango.png"));
					break;
				case 3:
					animal.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_elephant.png"));
					food.setImageDrawable(Assets.loadImage(context, "findafoodimal/foodimal_watermelon.png"));
					break;
				default:
					break;
			}
			
			animateHint();
			fafview.startRound(currentround.roundid);
			
		} catch (Exception x) {
			// Any exception, such as a failed image load, is only logged, and the remaining round
			// setup is skipped.
			DBG.msg(x);
		}
		
	}

	private void animateHint() {
		AnimationSet anim = new AnimationSet(true);
		
		ScaleAnimation scaler = new ScaleAnimation
				(1.65f, 1.0f, 1.65f, 1.0f, hint.getWidth()/2, hint.getHeight()/2);
		scaler.setDuration(600);
	
		// scale relative to the 1136x640 layout the offsets were designed for
		float scalex = CloudyApplication.getDisplayMetrics().widthPixels / 1136f; 
		float scaley = CloudyApplication.getDisplayMetrics().heightPixels / 640f; 
		// For example, on 1920x1080 scale is (1.690 + 1.6875) / 2 ≈ 1.689, so the hint starts
		// about 664 px left and 471 px up.
		float scale = (scalex + scaley) / 2.0f;
		TranslateAnimation translate = new TranslateAnimation(-393.0f*scale, 1f, -279.0f*scale, 1f);
		translate.setDuration(600);
		anim.addAnimation(translate);
		
		anim.addAnimation(scaler);
		anim.setStartTime(1000);
		// Both parts run together after a one-second delay, each lasting 600 ms.
		anim.setStartOffset(1000);
		
		hint.setVisibility(View.VISIBLE);
		hint.startAnimation(anim);

		
	}
}
