/*
 * Robolectric tests that reach the arcade as a user does, through the launcher and Home, and check
 * the carousel, its locks, the game dialogs and what survives a restart. Each test calls start(),
 * which places the expansion file and opens Home through Screens. It then drives taps and drags
 * and reads the results from the shown fragment, its dialog, the JAXController properties and the
 * C2Model flags. Expansion.forget runs before each test, and leave() ends the activity a test
 * started. The helpers items(), open() and game() read the carousel's pages.
 */
package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byWord;
import static com.pelreto.sony.cloudy2.Screens.dialog;
import static com.pelreto.sony.cloudy2.Screens.drag;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static com.pelreto.sony.cloudy2.Screens.tap;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.view.ArcadeCarousel;
import com.pelreto.sony.cloudy2.view.ArcadeItemButton;
import com.pelreto.sony.cloudy2.view.CelebrationatorView;

/** The arcade as a user reaches it: launcher, Home, Games; the carousel, its locks and its dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class ArcadeTest {
	/**
	 * Set by start(); it stays null in a test that never starts the app, which is why leave()
	 * checks it.
	 */
	private ActivityController<BaseFragActivity> app;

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
	public void enteringUnsyncedShowsTheCarouselWithOnlyTheFirstGameOpen() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		assertTrue(fragment() instanceof SSArcadeFragment);
		final ArcadeCarousel carousel = (ArcadeCarousel) screen().findViewById(R.id.carousel);
		// The carousel opens on page 50, ten rounds of the five games in, and the stored selection
		// is the first game, 0.
		assertEquals(5 * 10, carousel.getCurrentItem());
		assertEquals(0, JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION));
		// Game 100 is on the middle page and unlocked; every other game is locked.
		final java.util.Set<Integer> games = new java.util.HashSet<>();
		for (ArcadeItemButton b : items(carousel)) {
			final int game = game(carousel, (View) b.getParent());
			games.add(game);
			// Only game 0 is enabled and only its lock is hidden; the hidden lock must be
			// INVISIBLE, not GONE.
			assertEquals(game == 0, b.isEnabled());
			assertEquals(game == 0 ? View.INVISIBLE : View.VISIBLE, ((View) b.getParent()).findViewById(R.id.ss_arcade_lock).getVisibility());
		}
		// The laid-out pages together show all five games.
		assertEquals(5, games.size());
	}

	@Test
	public void swipingMovesTheSelectionALockedGameStaysShutAndBackLeaves() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		final ArcadeCarousel carousel = (ArcadeCarousel) screen().findViewById(R.id.carousel);
		drag(carousel, 800, 500);
		// After the drag the carousel is one page on, and the stored selection follows it to 1.
		assertEquals(5 * 10 + 1, carousel.getCurrentItem());
		assertEquals(1, JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION));

		// Taps the arcade button on the page with the "Locked" label; the arcade must stay shown
		// with no dialog open.
		tap(((View) byWord(carousel, "Locked").getParent()).findViewById(R.id.ss_arcade_btn));
		assertTrue(fragment() instanceof SSArcadeFragment);
		assertNull(dialog());

		tap(byWord(screen(), "Back"));
		assertTrue(fragment() instanceof SSMainFragment);
		tap(byWord(screen(), "Games"));
		assertTrue(fragment() instanceof SSArcadeFragment);
	}

	@Test
	public void tappingTheOpenGameOpensItWithItsFirstInstructions() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		tap(open(screen()));
		assertTrue(fragment() instanceof SSFishingFragment);
		assertEquals(100, ((C2Game) JAXController.instance.getOBJECT(CLOUDY2.Property.SELECTED_GAME)).gameid);
		// Opening a game shows its first round's instructions in a dialog.
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Pickle Fishing: Round 1"));

		tap(byWord(dialog().getWindow().getDecorView(), "Start"));
		assertNull(dialog());
		// Start closes the dialog and sets the round's time, 45 here.
		assertEquals(45, JAXController.instance.getINT(CLOUDY2.Property.GAME_TIME));
	}

	@Test
	public void unlockAllOpensEveryGameAndFreesTheFoodimals() throws Exception {
		start();
		final TextView unlock = (TextView) byWord(screen(), "Unlock All Games");
		tap(unlock);
		assertEquals("UNLOCKED", unlock.getText().toString());
		final C2Model m = C2Model.instance;
		assertTrue(m.fishingunlocked && m.matchimalunlocked && m.barryunlocked && m.foodimalunlocked && m.cheespiderunlocked);

		tap(byWord(screen(), "Games"));
		for (ArcadeItemButton b : items((ViewGroup) screen().findViewById(R.id.carousel))) {
			assertTrue(b.isEnabled());
			assertEquals(View.INVISIBLE, ((View) b.getParent()).findViewById(R.id.ss_arcade_lock).getVisibility());
		}
	}

	@Test
	public void theLastGameWonBringsTheCelebrationPageWhichCelebrates() throws Exception {
		start();
		final C2Game last = C2GameManager.instance.getGame(104);
		for (int round = 1; round <= 3; round++)
			last.win();
		tap(byWord(screen(), "Games"));
		final ArcadeCarousel carousel = (ArcadeCarousel) screen().findViewById(R.id.carousel);
		drag(carousel, 300, 600);
		// The drag lands on selection 5, one past the five games, where the page has the Celebrate
		// button.
		assertEquals(5, JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION));

		final CelebrationatorView overlay = (CelebrationatorView) screen().findViewById(R.id.celebrationator_splat).getParent();
		assertEquals(View.INVISIBLE, overlay.getVisibility());
		Thread.sleep(500); // the splat frames load on their own thread
		tap(byWord(carousel, "Celebrate"));
		assertEquals(View.VISIBLE, overlay.getVisibility());
		assertNotNull(screen().findViewById(R.id.celebrationator_top).getAnimation());
		// After 3000 ms of main-looper time the celebration has ended and the overlay is hidden
		// again.
		idle(3000);
		assertEquals(View.INVISIBLE, overlay.getVisibility());
	}

	@Test
	public void locksAndFreedFoodimalsSurviveARestart() throws Exception {
		start();
		tap(byWord(screen(), "Unlock All Games"));
		app.pause().stop().destroy();
		// Cleared only in memory, so the check after the restart shows the flag is read back from
		// what the app kept.
		C2Model.instance.cheespiderunlocked = false;

		start();
		assertTrue(C2Model.instance.cheespiderunlocked);
		for (C2Game g : C2GameManager.instance.getGames())
			assertFalse(g.locked);
	}

	@Test
	public void roundAndSyncDialogsFollowTheirButtons() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		tap(open(screen()));
		tap(byWord(dialog().getWindow().getDecorView(), "Start"));

		// Round 1 won: Next shows round 2's instructions in the same dialog.
		JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, 3);
		// A score of 3 ends the round as won; the score of 0 below ends it as lost.
		JAXController.instance.action(CLOUDY2.Action.END_ROUND);
		final Dialog won = dialog();
		assertNotNull(byWord(won.getWindow().getDecorView(), "Round 1 complete!"));
		tap(byWord(won.getWindow().getDecorView(), "Next"));
		// Next keeps the same dialog and fills it with the next round's instructions.
		assertSame(won, dialog());
		assertNotNull(byWord(won.getWindow().getDecorView(), "Pickle Fishing: Round 2"));
		tap(byWord(won.getWindow().getDecorView(), "Start"));

		// Round 2 lost: try again, and Back leaves for the arcade.
		JAXController.instance.putINT(CLOUDY2.Property.GAME_SCORE, 0);
		JAXController.instance.action(CLOUDY2.Action.END_ROUND);
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Time's up!"));
		tap(byWord(dialog().getWindow().getDecorView(), "Back"));
		assertNull(dialog());
		assertTrue(fragment() instanceof SSArcadeFragment);

		// Not synced, the Sync button explains how to sync; Close closes it.
		tap(byWord(screen(), "Sync"));
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Not synced"));
		tap(byWord(dialog().getWindow().getDecorView(), "Close"));
		assertNull(dialog());
	}

	private void start() throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		app = Screens.home();
	}

	private Fragment fragment() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View screen() {
		return fragment().getView();
	}

	/** The button of an unlocked game. */
	private static View open(View screen) {
		for (ArcadeItemButton b : items((ViewGroup) screen.findViewById(R.id.carousel)))
			if (b.isEnabled())
				return b;
		// Null when every game is locked.
		return null;
	}

	/** The game a page shows, counted from the selected page (pages repeat the five games). */
	private static int game(ArcadeCarousel carousel, View page) {
		final int sel = JAXController.instance.getINT(CLOUDY2.Property.ARCADE_SELECTION);
		// The page's distance from the scrolled start, in steps of one page width plus 50 px,
		// rounded. For example, 900 px with 400 px pages gives 900 / 450 = 2, so this is slot 2.
		final int slot = Math.round((page.getLeft() - carousel.getScrollX() - carousel.getPaddingLeft()) / (float) (page.getWidth() + 50));
		// Slot 2 from selection 4 gives game (4 + 2) % 5 = 1. The double modulo keeps negative
		// slots in range: selection 0 with slot -1 gives (-1 % 5 + 5) % 5 = 4.
		return ((sel + slot) % 5 + 5) % 5;
	}

	private static List<ArcadeItemButton> items(ViewGroup carousel) {
		final List<ArcadeItemButton> list = new ArrayList<>();
		for (int i = 0; i < carousel.getChildCount(); i++) {
			// Children without an arcade button are skipped, so the list can be shorter than the
			// child count.
			final View b = carousel.getChildAt(i).findViewById(R.id.ss_arcade_btn);
			if (b != null)
				list.add((ArcadeItemButton) b);
		}
		return list;
	}
}
