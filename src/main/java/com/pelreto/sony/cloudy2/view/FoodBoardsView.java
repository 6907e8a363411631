/*
 * A two-page pager of food boards. The adapter builds each page with a background image, its
 * positioned items, a mask flag and this view as the listener. Attaching opens the shared mask and
 * registers for controller actions, and detaching undoes both. Picking an item, unless the bowl is
 * full, disables it on its board, records it in the model, plays a sound and publishes it through
 * the controller. A CLEAR_FOOD_ITEMS action sets a fresh adapter, which builds both pages again.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.SFX;
import com.pelreto.sony.cloudy2.model.C2Model;

import java.util.LinkedList;
import java.util.List;

public class FoodBoardsView extends ViewPager implements FoodBoard.Listener, Receiver {

	/**
	 * Content for page 0: a background drawable and twelve items, each given a name, a drawable
	 * and two coordinates.
	 */
	static class Board01 {
		final int id;
		final List<FoodBoard.Item> items;
		Board01() {
			id = R.drawable.board01;
			items = new LinkedList<FoodBoard.Item>();
			items.add(new FoodBoard.Item("donut", R.drawable.food01_donut, 100, 149));
			items.add(new FoodBoard.Item("bacon", R.drawable.food02_bacon, 256, 166));
			items.add(new FoodBoard.Item("watermelon", R.drawable.food04_watermelon, 104, 296));
			items.add(new FoodBoard.Item("ham", R.drawable.food03_ham, 440, 149));
			items.add(new FoodBoard.Item("ice cream", R.drawable.food05_icecream, 300, 268));
			items.add(new FoodBoard.Item("meatball", R.drawable.food06_meatball, 440, 271));
			items.add(new FoodBoard.Item("sushi", R.drawable.food07_sushi, 102, 451));
			items.add(new FoodBoard.Item("banana", R.drawable.food08_banana, 258, 416));
			items.add(new FoodBoard.Item("beet", R.drawable.food09_beet, 453, 409));
			items.add(new FoodBoard.Item("pizza", R.drawable.food10_pizza, 101, 622));
			items.add(new FoodBoard.Item("pretzel", R.drawable.food11_pretzel, 279, 582));
			items.add(new FoodBoard.Item("pie", R.drawable.food12_pie, 416, 632));
		}
	}
	
	/**
	 * Content for page 1, in the same form as Board01.
	 */
	static class Board02 {
		final int id;
		final List<FoodBoard.Item> items;
		Board02() {
			id = R.drawable.board02;
			items = new LinkedList<FoodBoard.Item>();
			items.add(new FoodBoard.Item("candy", R.drawable.food13_candy, 114, 135));
			items.add(new FoodBoard.Item("egg", R.drawable.food14_egg, 234, 139));
			items.add(new FoodBoard.Item("chili", R.drawable.food15_chili, 444, 132));
			items.add(new FoodBoard.Item("shrimp", R.drawable.food16_shrimp, 102, 293));
			items.add(new FoodBoard.Item("drumstick", R.drawable.food17_drumstick, 253, 268));
			items.add(new FoodBoard.Item("mac", R.drawable.food18_mac, 406, 363));
			items.add(new FoodBoard.Item("hot dog", R.drawable.food19_hotdog, 91, 495));
			items.add(new FoodBoard.Item("cucumber", R.drawable.food20_cucumber, 244, 436));
			items.add(new FoodBoard.Item("chocolate", R.drawable.food21_chocolate, 384, 539));
			items.add(new FoodBoard.Item("cherry", R.drawable.food22_cherry, 117, 603));
			items.add(new FoodBoard.Item("burger", R.drawable.food23_burger, 249, 583));
			items.add(new FoodBoard.Item("cookie", R.drawable.food24_cookie, 408, 660));
		}
	}

	static class FoodBoardAdapter extends PagerAdapter {
		
		private final FoodBoardsView foodboardsview;
		private final Context context;

		FoodBoardAdapter(final FoodBoardsView foodboardsview, final Context context) {
			this.foodboardsview = foodboardsview;
			this.context = context;
		}
	
		@Override
		public int getCount() {
			// Fixed at two pages, matching the two positions handled in instantiateItem.
			return 2;
		}
	
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			FoodBoard fb = (FoodBoard)((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.foodboard, null); 
			switch (position) {
			case 0:
				// A new Board object on each call gives the page its own item list, so a page
				// rebuilt after destroyItem starts again from the listed items.
				Board01 board01 = new Board01();
				fb.setImageResource(board01.id);
				fb.setItems(board01.items);
				// The flag picks which bit of the shared FoodBoardsMask data this page tests: bit
				// 0 here, bit 1 on page 1.
				fb.setMask(FoodBoardsMask.MASK01);
				fb.setListener(foodboardsview);
				break;
			case 1:
				Board02 board02 = new Board02();
				fb.setImageResource(board02.id);
				fb.setItems(board02.items);
				fb.setMask(FoodBoardsMask.MASK02);
				fb.setListener(foodboardsview);
				break;
			// Any other position would get an unconfigured board, but getCount limits positions to
			// 0 and 1.
			default:
				break;
			}
			container.addView(fb);
			return fb;
		}
	
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so a comparison by identity
			// is enough.
			return view == object;
		}
		
		public void destroyItem(ViewGroup container, int position, Object object) {
			FoodBoard fb = (FoodBoard)object;
			container.removeView(fb);
			fb.release();
		}
	
	}

	public FoodBoardsView(Context context) {
		super(context);
		initialize(context);
	}
	
	public FoodBoardsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	/**
	 * The last page position seen in onPageScrolled. It starts at 0, and initialize reapplies it
	 * when the adapter is replaced.
	 */
	private int page;

	private void initialize(final Context context) {
		setAdapter(new FoodBoardAdapter(this, context));
		setCurrentItem(page);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The mask loads asynchronously on each attach, so masked tests return false for a short
		// time after the view appears.
		FoodBoardsMask.instance.open("foodboards.mask", getContext());
		JAXController.instance.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Closing clears the shared mask, so a load still running when the view detaches keeps no
		// data.
		FoodBoardsMask.instance.close();
		JAXController.instance.unregister(this);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
		// This runs only while both pages exist as children. Every scroll step clears the
		// selection on both boards, and the swish plays once when the reported position first
		// differs from the stored page; for example, a position change from 0 to 1 plays it and
		// stores 1.
		if (getChildCount() == 2) {
			FoodBoard fb0 = (FoodBoard)getChildAt(0);
			FoodBoard fb1 = (FoodBoard)getChildAt(1);
			fb0.deselect();
			fb1.deselect();
			if (page != position) {
				SFX.getInstance().play(SFX.SWISH);
				page = position;
			}
		}
	}

	@Override
	public void foodItemSelected(FoodBoard foodboard, final int fooditemid, final String fooditemname) {
		// A full bowl ignores the pick: the item stays enabled and nothing is sent.
		if (C2Model.instance.isBowlFull()) {
			return;
		}
		// The id and name properties are set before the action fires, so receivers of
		// SELECT_FOODITEM can read them.
		foodboard.disable(fooditemid);
		C2Model.instance.selectFoodItem(fooditemid);
		SFX.getInstance().play(SFX.FOOD);
		JAXController.instance.putINT(CLOUDY2.Property.SELECT_FOODITEM, fooditemid);
		JAXController.instance.putSTRING(CLOUDY2.Property.FOODITEM, fooditemname);
		JAXController.instance.action(CLOUDY2.Action.SELECT_FOODITEM);
	}

	@Override
	public void action(Enum<?> action) {
		// Expects a CLOUDY2.Action. CLEAR_FOOD_ITEMS sets a new adapter, so both pages are
		// instantiated again from fresh item lists and the pager returns to the stored page.
		switch ((CLOUDY2.Action)action) {
		case CLEAR_FOOD_ITEMS:
			initialize(getContext());
			break;
		default:
			break;
		}
	}
	
}
