/*
 * Runs the app against DiscPlayer instances in this JVM that reach it over mDNS. Checks the sync
 * flag kept in JAXController and the messages each player collects in its received list. Before
 * each test the mDNS port property is set from the process id and its old value kept. After each
 * test the activity and every open player are closed, and the sync flag and status message are
 * reset, since JAXController.instance outlives a test. Network work runs on other threads, so
 * until() polls in real time while idling the main looper. last(), title(), playing() and scores()
 * read received under its lock.
 */
package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byWord;
import static com.pelreto.sony.cloudy2.Screens.dialog;
import static com.pelreto.sony.cloudy2.Screens.drag;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static com.pelreto.sony.cloudy2.Screens.tap;
import static com.pelreto.sony.cloudy2.Screens.touch;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelreto.sony.cloudy2.model.C2Game;
import com.pelreto.sony.cloudy2.model.C2GameManager;
import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.talk.FoodimalSelectorStatusMessage;
import com.pelreto.sony.cloudy2.talk.JumpTitleMessage;
import com.pelreto.sony.cloudy2.talk.MatchimalStatusMessage;
import com.pelreto.sony.cloudy2.talk.PlaybackStatus;
import com.pelreto.talk.Message;
import com.pelreto.talk.messages.PlayMediaMessage;

import discplayer.DiscPlayer;

