package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byWord;
import static com.pelreto.sony.cloudy2.Screens.dialog;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageButton;

import com.pelreto.sony.cloudy2.view.BarryButtonDecoy;
import com.pelreto.sony.cloudy2.view.BarryButtonReal;
import com.pelreto.sony.cloudy2.view.FindFlatView;

/** Games 102-104 as a user plays them: launcher, Home, Unlock All, Games, the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class TickleFindSpiderTest {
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
	public void aTickleScoresAndADecoyDoesNot() throws Exception {
		open(2);
		press("Start");
		doubleTap(first(screen(), BarryButtonDecoy.class));
		assertEquals(0, score());
		doubleTap(first(screen(), BarryButtonReal.class));
		assertEquals(1, score());
	}

	@Test
	public void tickleIsWonOnTheTimerAtTheTargetAndEveryRoundHasAFreshBarry() throws Exception {
		open(2);
		press("Start");
		for (int i = 0; i < 5; i++)
			doubleTap(first(screen(), BarryButtonReal.class));
		timeUp();
		press("Next");
		press("Start");
		doubleTap(first(screen(), BarryButtonReal.class));
		assertEquals(1, score());
		timeUp();
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Time's up!"));
	}

	@Test
	public void theFlatTargetIsFoundInEveryRoundAndTimeRunningOutLoses() throws Exception {
		open(3);
		press("Start");
		timeUp();
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Time's up!"));
		for (int round = 1; round <= 3; round++) {
			press("Start");
			assertEquals(View.VISIBLE, screen().findViewById(R.id.foodimal_hint).getVisibility());
			final FindFlatView pages = (FindFlatView) screen().findViewById(R.id.faf_flatview);
			ImageButton target = null;
			// Swipe on until the page with the target shows (one of five pages).
			for (int i = 0; i < 10 && (target = first(pages, ImageButton.class)) == null; i++)
				drag(pages, 1000, 100);
			tap(target);
			assertEquals(1, score());
			press(round < 3 ? "Next" : "Back");
		}
		assertTrue(fragment() instanceof SSArcadeFragment);
	}

	@Test
	public void aWebHitScoresAndAChesterEscapingLoses() throws Exception {
		open(4);
		press("Start");
		final View spider = screen().findViewById(R.id.cheespider_spider);
		// The spider keeps firing in the middle until a chester crossing it is hit.
		for (int i = 0; i < 100 && score() == 0; i++)
			doubleTap(spider, 200);
		assertEquals(1, score());
		idle(10000);
		assertNotNull(byWord(dialog().getWindow().getDecorView(), "Time's up!"));
	}

	@Test
	public void cheespiderNeverLosesOnScoreAndItsThirdRoundLeadsBackToTheArcade() throws Exception {
		open(4);
		for (int round = 1; round <= 3; round++) {
			press("Start");
			timeUp();
			assertEquals(0, score());
			press(round < 3 ? "Next" : "Back");
		}
		assertTrue(fragment() instanceof SSArcadeFragment);
	}

	/** Home, Unlock All Games, Games, swipes to the game at index, and taps it. */
	private void open(int index) throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		app = Screens.home();
		tap(byWord(screen(), "Unlock All Games"));
		tap(byWord(screen(), "Games"));
		for (int i = 0; i < index; i++)
			drag(screen().findViewById(R.id.carousel), 800, 500);
		touch(app.get().getWindow().getDecorView(), 568, 300, 0);
		idle(300);
	}

	/** The round's clock runs out (the countdown runs on its own timer, in real time). */
	private void timeUp() throws InterruptedException {
		// The main looper runs every 100 ms, so the END_ROUND that a tick posts is handled (and
		// the timer cancelled) before the next tick can post another.
		for (int i = 0; i < 30 && dialog() == null; i++) {
			JAXController.instance.putINT(CLOUDY2.Property.GAME_TIME, 0);
			Thread.sleep(100);
			idle(0);
		}
	}

	private static int score() {
		return JAXController.instance.getINT(CLOUDY2.Property.GAME_SCORE);
	}

	private android.support.v4.app.Fragment fragment() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View screen() {
		return fragment().getView();
	}

	private void press(String word) {
		tap(byWord(dialog().getWindow().getDecorView(), word));
	}

	/** Lets ms pass on the main looper, the screen drawn every 16 ms at its time as a device draws
	 * it (scrolls and view animations step when drawn). */
	private void idle(long ms) {
		final View decor = app == null ? null : app.get().getWindow().getDecorView();
		if (decor != null && frame == null) {
			frame = new Canvas(Bitmap.createBitmap(decor.getWidth() / 8, decor.getHeight() / 8, Bitmap.Config.ARGB_8888));
			frame.scale(1 / 8f, 1 / 8f); // small, to be quick
		}
		for (long t = 0; t < ms || t == 0; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(16, ms - t)));
			if (decor != null) {
				ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
				decor.draw(frame);
			}
		}
	}

	private Canvas frame;

	private void touch(View v, float x, float y, long after) {
		Screens.touch(v, x, y);
		idle(after);
	}

	private void tap(View v) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 300);
	}

	/** Two taps 100 ms apart, then what they set off runs on (Barry slides away in 600 ms). */
	private void doubleTap(View v) {
		doubleTap(v, 900);
	}

	private void doubleTap(View v, long after) {
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, 100);
		touch(v, v.getWidth() / 2f, v.getHeight() / 2f, after);
	}

	private void drag(View v, float x1, float x2) {
		Screens.swipe(v, x1, x2);
		idle(1000);
	}

	/** The first shown view of exactly the type, in drawing order. */
	private static <T extends View> T first(View view, Class<T> type) {
		return type.cast(Screens.find(view, true, v -> v.getClass() == type));
	}
}
