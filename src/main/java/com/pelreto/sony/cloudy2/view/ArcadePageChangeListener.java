package com.pelreto.sony.cloudy2.view;

import android.support.v4.view.ViewPager;

/**
 * Reports each settled carousel page as the arcade selection, and keeps the carousel inside its
 * repeated pages so it seems to wrap around.
 */
class ArcadePageChangeListener implements ViewPager.OnPageChangeListener {

	private final ArcadeCarousel carousel;
	/**
	 * Pages in one copy of the game list (the celebration page included).
	 */
	private final int size;

	ArcadePageChangeListener(ArcadeCarousel carousel, int size) {
		this.carousel = carousel;
		this.size = size;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		carousel.sendupdate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Near either end of the 20 copies, jump back to the same game in the middle copy;
			// the carousel's setCurrentItem maps a game index there.
			final int position = carousel.getCurrentItem();
			if (position < size || position >= size * 19) {
				carousel.setCurrentItem(position % size, false);
			}
		}
	}
}
