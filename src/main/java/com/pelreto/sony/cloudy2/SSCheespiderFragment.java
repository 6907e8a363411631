/*
 * Drives one round of a shooting game inside the inflated layout. START_ROUND picks a spawn
 * interval and, unless synced, a looping track from the round id. It then queues two
 * self-reposting Runnables on the shared handler: one adds a ChesterView every interval, the other
 * updates all of them every 50 ms. SPIDER_FIRED removes the first chester overlapping the fire
 * span and raises the score. endRound runs on a loss, cancels both loops and removes every chester
 * view.
 */
package com.pelreto.sony.cloudy2;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelreto.sony.cloudy2.model.C2ChesterModel;
import com.pelreto.sony.cloudy2.view.ChesterView;

import java.util.LinkedList;
import java.util.List;

public class SSCheespiderFragment extends SSGameFragment
{
	private ViewGroup parent;
	private final List<ChesterView> chesters = new LinkedList<>();
	private C2ChesterModel model;
	private int score;
	/**
	 * Read from SYNC_STATE on creation and changed by sync; while true, startRound plays no music.
	 */
	private boolean synced;

	// Create a Handler
	final Handler handler = new Handler();

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.ss_cheespider, container, false);
		super.open(view);

		this.parent = view;
		this.model = new C2ChesterModel(getActivity());

		this.synced = JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);

		return view;
	}

	@Override public void action(Enum<?> action)
	{
		super.action(action);

		switch ((CLOUDY2.Action)action)
		{
			case START_ROUND:
				startRound(); break;

			case SPIDER_FIRED:
				fired(); break;

			default: break;
		}
	}

	@Override public void onResume()
	{
		super.onResume();

		Songs.getInstance().end();
	}

	@Override public void onPause()
	{
		super.onPause();

		Songs.getInstance().end();
	}

	@Override public void onDetach()
	{
		super.onDetach();

		// Remove callbacks (e.g. Runnables enqueued by postDelayed)
		handler.removeCallbacksAndMessages(null);
	}

	@Override protected void endRound()
	{
		// Removing the handler callbacks before the views stops both startRound loops, so neither
		// re-adds nor updates a removed chester.
		score = 0;

		// Remove all posted callbacks
		handler.removeCallbacksAndMessages(null);

		// Remove chester and erase
		for (ChesterView chester : chesters)
		{
			parent.removeView(chester);
		}
		chesters.clear();
	}

	@Override protected void sync(boolean status)
	{
		if (!status)
		{
			Songs.getInstance().end();
		}

		synced = status;
	}

	private void startRound()
	{
		if (parent == null) return;

		// Stays 3000 ms when the round id is not 1 to 3; round 2 spawns every 2000 ms and round 3
		// every 1000 ms.
		long addrate = 3000;

		// Add rate and music depend on the current round
		switch (currentround.roundid)
		{
			case 1:
				addrate = 3000;
				if (!synced) Songs.getInstance().play(getActivity(), R.raw.cwacom2_cheesespider_r1, true, .25f);
				break;
			case 2:
				addrate = 2000;
				if (!synced) Songs.getInstance().play(getActivity(), R.raw.cwacom2_cheesespider_r2, true, .25f);
				break;
			case 3:
				addrate = 1000;
				if (!synced) Songs.getInstance().play(getActivity(), R.raw.cwacom2_cheesespider_r3, true, .25f);
				break;
		}

		final long chesterRate = addrate;
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				addChester();
				handler.postDelayed(this, chesterRate);
			}
		}, addrate);

		// Update chester
		handler.postDelayed(new Runnable()
		{
			public void run()
			{
				// Stops at the first chester whose update returns true, sends one GAME_LOSE and
				// calls endRound instead of rescheduling, which ends this loop.
				boolean lost = false;
				for (ChesterView chester : chesters)
				{
					lost = chester.update();
					if (lost)
					{
						// Send action to end game
						JAXController.instance.action(CLOUDY2.Action.GAME_LOSE);
						break;
					}
				}

				if (lost)
				{
					endRound();
				}
				else
				{
					handler.postDelayed(this, 50);
				}
			}
		}, 50);
	}

	void addChester()
	{
		ChesterView chester = new ChesterView(getActivity(), model);

		// Index 1 places each new chester just above the layout's first child.
		parent.addView(chester, 1);
		chesters.add(chester);
	}

	private void fired()
	{
		for (final ChesterView chester : chesters)
		{
			if (hit(chester))
			{
				// The break after removal keeps the for-each from going on over the changed list.
				chesters.remove(chester);
				chester.hit();

				// Set score
				JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, ++score);
				JAXController.instance.action(CLOUDY2.Action.GAME_SCORE);

				// The view stays until the hit animation ends: first frame duration times frame
				// count, e.g. 100 ms × 8 frames = 800 ms.
				parent.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						parent.removeView(chester);
					}
				}, model.hit.getDuration(0) * model.hit.getNumberOfFrames());

				// Only one chester is hit per shot
				break;
			}
		}
	}

	private static boolean hit(ChesterView chester)
	{
		int left = JAXController.instance.getINT(CLOUDY2.Property.SPIDER_FIRE_LEFT);
		int right = JAXController.instance.getINT(CLOUDY2.Property.SPIDER_FIRE_RIGHT);

		int chesterleft = chester.getLeft();
		int chesterright = chester.getRight();
		// True if either chester edge lies strictly inside (left, right). For example, a span of
		// 100–300 hits a chester at 250–400 but misses one at 300–450.
		return (left < chesterleft && chesterleft < right) || (left < chesterright && chesterright < right);
	}
}
