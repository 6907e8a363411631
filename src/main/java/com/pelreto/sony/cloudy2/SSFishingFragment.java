/*
 * Runs the pickle fishing game screen. It inflates the layout, hands it to the parent game screen,
 * then redraws the water, rod and bucket views every 50 ms. While the screen is resumed and sync
 * is off, the background music is replaced by the fishing audio bed. START_ROUND clears the score
 * and starts the three views, and each FISHING_CAUGHT adds one to the score and publishes it.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.sony.cloudy2.CLOUDY2.Action;
import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.view.PickleBucketView;
import com.pelreto.sony.cloudy2.view.PickleRodView;
import com.pelreto.sony.cloudy2.view.PickleWaterView;

/**
 * Sub-screen for the pickle fishing game.
 */
public class SSFishingFragment extends SSGameFragment {

    private PickleWaterView water;
    private PickleRodView rod;
    private PickleBucketView bucket;
    /**
     * Catches counted in the current round; startRound resets it to zero.
     */
    private int score;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Load the view
	final View view = inflater.inflate(R.layout.ss_fishing, container, false);

	// Open the game screen in the view
	super.open(view);

	water = (PickleWaterView) view.findViewById(R.id.pickle_water);
	rod = (PickleRodView) view.findViewById(R.id.pickle_rod);
	bucket = (PickleBucketView) view.findViewById(R.id.pickle_bucket);

	// Redraw the game views every 50 ms
	view.post(new Runnable() {
	    // Re-posts itself after each pass, so the single post starts a repeating redraw.
	    public void run() {
		water.invalidate();
		rod.invalidate();
		bucket.invalidate();
		view.postDelayed(this, 50);
	    }
	});

	return view;
    }

    @Override
    public void onResume() {
	super.onResume();

	// Stops BG music
	Songs.getInstance().end();

	// Starts the song if not using the lightshow
	if (!JAXController.instance.getBOOL(Property.SYNC_STATE))
	    Songs.getInstance().play(getActivity(), R.raw.pickle_fishing_audio_bed, true, 0.25f);
    }

    @Override
    public void onPause() {
	super.onPause();

	// Stop song
	Songs.getInstance().end();
    }

    @Override
    public void action(Enum<?> action) {
	super.action(action);

	// The cast requires every action delivered here to be an Action; any other enum type throws
	// ClassCastException.
	switch ((Action) action) {
	case START_ROUND:
	    startRound();
	    break;
	case FISHING_CAUGHT:
	    // The pre-increment stores the new count (the third catch writes 3), and the property is
	    // written before GAME_SCORE is fired.
	    JAXController.instance.putINT(Property.GAME_SCORE, ++score);
	    JAXController.instance.action(Action.GAME_SCORE);
	    break;
	}
    }

    @Override
    protected void sync(boolean status) {
	// When status is true the song is stopped; when it is false the song restarts, looped at 0.25
	// volume, as onResume does when SYNC_STATE is off.
	if (status) {
	    // Stop song
	    Songs.getInstance().end();
	} else {
	    // Starts the song if not using the lightshow
	    Songs.getInstance().play(getActivity(), R.raw.pickle_fishing_audio_bed, true, 0.25f);
	}
    }

    private void startRound() {
	score = 0;
	
	// findViewById returns null when the layout lacks an id, so each start is skipped for a
	// missing view.
	if (water != null) {
	    water.start();
	}
	if (rod != null) {
	    rod.start();
	}
	if (bucket != null) {
	    bucket.start();
	}
    }

}
