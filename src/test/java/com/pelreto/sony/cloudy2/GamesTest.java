package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byWord;
import static com.pelreto.sony.cloudy2.Screens.dialog;
import static com.pelreto.sony.cloudy2.Screens.drag;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static com.pelreto.sony.cloudy2.Screens.tap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelreto.sony.cloudy2.CLOUDY2.Property;
import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.view.ArcadeCarousel;
import com.pelreto.sony.cloudy2.view.ArcadeItemButton;
import com.pelreto.sony.cloudy2.view.PickleHookView;

/** Pickle Fishing (100) and Matchimals (101) played as a user plays them: launcher, Home, Games, the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class GamesTest {
	private ActivityController<BaseFragActivity> app;
	private Bitmap display;

	@Before
	public void forget() {
		Expansion.forget();
	}

	@After
	public void leave() {
		if (app != null)
			app.pause().stop().destroy();
	}

	@Test
	public void reelingDownHooksAFishAFullTurnBackLandsItAndTheRoundEndsOnTheTimer() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		tap(open(screen()));
		tap(byWord(dialog().getWindow().getDecorView(), "Start"));
		frames(5000); // the 20 fish swim in
		final View rod = screen().findViewById(R.id.pickle_rod);
		final PickleHookView hook = (PickleHookView) byWord(screen(), "Hook");
		final int top = ((RelativeLayout.LayoutParams) hook.getLayoutParams()).topMargin;

		// Reeling forward lowers the hook, step by step, until a fish swims into it.
		while (!JAXController.instance.getBOOL(Property.FISHING_HOOKED)) {
			assertTrue("no fish bit", ((RelativeLayout.LayoutParams) hook.getLayoutParams()).topMargin < 0);
			reel(rod, 0.25f, 0.1f, 0.4f);
			assertTrue("the reel is drawn turned", rod.isDirty());
			for (int f = 0; f < 40 && !JAXController.instance.getBOOL(Property.FISHING_HOOKED); f++)
				frames(50);
		}
		assertTrue(((RelativeLayout.LayoutParams) hook.getLayoutParams()).topMargin > top);
		assertTrue(hook.getDrawable() instanceof AnimationDrawable);
		assertEquals(0, JAXController.instance.getINT(Property.GAME_SCORE));

		// One full turn back lands it, and the hook rises back to where it started.
		reel(rod, 0.25f, 0.9f, -3f);
		assertEquals(1, JAXController.instance.getINT(Property.GAME_SCORE));
		frames(1500);
		assertFalse(JAXController.instance.getBOOL(Property.FISHING_HOOKED));
		assertEquals(top, ((RelativeLayout.LayoutParams) hook.getLayoutParams()).topMargin);

		// One fish of the three the round asks for: when the time is up, the round is lost.
		timeRunsOut();
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Time's up!"));
	}

	@Test
	public void threeRoundsOfFishingWonUnlockMatchimalsAndSelectItInTheCarousel() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		tap(open(screen()));
		final C2Game fishing = (C2Game) JAXController.instance.getOBJECT(Property.SELECTED_GAME);
		for (int round = 1; round <= 3; round++) {
			tap(byWord(dialog().getWindow().getDecorView(), "Start"));
			// The reel lands as many fish as the round asks for.
			for (int fish = 0; fish < fishing.rounds.get(round - 1).targetscore; fish++)
				JAXController.instance.action(CLOUDY2.Action.FISHING_CAUGHT);
			timeRunsOut();
			if (round < 3)
				tap(byWord(dialog().getWindow().getDecorView(), "Next"));
		}
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "You did it!"));
		tap(byWord(dialog().getWindow().getDecorView(), "Back"));

		assertTrue(fragment() instanceof SSArcadeFragment);
		final ArcadeCarousel carousel = (ArcadeCarousel) screen().findViewById(R.id.carousel);
		assertEquals(5 * 10 + 1, carousel.getCurrentItem());
		assertEquals(1, JAXController.instance.getINT(Property.ARCADE_SELECTION));
		tap(open(screen()));
		assertEquals(101, ((C2Game) JAXController.instance.getOBJECT(Property.SELECTED_GAME)).gameid);
		assertTrue(C2GameManager.instance.getGame(102).locked);
	}

	@Test
	public void pairsScoreMissesTurnBackAndEachRoundEndsOnceAtItsTarget() throws Exception {
		start();
		tap(byWord(screen(), "Unlock All Games"));
		tap(byWord(screen(), "Games"));
		drag((View) screen().findViewById(R.id.carousel), 800, 500);
		tap(open(screen()));
		assertTrue(fragment() instanceof SSMatchimalFragment);

		int misses = 0;
		final int[] tables = {R.id.round1, R.id.round2, R.id.round3};
		for (int round = 1; round <= 3; round++) {
			tap(byWord(dialog().getWindow().getDecorView(), "Start"));
			final ViewGroup table = (ViewGroup) screen().findViewById(tables[round - 1]);
			assertEquals(View.VISIBLE, table.getVisibility());
			assertEquals(new int[] {6, 10, 16}[round - 1], table.getChildCount());
			misses += clear(table);
			// The round ended once (clear() saw one dialog more at the last pair), and won: the next round follows.
			assertNotNull(byWord(dialog().getWindow().getDecorView(), round < 3 ? "Round " + round + " complete!" : "You did it!"));
			if (round < 3) {
				tap(byWord(dialog().getWindow().getDecorView(), "Next"));
				assertNotNull(byWord(dialog().getWindow().getDecorView(), "Matchimals: Round " + (round + 1)));
			}
		}
		assertTrue(misses > 0);
		assertEquals(2, JAXController.instance.getINT(Property.ARCADE_SELECTION));
	}

	/**
	 * Turns the table's cards two at a time as a player with a good memory does, until every pair
	 * is found: a pair scores 50 and stays up, a miss scores nothing and both turn back. Returns
	 * the misses.
	 */
	private int clear(ViewGroup table) {
		final List<View> unknown = new ArrayList<>();
		for (int i = 0; i < table.getChildCount(); i++)
			unknown.add(table.getChildAt(i));
		final Map<Object, List<View>> known = new HashMap<>();
		int misses = 0;
		for (int pairs = 0; pairs < table.getChildCount() / 2;) {
			View a = null;
			for (List<View> cards : known.values())
				if (cards.size() == 2)
					a = cards.get(0);
			if (a == null)
				a = unknown.remove(0);
			final Object ca = flip(a);
			final List<View> mates = known.remove(ca);
			final View b = mates == null ? unknown.remove(0) : mates.get(mates.get(0) == a ? 1 : 0);
			final int score = JAXController.instance.getINT(Property.GAME_SCORE);
			final int dialogs = ShadowDialog.getShownDialogs().size();
			final Object cb = flip(b);
			if (ca == cb) {
				pairs++;
				assertEquals(score + 50, JAXController.instance.getINT(Property.GAME_SCORE));
				assertEquals(pairs == table.getChildCount() / 2 ? dialogs + 1 : dialogs, ShadowDialog.getShownDialogs().size());
				if (pairs < table.getChildCount() / 2)
					assertNull(flip(a)); // a found pair stays up
			} else {
				misses++;
				assertEquals(score, JAXController.instance.getINT(Property.GAME_SCORE));
				idle(500); // both turn back, and stay so
				assertTrue(faceDown(a) && faceDown(b));
				final View turned = a;
				known.computeIfAbsent(ca, c -> new ArrayList<>()).add(turned);
				known.computeIfAbsent(cb, c -> new ArrayList<>()).add(b);
			}
		}
		return misses;
	}

	/** The card shows the last frame of its turn back: its back. */
	private static boolean faceDown(View card) {
		final AnimationDrawable turn = (AnimationDrawable) ((ImageView) card).getDrawable();
		return turn.getCurrent() == turn.getFrame(turn.getNumberOfFrames() - 1);
	}

	/** Taps a card and waits for its turn; returns the character it shows, or null if it did not turn. */
	private static Object flip(View card) {
		JAXController.instance.putOBJECT(Property.MATCHIMAL, null);
		tap(card);
		idle(200);
		return JAXController.instance.getOBJECT(Property.MATCHIMAL);
	}

	/** A finger drags across the reel at height y, from x1 to x2 (fractions of its size), in ten moves. */
	private static void reel(View rod, float y, float x1, float x2) {
		final long t = SystemClock.uptimeMillis();
		final float w = rod.getWidth(), h = rod.getHeight() * y;
		rod.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * x1, h, 0));
		for (int i = 1; i <= 10; i++)
			rod.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, w * (x1 + (x2 - x1) * i / 10), h, 0));
		rod.dispatchTouchEvent(MotionEvent.obtain(t, t + 170, MotionEvent.ACTION_UP, w * x2, h, 0));
	}

	/** Time passes and the screen is drawn anew every 50 ms, as a device draws it. */
	private void frames(long ms) {
		final View decor = app.get().getWindow().getDecorView();
		if (display == null)
			display = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		for (long t = 0; t < ms; t += 50) {
			idle(50);
			decor.draw(new Canvas(display));
		}
	}

	/** The round's clock runs out: its countdown, ticking each second of real time, ends the round. */
	private static void timeRunsOut() throws InterruptedException {
		final Dialog before = ShadowDialog.getLatestDialog();
		JAXController.instance.putINT(Property.GAME_TIME, 0);
		for (int i = 0; i < 30 && ShadowDialog.getLatestDialog() == before; i++) {
			Thread.sleep(100);
			idle(0);
		}
	}

	private void start() throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		app = Screens.home();
	}

	private android.support.v4.app.Fragment fragment() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View screen() {
		return fragment().getView();
	}

	/** The button of the game in the middle of the carousel, when it is open. */
	private static View open(View screen) {
		final ArcadeCarousel carousel = (ArcadeCarousel) screen.findViewById(R.id.carousel);
		for (int i = 0; i < carousel.getChildCount(); i++) {
			final View page = carousel.getChildAt(i);
			final View b = page.findViewById(R.id.ss_arcade_btn);
			if (b instanceof ArcadeItemButton && b.isEnabled()
					&& Math.round((page.getLeft() - carousel.getScrollX() - carousel.getPaddingLeft()) / (float) (page.getWidth() + 50)) == 0)
				return b;
		}
		return null;
	}
}