/**
 * The app with the disc-player stand-in in this JVM, on an mDNS port of this JVM's own (so that
 * no other test run on this machine is a peer).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class SyncTest {
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Every player still open; leave() closes them. A test that closes one itself also removes it
	 * from this list.
	 */
	private final List<DiscPlayer> discs = new ArrayList<>();
	private ActivityController<BaseFragActivity> app;
	/**
	 * The property's previous value, as returned by setProperty, restored in leave().
	 */
	private String port;

	@Before
	public void ownPort() {
		// The port falls between 20000 and 39999. For example, pid 123456 gives 123456 % 20000 =
		// 3456, so port 23456.
		port = System.setProperty("net.mdns.port", String.valueOf(20000 + ProcessHandle.current().pid() % 20000));
		Expansion.forget();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	@After
	public void leave() {
		if (app != null)
			app.pause().stop().destroy();
		for (DiscPlayer d : discs)
			d.close();
		// a new process starts unsynced
		JAXController.instance.putBOOL(CLOUDY2.Property.SYNC_STATE, false);
		// Cleared as well, since backAsEnteringGivesUpClosesTheDialog stores a status message of
		// its own.
		JAXController.instance.putOBJECT(CLOUDY2.Property.STATUS_MESSAGE, null);
		System.setProperty("net.mdns.port", port);
	}

	@Test
	public void syncFollowsThePlayerAndEnteringFailsWhenItIsGone() throws Exception {
		start();
		tap(byWord(screen(), "Games"));
		// Unsynced, the Games screen plays the arcade audio bed; once synced, it stops.
		assertTrue(bedPlays());
		final DiscPlayer disc = player();
		// Discovery and sync have 15 s of real time.
		until("synced", 15000, () -> synced());
		assertTrue(showsSynced(byWord(screen(), "Sync")));
		assertFalse(bedPlays());

		// Back home the player goes to its menu, and the Sync button stays synced.
		tap(byWord(screen(), "Back"));
		// Going back home sends a jump to title 0.
		until("title 0", 5000, () -> title(disc, 0));
		assertTrue(showsSynced(byWord(screen(), "Sync")));

		// The player stops: entering waits for it in vain, and sync drops after its timeout.
		disc.close();
		discs.remove(disc);
		tap(byWord(screen(), "Games"));
		// Synced but with no player, entering shows the progress dialog while it waits.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.ss_dlg_progress).getVisibility());
		// The 90 s covers both the failed entry and the sync timeout, counted in real time.
		until("entering failed and sync dropped", 90000, () -> dialog() != null && byWord(decor(), "Try Again") != null && !synced());
		assertFalse(showsSynced(byWord(screen(), "Sync")));

		// A player again: Try Again enters the games.
		final DiscPlayer again = player();
		until("synced again", 15000, () -> synced());
		tap(byWord(decor(), "Try Again"));
		until("the carousel", 10000, () -> fragment() instanceof SSArcadeFragment && dialog() == null);
		// Entering the games jumps the player to title 13.
		assertTrue(title(again, 13));
	}

	@Test
	public void enteringGamesSyncedShowsTheCarouselOnceThePlayerPlaysItsArcade() throws Exception {
		final DiscPlayer disc = player();
		start();
		until("synced", 15000, () -> synced());
		assertTrue(showsSynced(byWord(screen(), "Sync")));

		// press runs only the click, so the screen and the progress dialog can be checked before
		// the player's answer is handled.
		press(byWord(screen(), "Games"));
		assertTrue(fragment() instanceof SSMainFragment);
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.ss_dlg_progress).getVisibility());
		until("title 13", 5000, () -> title(disc, 13));
		// id, the 28 bytes every message has, the title
		assertEquals(4 + 28 + 4, last(disc, JumpTitleMessage.class).pack().length);
		final FoodimalSelectorStatusMessage told = last(disc, FoodimalSelectorStatusMessage.class);
		// Game 100 is selected and open, and 101 is still locked.
		assertEquals(100, told.getCurrentGameSelection());
		assertFalse(told.getGameLocked(100));
		assertTrue(told.getGameLocked(101));

		until("the carousel", 10000, () -> fragment() instanceof SSArcadeFragment && dialog() == null);
		assertFalse(bedPlays());
	}

	@Test
	public void backAsEnteringGivesUpClosesTheDialog() throws Exception {
		start();
		// Synced with a player that does not answer: entering the games waits for it in vain.
		JAXController.instance.putOBJECT(CLOUDY2.Property.STATUS_MESSAGE, new PlaybackStatus(null));
		JAXController.instance.putBOOL(CLOUDY2.Property.SYNC_STATE, true);
		tap(byWord(screen(), "Games"));
		// Back's click is handled before the change of the dialog that the wait posts as it gives up.
		touch(byWord(decor(), "Back"), 1, 1);
		final long end = System.currentTimeMillis() + 70000;
		// The give-up is seen through DialogManager's private index field, read by reflection and
		// polled in real time for up to 70 s. idle(300) then runs the dialog change it posted,
		// which must leave no dialog showing.
		while (ReflectionHelpers.getField(DialogManager.instance, "index") != DialogManager.DialogIndex.ENTERGAME_FAIL
				&& System.currentTimeMillis() < end)
			Thread.sleep(50);
		idle(300);
		assertEquals(null, dialog());
	}

	@Test
	public void aSyncedRoundTellsThePlayerItsPlaylistsAndScores() throws Exception {
		final DiscPlayer disc = player();
		start();
		final C2Game matchimals = C2GameManager.instance.getGame(101);
		matchimals.win();
		matchimals.win();
		until("synced", 15000, () -> synced());
		// After Unlock All, game 104 is reported unlocked.
		tap(byWord(screen(), "Unlock All Games"));
		tap(byWord(screen(), "Games"));
		until("the carousel", 10000, () -> fragment() instanceof SSArcadeFragment && dialog() == null);
		idle(300);
		// Swiping the carousel from x 800 to 500 moves the selection on to game 101.
		drag(screen().findViewById(R.id.carousel), 800, 500);
		until("the selection", 5000, () -> last(disc, FoodimalSelectorStatusMessage.class).getCurrentGameSelection() == 101);
		assertFalse(last(disc, FoodimalSelectorStatusMessage.class).getGameLocked(104));
		tap(selected(screen()));
		tap(byWord(decor(), "Next"));

		// Round 3 starts once the player echoes its playlist; lost, it plays the lose playlist.
		final View progress = screen().findViewById(R.id.ss_game_progress);
		// press, so the progress view is seen before the player echoes the playlist.
		press(byWord(decor(), "Start"));
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The clock holds at 60 until the player echoes playlist 66; then it counts down and the
		// progress view hides.
		assertEquals(60, JAXController.instance.getINT(CLOUDY2.Property.GAME_TIME));
		until("the countdown", 5000, () -> JAXController.instance.getINT(CLOUDY2.Property.GAME_TIME) < 60);
		assertEquals(66, last(disc, PlayMediaMessage.class).getPlaylistId());
		assertEquals(View.INVISIBLE, progress.getVisibility());
		// Ends the round with no pair found, which sends the lose playlist, 68.
		JAXController.instance.action(CLOUDY2.Action.END_ROUND);
		idle(0);
		until("the lose playlist", 5000, () -> playing(disc, 68));

		// Again, and every pair found: each score, the win playlist, the foodimals freed while synced.
		C2Model.instance.matchimalunlocked = false;
		// Emptied so that scores() counts only this round.
		disc.received.clear();
		tap(byWord(decor(), "Start"));
		until("the countdown", 5000, () -> playing(disc, 66) && JAXController.instance.getINT(CLOUDY2.Property.GAME_TIME) < 60);
		clear((ViewGroup) screen().findViewById(R.id.round3));
		until("the win playlist and the last score", 5000, () -> playing(disc, 67) && scores(disc).endsWith(" 400"));
		// Each pair adds 50, from 0 up to 400: eight pairs.
		assertEquals("0 50 100 150 200 250 300 350 400", scores(disc));
		assertNotNull(byWord(decor(), "You did it!"));
		assertTrue(C2Model.instance.matchimalunlocked);

		// Leaving the game: the arcade loop, the next game selected; Back home: title 0.
		tap(byWord(decor(), "Back"));
		until("the arcade playlist", 5000, () -> playing(disc, 50));
		// After leaving the game, the selection moves on to game 102.
		until("the next game", 5000, () -> last(disc, FoodimalSelectorStatusMessage.class).getCurrentGameSelection() == 102);
		tap(byWord(screen(), "Back"));
		until("title 0", 5000, () -> title(disc, 0));
	}

	private DiscPlayer player() throws Exception {
		final DiscPlayer d = new DiscPlayer();
		d.open();
		discs.add(d);
		return d;
	}

	private void start() throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		app = Screens.home();
	}

	private static boolean synced() {
		return JAXController.instance.getBOOL(CLOUDY2.Property.SYNC_STATE);
	}

	private static boolean showsSynced(View button) {
		final int image = shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId();
		// The sync image and a disabled button always go together.
		assertEquals(image == R.drawable.ss_sync, !button.isEnabled());
		return image == R.drawable.ss_sync;
	}

	private boolean bedPlays() {
		// True if any recorded player loaded the audio bed and is in the STARTED state.
		for (ShadowMediaPlayer p : players)
			if (p.getSourceResId() == R.raw.arcade_audio_bed_01 && p.getState() == ShadowMediaPlayer.State.STARTED)
				return true;
		return false;
	}

	private static boolean title(DiscPlayer disc, int title) {
		final JumpTitleMessage j = last(disc, JumpTitleMessage.class);
		return j != null && j.getTitleNum() == title;
	}

	private static boolean playing(DiscPlayer disc, int playlist) {
		final PlayMediaMessage p = last(disc, PlayMediaMessage.class);
		return p != null && p.getPlaylistId() == playlist;
	}

	/** The button of the game in the middle of the carousel. */
	private static View selected(View screen) {
		final ViewGroup carousel = (ViewGroup) screen.findViewById(R.id.carousel);
		for (int i = 0; i < carousel.getChildCount(); i++) {
			final View page = carousel.getChildAt(i);
			// Offset from the scroll position, in units of page width plus 50, rounded; 0 marks
			// the page in the middle. For example, width 300, left 700, scroll 350 and padding 0
			// give 350 / 350 = 1, the next page.
			if (Math.round((page.getLeft() - carousel.getScrollX() - carousel.getPaddingLeft()) / (float) (page.getWidth() + 50)) == 0)
				return page.findViewById(R.id.ss_arcade_btn);
		}
		return null;
	}

	/** Turns two cards at a time, each with each, until every pair is found. */
	private static void clear(ViewGroup table) {
		// Cards already matched; they are skipped as partners, and the outer card's loop stops
		// once it is in here.
		final Set<View> found = new HashSet<>();
		for (int i = 0; i < table.getChildCount(); i++)
			for (int j = i + 1; j < table.getChildCount() && !found.contains(table.getChildAt(i)); j++) {
				final View a = table.getChildAt(i), b = table.getChildAt(j);
				if (found.contains(b))
					continue;
				final int score = JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);
				tap(a);
				idle(200);
				tap(b);
				idle(200);
				// A higher score means the two cards matched. Otherwise the test idles another 500
				// ms before the next pair. At worst n cards take n(n-1)/2 tries.
				if (JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE) > score)
					found.addAll(Arrays.asList(a, b));
				else
					idle(500);
			}
	}

	/** The Matchimals scores the player got, in order. */
	private static String scores(DiscPlayer disc) {
		final StringBuilder s = new StringBuilder();
		// The player's threads add to received, so it is read under its lock.
		synchronized (disc.received) {
			for (Message m : disc.received)
				if (m instanceof MatchimalStatusMessage)
					s.append(' ').append(((MatchimalStatusMessage) m).getScore());
		}
		// trim drops the leading space added before the first score.
		return s.toString().trim();
	}

	/** A tap whose click has run, and nothing else yet. */
	private static void press(View v) {
		final long now = SystemClock.uptimeMillis();
		// At (1, 1), just inside the view, so the view itself gets the click.
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		// idle(0) runs only work due now, unlike Screens.tap, which idles 300 ms.
		idle(0);
	}

	private static <T extends Message> T last(DiscPlayer disc, Class<T> type) {
		synchronized (disc.received) {
			// Newest first; null if the player has received no message of that type.
			for (int i = disc.received.size() - 1; i >= 0; i--)
				if (type.isInstance(disc.received.get(i)))
					return type.cast(disc.received.get(i));
		}
		return null;
	}

	/** Lets the app's threads and the main looper run until the condition holds (or fails). */
	private static void until(String what, long ms, BooleanSupplier condition) throws InterruptedException {
		final long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			// The condition is checked before the deadline, so a condition that becomes true right
			// at the deadline still passes.
			assertTrue("waited " + ms + " ms for " + what, System.currentTimeMillis() < end);
			Thread.sleep(50);
			// Runs what the app's threads posted to the main looper since the last check.
			idle(0);
		}
	}

	private Fragment fragment() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View screen() {
		return fragment().getView();
	}

	private static View decor() {
		return dialog().getWindow().getDecorView();
	}
}
