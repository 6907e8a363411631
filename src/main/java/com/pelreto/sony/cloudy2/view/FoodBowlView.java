/*
 * Draws a bowl image with the user's selected food bitmaps layered on it, then the bowl's front
 * bitmap on top so the food sits inside the bowl. While attached, the view listens to the shared
 * controller: SELECT_FOODITEM adds one item at the next slot and CLEAR_FOOD_ITEMS empties the
 * list, while a double tap clears the model and then sends CLEAR_FOOD_ITEMS. Item positions and
 * scales depend on the view's size, so items are rebuilt from the model's selection on attach and
 * whenever layout bounds change. Bitmaps are decoded lazily in onDraw and recycled on detach.
 */
package com.pelreto.sony.cloudy2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelreto.android.x.Controller;
import com.pelreto.android.x.DBG;
import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.model.FoodItem;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class FoodBowlView extends ImageView implements Receiver, View.OnTouchListener
{
	/**
	 * Drawn in list order, so later items appear on top of earlier ones; null entries are skipped
	 * when drawing and releasing.
	 */
	final private List<Item> fooditems = new LinkedList<Item>();
	final private Controller controller = JAXController.instance;
	final private Front front = new Front();
	final private Paint paint = new Paint();
	/**
	 * One matrix for every bitmap drawn in onDraw; it is reset or overwritten before each use.
	 */
	final private Matrix matrix = new Matrix();
	private GestureDetector gd;

	public FoodBowlView(final Context context) {
		super(context);
		initialize(context);
	}

	public FoodBowlView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public FoodBowlView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	protected void onAttachedToWindow ()
	{
		super.onAttachedToWindow();
		controller.register(this);
		// release() dropped the items on detach: the model's selection is shown again.
		checkItems();
	}

	protected void onDetachedFromWindow ()
	{
		super.onDetachedFromWindow();
		controller.unregister(this);
		release();
	}

	public void action(final Enum<?> action) {
		// The cast assumes every action is a CLOUDY2.Action; another enum type would throw
		// ClassCastException.
		switch ((CLOUDY2.Action)action) {
		case SELECT_FOODITEM:
			fooditem();
			break;
		case CLEAR_FOOD_ITEMS:
			fooditems.clear();
			postInvalidate();
			break;
		default:
			break;
		}
	}

	public boolean onTouch(final View v, final MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Rebuilding only on changed bounds keeps each item's stored position, computed from width
		// and height, in step with the real size.
		if (changed) {
			checkItems();
		}
	}

	protected void onDraw(final Canvas canvas) {
		canvas.save();
		try {
			super.onDraw(canvas);
			// Any exception during drawing is logged and the rest of the frame is skipped, but
			// restore() below still runs.
			for (final Item item: fooditems) {
				if (item != null) {
					item.acquire(getContext());
					matrix.reset();
					matrix.postTranslate(item.dx, item.dy);
					// preScale applies the scale before the translation, so the bitmap is scaled
					// about its own top-left corner and then moved: with scale 0.5 and dx 40, a
					// pixel at x=100 lands at 90.
					matrix.preScale(item.scale, item.scale);
					canvas.drawBitmap(item.bitmap, matrix, paint);
				}
			}
			front.acquire(getContext());
			// The front uses the ImageView's own image matrix so it lines up with the bowl
			// drawable.
			matrix.set(getImageMatrix());
			canvas.drawBitmap(front.bitmap, matrix, paint);
		} catch (final Exception x) {
			DBG.msg(x);
		}
		canvas.restore();
	}

	@SuppressLint("UseSparseArrays")
	final static Map<Integer,Float> scalemap = new HashMap<Integer,Float>();
	static {
		scalemap.put(R.drawable.food01_donut, 1.25f);
		scalemap.put(R.drawable.food02_bacon, 1.25f);
		scalemap.put(R.drawable.food04_watermelon, 1.50f);
		scalemap.put(R.drawable.food03_ham, 1.50f);
		scalemap.put(R.drawable.food05_icecream, 1.25f);
		scalemap.put(R.drawable.food06_meatball, 1.00f);
		scalemap.put(R.drawable.food07_sushi, 1.25f);
		scalemap.put(R.drawable.food08_banana, 1.25f);
		scalemap.put(R.drawable.food09_beet, 1.25f);
		scalemap.put(R.drawable.food10_pizza, 1.25f);
		scalemap.put(R.drawable.food11_pretzel, 1.25f);
		scalemap.put(R.drawable.food12_pie, 1.25f);
		scalemap.put(R.drawable.food13_candy, 1.25f);
		scalemap.put(R.drawable.food14_egg, 1.00f);
		scalemap.put(R.drawable.food15_chili, 1.25f);
		scalemap.put(R.drawable.food16_shrimp, 1.25f);
		scalemap.put(R.drawable.food17_drumstick, 1.25f);
		scalemap.put(R.drawable.food18_mac, 1.15f);
		scalemap.put(R.drawable.food19_hotdog, 1.50f);
		scalemap.put(R.drawable.food20_cucumber, 1.25f);
		scalemap.put(R.drawable.food21_chocolate, 1.25f);
		scalemap.put(R.drawable.food22_cherry, 1.25f);
		scalemap.put(R.drawable.food23_burger, 1.25f);
		scalemap.put(R.drawable.food24_cookie, 1.15f);
	}

	private void initialize(final Context context) {
		gd = new GestureDetector(new DoubleTapDetector());
		setOnTouchListener(this);
		setWillNotDraw(false);
	}

	private void checkItems() {
		// The items are built anew for the current bounds, in place of the earlier ones.
		fooditems.clear();
		int n = 0;
		for (final FoodItem fi: C2Model.instance.selectedFoodItems()) {
			fooditems.add(new Item(fi.selectorResourceId, this, n++));
		}
		invalidate();
	}

	private void fooditem() {
		try {
			final int resourceid = controller.getINT(CLOUDY2.Property.SELECT_FOODITEM);
			// The slot is the last index of the model's selection, so the new item goes after
			// those already shown; on any Throwable, including running out of memory, the item is
			// not added.
			fooditems.add(new Item(resourceid, this, C2Model.instance.selectedCount()-1));
			postInvalidate();
		} catch (final Throwable t) {
			System.gc();
			DBG.msg(t);
		}
	}
	
	private void release() {
		for (final Item item: fooditems) {
			if (item != null) {
				item.release();
			}
		}
		fooditems.clear();
		front.release();		
	}
	
	class DoubleTapDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(final MotionEvent e) {
			// Returning true claims the gesture from its first touch, which the detector needs in
			// order to see the second tap of a double tap.
			return true;
		}

		@Override
		public boolean onDoubleTap(final MotionEvent e) {
			// The model is cleared first so no later rebuild in checkItems() brings the items
			// back.
			C2Model.instance.clearFoodItems();
			JAXController.instance.action(CLOUDY2.Action.CLEAR_FOOD_ITEMS);
			return true;
		}
	}

	static class Item {
		final int resourceid;
		final float dx;
		final float dy;
		final float scale;
		Bitmap bitmap;

		Item(final int resourceid, final ImageView view, final int n)
		{
			this.resourceid = resourceid;
			scale = scalefactor(resourceid, view);
			int ddx = 0;
			int ddy = 0;
			try {
				final int h = view.getHeight();
				final int w = view.getWidth();
				final BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// Reads only the image dimensions without allocating its pixels, to find the
				// scaled height for bottom alignment.
				BitmapFactory.decodeResource(view.getContext().getResources(), resourceid, options);
				final int oh = (int)(options.outHeight*scale);
				final Matrix matrix = view.getImageMatrix();
				final float[] values = new float[9];
				matrix.getValues(values);
				final int mdx = (int)values[Matrix.MTRANS_X];
				// With image offset 30, intrinsic width 600, view width 620 and n=2: 30 + 20 +
				// (600/6)*2 = 250.
				ddx = mdx + 20 + (Math.min(view.getDrawable().getIntrinsicWidth(), w)/6)*n;
				// Bottom-aligns the item: height 400 and scaled image height 300 give 100; an item
				// taller than the view is held at 5.
				ddy = Math.max(h - oh, 5);
			} catch (final Exception x) {
				DBG.msg(x);
			}
			// On failure above both offsets stay 0, placing the item at the top-left.
			dx = ddx;
			dy = ddy;
		}

		void acquire(final Context context) {
			try {
				// A recycled or missing bitmap is decoded again, so an item stays drawable after
				// release().
				if (bitmap == null || bitmap.isRecycled()) {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					bitmap = BitmapFactory.decodeResource(context.getResources(), resourceid, options);
				}
			} catch (final Throwable t) {
				System.gc();
				DBG.msg(t);
			}
		}

		void release() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}

		private static float scalefactor(final int resourceid, final View view) {
			float scalefactor = 1.0f;
			// The scale is the view width over 620: width 310 gives 0.5; before layout the width
			// is 0, so the item draws at zero size until checkItems() rebuilds it.
			final float sx = view.getWidth()/620.0f;
			scalefactor *= sx;
			return scalefactor;
		}
	}

	static class Front {
		Bitmap bitmap;

		void acquire(final Context context) {
			try {
				// Decoded on first draw and again after release() recycled it.
				if (bitmap == null || bitmap.isRecycled()) {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					options.inInputShareable = true;
					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bowl_front, options);
				}
			} catch (final Throwable t) {
				System.gc();
				DBG.msg(t);
			}
		}

		void release() {
			if (bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
