/*
 * Displays the blender image of one selected food item, picked by the view's index attribute, and
 * sizes its margins from that item's rectangle through a screen-filling scaler when attached.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreto.android.x.AndroidScaler;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.model.FoodItem;

import java.util.List;

public class BlenderItemView extends ImageView
{
	private final int itemindex;
	private final AndroidScaler scaler;
	
	public BlenderItemView(Context c,AttributeSet a) 
	{ 
		super(c,a);
		int index = -1;
		if (!isInEditMode()) {
			// Attributes are not read in the layout editor, so there the index stays -1.
			final TypedArray tattr = getContext().obtainStyledAttributes(a, R.styleable.X);
			try {
				// The index attribute; -1 when absent or unreadable, which leaves the
				// view without an image.
				index = tattr.getInt(R.styleable.X_index, -1);
			} catch (Exception x) {
				DBG.msg(x);
			}
			tattr.recycle();
		}
		itemindex = index;
		scaler = new AndroidScaler(getContext(),new Rect(0,0,640,1136),AndroidScaler.ScalerType.FILL_SCREEN);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// With index 2 and only two selected items, the bounds check fails and the view keeps no
		// image.
		if (itemindex >= 0) {
			List<FoodItem> items = C2Model.instance.selectedFoodItems();
			if (itemindex < items.size()) {
				FoodItem fi = items.get(itemindex);
				if (fi != null) {
					super.setImageResource(fi.blenderResourceId);
					try {
						// The cast needs the parent to give margin layout params; otherwise the
						// exception is logged and the image stays unscaled.
						ViewGroup.MarginLayoutParams lparams = (ViewGroup.MarginLayoutParams) super.getLayoutParams();
						scaler.scale(lparams, fi.blenderrect);
						setLayoutParams(lparams);
					} catch (Exception x) {
						DBG.msg(x);
					}
				}
			}
		}
	}
}
