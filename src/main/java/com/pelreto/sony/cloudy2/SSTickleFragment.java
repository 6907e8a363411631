package com.pelreto.sony.cloudy2;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.android.x.Assets;
import com.pelreto.android.x.DBG;
import com.pelreto.sony.cloudy2.view.BarryButton;
import com.pelreto.sony.cloudy2.view.BarryButtonDecoy;
import com.pelreto.sony.cloudy2.view.BarryButtonReal;

import jargon.android.xpk.cloudy2.XPK;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sub-screen for the Tickle Barry game: one real Barry among decoys. The buttons play the game;
 * this screen loads their images and places new ones every round.
 */
public class SSTickleFragment extends SSGameFragment {

	/**
	 * Tickle images by file name (barry1_01.png, barry1_sel.png, decoy1_01.png, ...), read by
	 * BarryButton. Filled before any button is made.
	 */
	public static final Map<String, BitmapDrawable> images = new HashMap<String, BitmapDrawable>();

	private static final String FOLDER = "ticklebarry/";

	private ViewGroup parent;
	private final List<BarryButton> barrys = new LinkedList<BarryButton>();
	private boolean synced;

	public SSTickleFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Loaded on every visit: leaving the screen recycles the bitmaps its views showed.
		loadImages(getActivity());

		// The buttons are placed by margins, so the root must be a RelativeLayout.
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ss_ticklbarry, container, false);
		super.open(view);

		parent = view;
		synced = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);

		return view;
	}

	@Override
	public void action(Enum<?> action) {
		super.action(action);

		// Any enum passed in that is not a CLOUDY2.Action throws ClassCastException here.
		switch ((CLOUDY2.Action) action) {
		case START_ROUND:
			startRound();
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

	@Override
	public void onPause() {
		super.onPause();
		Songs.getInstance().end();
	}

	@Override
	protected void endRound() {
		removeBarrys();
	}

	@Override
	protected void sync(boolean status) {
		// Synced, the player's audio replaces the local bed.
		synced = status;
		if (status) {
			Songs.getInstance().end();
		} else {
			Songs.getInstance().play(getActivity(), R.raw.ticklebarry_audio_bed, true, 0.25f);
		}
	}

	private void startRound() {
		if (parent == null) return;

		removeBarrys();

		// Later rounds hide Barry among more decoys: round 1 has 2, 2 has 3, 3 has 4, and any
		// other round 2.
		int decoys = 2;
		switch (currentround.roundid) {
		case 1:
			decoys = 2;
			break;
		case 2:
			decoys = 3;
			break;
		case 3:
			decoys = 4;
			break;
		default:
			break;
		}

		// A new real Barry every round, because his score counts from his own start. Each button
		// goes in just above the background, so the first one added, Barry, is on top.
		addBarry(new BarryButtonReal(getActivity()));
		for (int i = 0; i < decoys; i++) {
			addBarry(new BarryButtonDecoy(getActivity()));
		}

		if (!synced) Songs.getInstance().play(getActivity(), R.raw.ticklebarry_audio_bed, true, 0.25f);
	}

	private void addBarry(BarryButton barry) {
		parent.addView(barry, 1);
		barrys.add(barry);
	}

	private void removeBarrys() {
		for (BarryButton barry : barrys) {
			parent.removeView(barry);
		}
		barrys.clear();
	}

	/**
	 * Reads every image set from FOLDER: for each prefix the sets 1, 2, ... until one has no first
	 * frame, and in each set the frames _01, _02, ... until one is missing, then its _sel image.
	 */
	private static void loadImages(Context context) {
		images.clear();
		for (String prefix : new String[] { "barry", "decoy" }) {
			int set = 1;
			while (load(context, prefix + set + "_01.png")) {
				int frame = 2;
				while (load(context, prefix + set + ((frame < 10) ? "_0" : "_") + frame + ".png")) {
					frame++;
				}
				load(context, prefix + set + "_sel.png");
				set++;
			}
		}
	}

	/**
	 * Puts the image into images under its file name; false when there is no such file.
	 */
	private static boolean load(Context context, String name) {
		// Asked first, because loadImage still gives a drawable for a file that is missing.
		if (!exists(context, FOLDER + name)) return false;
		BitmapDrawable image = (BitmapDrawable) Assets.loadImage(context, FOLDER + name);
		if (image == null || image.getBitmap() == null) return false;
		images.put(name, image);
		return true;
	}

	/**
	 * Looks where Assets.loadImage looks: the packaged assets, else the expansion file.
	 */
	private static boolean exists(Context context, String asset) {
		InputStream is;
		try {
			is = context.getAssets().open(asset);
		} catch (IOException x) {
			is = XPK.instance.getInputStream(context, "assets/" + asset);
		}
		if (is == null) return false;
		try {
			is.close();
		} catch (IOException x) {
			DBG.msg(x);
		}
		return true;
	}
}
