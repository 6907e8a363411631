/*
 * A PagerAdapter that repeats the games list twenty times so the carousel can keep scrolling, with
 * each page half the pager's width. instantiateItem folds the raw position back into the list. A
 * null entry gets the celebration layout; any other entry gets a game item whose button and lock
 * icon reflect that game. The returned page object is the inflated view itself, so
 * isViewFromObject compares identity and destroyItem removes that view.
 */
package com.pelreto.sony.cloudy2.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.model.C2Game;

import java.util.List;

class ArcadeCarouselAdapter extends PagerAdapter {

	
	// Private Fields -------------------------------------------------------------
	private final LayoutInflater inflater;
	private List<C2Game> games;


	// Constructors -------------------------------------------------------------

	ArcadeCarouselAdapter(Context context, List<C2Game> items) {
		this.games = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	
	// Public -------------------------------------------------------
	
	@Override
	public int getCount() {
		// Twenty copies of the list; ArcadeCarousel starts in copy 10.
		return games.size() * 20;
	}
	
	@Override
	public float getPageWidth(int position) {
		// Half width, so two pages are visible side by side.
		return 0.5f;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int modposition) {
		// E.g. 5 entries, raw position 47 gives entry 2.
		final int position = modposition % games.size();
		final C2Game game = games.get(position);
		
		final View view;
		
		if (game == null) {
			// null marks the celebration entry that ArcadeCarousel appends after a won final
			// round.
			view = inflater.inflate(R.layout.ssarcade_celebrationator_item, null);
		} else {
			view = inflater.inflate(R.layout.ssarcade_item, null);
			final ArcadeItemButton b = (ArcadeItemButton) view.findViewById(R.id.ss_arcade_btn);
			b.setGame(game);			
			final View lock = view.findViewById(R.id.ss_arcade_lock);
			if (game.locked) {
				lock.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE keeps the lock's layout space, so locked and unlocked items lay out
				// the same.
				lock.setVisibility(View.INVISIBLE);
			}
		}
		
		container.addView(view);
		return view;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		final View view = (View) object;
		container.removeView(view);
	}

	
}
