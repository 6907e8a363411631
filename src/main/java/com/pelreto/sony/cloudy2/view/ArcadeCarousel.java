/*
 * A ViewPager showing the managed games as a ring of half-width pages, with the chosen index kept
 * in the controller's ARCADE_SELECTION property. On attach it builds the adapter, restores that
 * selection and installs a page-change listener, and GAME_UNLOCKED rebuilds the pages and
 * reapplies it. The setCurrentItem overrides map a logical index into the adapter's repeated
 * range, and sendupdate maps the current page back with modulo size.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.pelreto.android.x.Receiver;
import com.pelreto.sony.cloudy2.CLOUDY2;
import com.pelreto.sony.cloudy2.CloudyApplication;
import com.pelreto.sony.cloudy2.JAXController;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2GameRound;

import java.util.List;

public class ArcadeCarousel extends ViewPager implements Receiver {
	
	
	// Private Fields -------------------------------------------------------------
	private ArcadeCarouselAdapter adapter;
	private int size;
	
	
	// Constructors -------------------------------------------------------------

	public ArcadeCarousel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	// Lifecycle -------------------------------------------------------------

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		JAXController.instance.register(this);

		final List<C2Game> games = C2GameManager.instance.getGames();
		
		final C2Game game = games.get(games.size() - 1);
		// Requires at least one game, and the last game must have at least one round. A won final
		// round appends a null entry, which the adapter draws as the celebration page.
		final C2GameRound round = game.rounds.get(game.rounds.size() - 1);
		if (round.won) games.add(null);
				
		// size counts that null entry, so the modulo here and the adapter's modulo agree.
		size = games.size();
		
		adapter = new ArcadeCarouselAdapter(getContext(), games);
		setAdapter(adapter);
		
		setPageMargin(50);
		setOffscreenPageLimit(2);
		
		final int sel = JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION);
		
		setCurrentItem(sel, false);
		
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// The same selection is applied a second time 100 ms later through the view's
				// message queue.
				setCurrentItem(sel, false);
			}
		}, 100L);

		setOnPageChangeListener(new ArcadePageChangeListener(this, size));
		JAXController.instance.action(CLOUDY2.Action.CAROUSEL_UPDATE);

		// Scales against a 1136-pixel-wide reference: a 1136 px screen gets 380 px of left
		// padding, a 568 px screen 190 px.
		final float scalew = CloudyApplication.getDisplayMetrics().widthPixels / 1136f;
		
		setPadding((int) (380 * scalew), 0, 0, 0);		
	}

	@Override
	public void action(Enum<?> action) {
		switch ((CLOUDY2.Action) action) {
			case GAME_UNLOCKED:
				// Setting the adapter again makes the pager drop and re-create its pages, so lock
				// state is read afresh from each game.
				setAdapter(adapter);
				final int sel = JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION);
				setCurrentItem(sel, false);
				break;
			default:
				break;
		}
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		JAXController.instance.unregister(this);
	}	

	
	// Public -------------------------------------------------------------
	
	public void sendupdate() {
		// Folds the raw page back to a list index, e.g. page 41 with size 4 stores 1.
		JAXController.instance.putINT(CLOUDY2.Property.ARCADE_SELECTION, getCurrentItem() % size);
		JAXController.instance.action(CLOUDY2.Action.CAROUSEL_UPDATE);
	}

	@Override
	public void setCurrentItem(int item) {
		// With 4 entries the count is 80 and item 1 maps to 40 + 1 = 41, inside the middle copy,
		// leaving 10 copies on each side.
		super.setCurrentItem((size * 10) + (item % getAdapter().getCount()));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem((size * 10) + (item % getAdapter().getCount()), smoothScroll);
	}

}
