/*
 * Draws a fixed-size board image with selectable food items over it and reports quick taps on
 * them. onDraw decodes each item bitmap on demand, draws it through the board's image matrix,
 * enlarging the pressed one, and saves the inverse of that matrix. A touch down is mapped through
 * that inverse into board coordinates and hit-tested against enabled items and the board mask. An
 * up within 650 ms then reports the item to the listener. Items already chosen in the model start
 * disabled, and all item bitmaps are recycled on detach.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.model.FoodItem;

import java.util.LinkedList;
import java.util.List;

public class FoodBoard extends ImageView implements View.OnTouchListener {
	/**
	 * Required pixel size of the board resource; setImageResource refuses any other size.
	 */
	final static int BOARDW = 620;
	final static int BOARDH = 792;
	final private List<Item> items;
	/**
	 * Scratch matrix reset from the image matrix before each item, because render pre-translates
	 * it.
	 */
	final private Matrix matrix;
	/**
	 * Inverse of the image matrix from the last onDraw, used to map touch points into board
	 * coordinates; it is the identity until the first draw.
	 */
	final private Matrix inverse;
	final private Paint paint;
	final private float[] points;
	private Listener listener;
	/**
	 * Mask id passed with the board coordinates to FoodBoardsMask on each down; a touch counts
	 * only when that check also passes.
	 */
	private int mask;
	private long downms;
	/**
	 * Item pressed at the last down; it is drawn enlarged until up or deselect clears it.
	 */
	private Item active;
	
	/**
	 * Item bitmaps are drawn with their top left at posX - 10, posY - 45; for example posX 100 and
	 * posY 200 put it at 90, 155.
	 */
	private static final int XOFF = 10;
	private static final int YOFF = 45;
	
	//-----------------------------------------------------------------
	interface Listener {
		/**
		 * Called for each quick tap on an enabled item, with that item's resource id and name.
		 */
		void foodItemSelected(FoodBoard board, int resid, String name);
	}
	
	//-----------------------------------------------------------------
	static class Item {
		final int id, posX, posY;
		final String name;
		final Rect box;
		int width, height;
		boolean enabled, hilited;
		Bitmap bitmap;
		Item(String name, int id, int posX, int posY) {
			this.box = new Rect();
			this.enabled = true;
			this.name = name;
			this.id = id;
			this.posX = posX;
			this.posY = posY;
		}
		
		/**
		 * Hit rectangle in board coordinates, sized to the decoded bitmap. With no bitmap it is
		 * empty and hit returns false, so an item can be touched only after it has been drawn
		 * once.
		 */
		void box() {
			box.left = posX - XOFF;
			box.top = posY - YOFF;
			box.right = box.left + (bitmap != null ? bitmap.getWidth() : 0);
			box.bottom = box.top + (bitmap != null ? bitmap.getHeight() : 0);
			width = box.right - box.left;
			height = box.bottom - box.top;
		}
		boolean hit(int x, int y) {
			return box.contains(x, y);
		}
		
		/**
		 * The bitmap is recycled and dropped; acquire decodes it again on the next draw of this
		 * item.
		 */
		void release() {
			if (bitmap != null) bitmap.recycle();
			bitmap = null;
		}
	}
	
	//-----------------------------------------------------------------
	public FoodBoard(Context context) {
		super(context);
		
		this.items = new LinkedList<Item>();
		this.matrix = new Matrix();
		this.inverse = new Matrix();
		this.paint = new Paint();
		this.points = new float[2];
		// All three constructors create the same helpers, then enable onDraw and install the view
		// as its own touch listener.
		initialize(context);
	}
	
	//-----------------------------------------------------------------
	public FoodBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.items = new LinkedList<Item>();
		this.matrix = new Matrix();
		this.inverse = new Matrix();
		this.paint = new Paint();
		this.points = new float[2];
		initialize(context);
	}
	
	//-----------------------------------------------------------------
	public FoodBoard(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.items = new LinkedList<Item>();
		this.matrix = new Matrix();
		this.inverse = new Matrix();
		this.paint = new Paint();
		this.points = new float[2];
		initialize(context);
	}
	
	//-----------------------------------------------------------------
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	//-----------------------------------------------------------------
	@Override
	public void setImageResource(int resid) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the bounds are decoded here, so the size is checked without loading pixels; a
			// mismatch is logged and the previous image is kept.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(getContext().getResources(), resid, options);
			int w = options.outWidth, h = options.outHeight;
			if (w != BOARDW || h != BOARDH) {
				throw new Exception("BAD FOODBOARD SIZE: " + w + "x" + h);
			}
			super.setImageResource(resid);
		} catch (Exception e) {
			DBG.msg(e);
		}
	}
	
	//-----------------------------------------------------------------
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final boolean result;
		// The mask drops the pointer index so only the base action is compared.
		final int action = (event.getAction() & MotionEvent.ACTION_MASK);
		final int x = (int) event.getX();
		final int y = (int) event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
				// Only a down that lands on an enabled item returns true; up and move always
				// return false.
				result = down(x, y);
				break;
			case MotionEvent.ACTION_UP:
				result = up(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				result = move(x, y);
				break;
			default:
				result = false;
				break;
		}
		return result;
	}
	
	//-----------------------------------------------------------------
	void setListener(Listener listener) {
		this.listener = listener;
	}
	
	//-----------------------------------------------------------------
	void setItems(List<Item> items) {
		// The given list is copied into the board's own list, but the Item objects are shared.
		this.items.clear();
		this.items.addAll(items);
		for (Item item : this.items) {
			// Items already chosen in the model, matched by selectorResourceId, start disabled;
			// nothing here enables an item again.
			for (FoodItem selected : C2Model.instance.selectedFoodItems()) {
				if (selected.selectorResourceId == item.id) {
					item.enabled = false;
				}
			}
		}
	}
	
	//-----------------------------------------------------------------
	void setMask(int mask) {
		this.mask = mask;
	}
	
	//-----------------------------------------------------------------
	void deselect() {
		if (this.active != null) this.active.hilited = false;
		this.active = null;
		// postInvalidate lets this run from a thread other than the UI thread.
		this.postInvalidate();
	}
	
	//-----------------------------------------------------------------
	void disable(int resid) {
		// Disables every item with this resource id; an unknown id changes nothing, and no redraw
		// is requested.
		if (!this.items.isEmpty()) {
			for (Item item : this.items) {
				if (item != null && item.id == resid) {
					item.enabled = false;
				}
			}
		}
	}
	
	//-----------------------------------------------------------------
	void release() {
		DBG.msg("FoodBoard.release");
		// Failures are logged so the detach still completes.
		try {
			for (Item item : this.items) {
				item.release();
			}
		} catch (Exception e) {
			DBG.msg(e);
		}
	}
	
	//-----------------------------------------------------------------
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		release();
	}
	
	//-----------------------------------------------------------------
	private void initialize(Context context) {
		this.setWillNotDraw(false);
		this.setOnTouchListener(this);
	}
	
	//-----------------------------------------------------------------
	private boolean down(int x, int y) {
		boolean result = false;
		// The down time is recorded even when nothing is hit.
		this.downms = SystemClock.elapsedRealtime();
		if (!this.items.isEmpty()) {
			points[0] = x;
			points[1] = y;
			// Maps the touch from view pixels into board coordinates through the inverse saved by
			// the last draw.
			inverse.mapPoints(points);
			int xx = (int)points[0];
			int yy = (int)points[1];
			// Items are tested in list order and the first match wins, so where boxes overlap the
			// earlier item takes the touch.
			for (Item item : items) {
				if (item == null || !item.enabled) continue;
				if (item.hit(xx, yy) && FoodBoardsMask.instance.masked(this.mask, xx, yy)) {
					this.active = item;
					result = true;
					invalidate();
					break;
				}
			}
		}
		return result;
	}
	
	//-----------------------------------------------------------------
	private boolean move(int x, int y) {
		boolean result = false;
		points[0] = x;
		points[1] = y;
		inverse.mapPoints(points);
		return result;
	}
	
	//-----------------------------------------------------------------
	private boolean up(int x, int y) {
		boolean result = false;
		points[0] = x;
		points[1] = y;
		inverse.mapPoints(points);
		// The release point is not hit-tested; any up soon enough after a down on an item selects
		// that item.
		if (active != null) {
			final long now = SystemClock.elapsedRealtime();
			// A press held 650 ms or longer clears the highlight without selecting; for example a
			// down at 1000 with an up at 1600 selects, and an up at 1700 does not.
			if (now - this.downms < 650 && this.listener != null) {
				this.listener.foodItemSelected(this, this.active.id, this.active.name);
			}
			this.active = null;
			invalidate();
		}
		return result;
	}
	
	//-----------------------------------------------------------------
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		
		try {
			super.onDraw(canvas);
			
			// These are the values of the matrix the ImageView uses to place the board; each item
			// starts from them so it scales and moves with the board.
			final Matrix image = getImageMatrix();
			final float[] m = new float[9];
			image.getValues(m);
			
			if (!this.items.isEmpty()) {
				for (Item item : items) {
					if (item == null) continue;
					// hilited is set only while this item draws and is cleared right after, so
					// active alone decides the highlight.
					if (active == item) item.hilited = true;
					matrix.setValues(m);
					render(item, matrix, canvas);
					item.hilited = false;
				}
			}
			
			matrix.setValues(m);
			// Saving the inverse after drawing makes the next touches map through the board's
			// current placement.
			matrix.invert(inverse);
			
		} catch (Exception e) {
			DBG.msg(e);
		}
		
		canvas.restore();
	}
	
	//-----------------------------------------------------------------
	private void render(Item item, Matrix m, Canvas c) {
		acquire(item);
		
		// Disabled items are not drawn at all.
		if(item.enabled) {
			if (item.hilited) {
				float [] mm = new float [9];
				m.getValues(mm);
				float scalex = mm[Matrix.MSCALE_X];
				float scaley = mm[Matrix.MSCALE_Y];
				// The highlight adds 0.2 to the scale rather than multiplying it: at scale 1.0 the
				// item draws at 1.2, and at 2.0 it draws at 2.2.
				scalex += .2f;
				scaley += .2f;
				mm [Matrix.MSCALE_X] = scalex;
				mm [Matrix.MSCALE_Y] = scaley;
				m.setValues(mm);
				float dx = item.posX - XOFF;
				float dy = item.posY - YOFF;
				// The offset is pulled back by a tenth; for example posX 110 gives an offset of
				// 100, reduced to 90, which the 1.2 scale places at 108 instead of 100.
				float dsx = ((item.posX - XOFF) * 0.1f);
				float dsy = ((item.posY - YOFF) * 0.1f);
				dx -= dsx;
				dy -= dsy;
				m.preTranslate(dx, dy);
				c.drawBitmap(item.bitmap, m, this.paint);
				
			} else {
				float dx = item.posX - XOFF;
				float dy = item.posY - YOFF;
				// preTranslate applies the offset before the board matrix, so the offset is in
				// board pixels.
				m.preTranslate(dx, dy);
				c.drawBitmap(item.bitmap, m, this.paint);
			}
		}
		
	}
	
	//-----------------------------------------------------------------
	private void acquire(Item item) {
		final Context context = getContext();
		// Decodes only when there is no bitmap or it has been recycled, then recomputes the hit
		// box from the new size.
		if (item.bitmap == null || item.bitmap.isRecycled()) {
			
			item.bitmap = null;
			System.gc();
			
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inInputShareable = true;
			item.bitmap = BitmapFactory.decodeResource(context.getResources(), item.id, options);
			item.box();
		}
	}

}
