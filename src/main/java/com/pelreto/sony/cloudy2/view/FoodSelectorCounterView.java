/*
 * Shows an image for how many food items the model reports as selected, choosing one of five
 * drawables for counts 0 to 4. While attached, the view is registered with JAXController. It
 * redraws when attached and on every SELECT_FOODITEM or CLEAR_FOOD_ITEMS action, and it
 * unregisters when detached.
 */
package com.pelreto.sony.cloudy2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.model.C2Model;

import java.util.HashMap;
import java.util.Map;

public class FoodSelectorCounterView extends ImageView implements Receiver {

	/**
	 * Maps a selected count to its drawable; counts outside 0 to 4 have no entry.
	 */
	@SuppressLint("UseSparseArrays")
	static final Map<Integer,Integer> resourcemap = new HashMap<Integer, Integer>();
	static {
		resourcemap.put(0, R.drawable.foodcount_0);
		resourcemap.put(1, R.drawable.foodcount_1);
		resourcemap.put(2, R.drawable.foodcount_2);
		resourcemap.put(3, R.drawable.foodcount_3);
		resourcemap.put(4, R.drawable.foodcount_4);
	}


	public FoodSelectorCounterView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		JAXController.instance.register(this);
		count();
	}
	
	@Override
	public void action(Enum<?> action) {
		// The cast means any action that is not a CLOUDY2.Action throws ClassCastException here.
		switch((CLOUDY2.Action)action) {
		case SELECT_FOODITEM:
		case CLEAR_FOOD_ITEMS:
			count();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}
	
	private void count() {
		final int size = C2Model.instance.selectedCount();
		final Integer res = resourcemap.get(size);
		// A count with no drawable, such as 5, leaves the current image as it is.
		if(res != null) {
			// Posting queues the image change on the view's message queue, so it runs on the UI
			// thread.
			post(new Runnable() {
				public void run() {
					try {
						setImageResource(res);
					}
					catch(Exception x) {
						DBG.msg(x);
					}
				}
			});
		}
	}
}
