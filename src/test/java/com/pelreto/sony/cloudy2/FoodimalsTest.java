/*
 * Walks the Meet the Foodimals screens from Home in landscape. Setup fixes every media duration at
 * 3000 ms, records each MediaPlayer shadow as it is created, places the expansion zip and opens
 * Home. Tests tap views found by description or word on the current fragment, and set C2Model's
 * unlock flags directly. They then check visibility, selection (the glow), the fragment shown, and
 * which clip or sound played. Clips come from the newest recorded player with a source, sounds
 * from SFX's private SoundPool read by reflection. One test destroys and relaunches the activity
 * to see that an opened glow stays off.
 */
package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byWord;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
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
import org.robolectric.shadows.ShadowMediaPlayer;

import android.content.pm.ActivityInfo;
import android.media.SoundPool;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.pelreto.sony.cloudy2.model.C2Model;

/** Meet the Foodimals, from Home as a user taps it: the board, the pages, their clips and pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class FoodimalsTest {
	/**
	 * The eleven foodimals hidden on the board until their games are won.
	 */
	private static final int[] ELEVEN = {R.id.foodimal_barry, R.id.foodimal_beetmeat, R.id.foodimal_cake,
			R.id.foodimal_cantelope, R.id.foodimal_carrot, R.id.foodimal_leek, R.id.foodimal_marshmallow,
			R.id.foodimal_pickles, R.id.foodimal_sasquash, R.id.foodimal_susheep, R.id.foodimal_watermelophant};
	/**
	 * Names found on the board from the first visit.
	 */
	private static final String[] ALWAYS = {"Bananostrich", "Cheespider", "Flamango", "Fruitcockatiel",
			"Mosquitoast", "Shrimppanzee", "Steve", "Tacodile", "Wildscallion"};
	/**
	 * Filled by the create listener in start(), oldest first, so clip() can take the newest.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<BaseFragActivity> app;

	@Before
	public void start() throws IOException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Each new player's shadow is kept, so the clip started by a tap can be inspected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Expansion.place(RuntimeEnvironment.getApplication());
		launch();
	}

	@After
	public void stop() {
		app.pause().stop().destroy();
	}

	@Test
	public void theBoardHidesLockedFoodimalsUntilTheirGamesAreWonThenTheyGlow() {
		board();
		// The board asks for sensor landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.get().getRequestedOrientation());
		for (String name : ALWAYS)
			assertNotNull(name, find(name));
		for (int id : ELEVEN)
			assertEquals(View.INVISIBLE, view(id).getVisibility());
		assertNotNull(find("Pickles locked"));
		tap("Back");
		assertTrue(screen() instanceof MainMenuFragment);
		tap("Home");
		// After Unlock All Games, all eleven are visible and selected, that is, glowing.
		tap("Unlock All Games");
		board();
		for (int id : ELEVEN)
			assertTrue(view(id).getVisibility() == View.VISIBLE && view(id).isSelected());
	}

	@Test
	public void aPageOpensLockedOrUnlockedAndItsClipPlaysAndReturns() {
		board();
		tap("Pickles locked");
		assertTrue(screen() instanceof FoodimalFragment);
		// A locked page offers no clip.
		assertNull(find("Clip 1"));
		tap("Back");
		// With fishingunlocked set, Pickles' page reopened from Home offers its clip.
		C2Model.instance.fishingunlocked = true;
		tap("Back");
		tap("Foodimals");
		tap("Pickles");
		tap("Clip 1");
		assertTrue(screen() instanceof VideoFragment);
		// The clip plays the raw pickles1 resource.
		assertTrue(clip().getSourceUri().toString().endsWith("/res/raw/pickles1.mp4"));
		assertTrue(clip().isReallyPlaying());
		// 3100 ms passes the 3000 ms duration the provider reports, so the clip ends and the page
		// comes back.
		idle(3100);
		assertTrue(screen() instanceof FoodimalFragment);
		assertNotNull(find("Clip 1"));
	}

	@Test
	public void aPictureOpensFullScreenAndCloses() {
		// Set before the board opens, so the board is built with it.
		C2Model.instance.cheespiderunlocked = true;
		board();
		tap("Carrot");
		tap("Picture 1");
		assertTrue(screen() instanceof GalleryFragment);
		assertTrue(screen().getView().isClickable());
		final ImageView picture = (ImageView) view(R.id.gallery_image);
		// The full-screen picture is checked by the resource it was created from.
		assertEquals(R.drawable.video_carrot1, shadowOf(picture.getDrawable()).getCreatedFromResId());
		tap("Close");
		assertTrue(screen() instanceof FoodimalFragment);
		assertNotNull(find("Picture 1"));
	}

	/** Opening a glowing foodimal ends its glow, for good: the flag is kept in the preferences. */
	@Test
	public void theGlowIsGoneOnceOpenedAlsoAfterARestart() {
		winAll();
		board();
		tap("Pickles");
		tap("Back");
		assertFalse(view(R.id.foodimal_pickles).isSelected());
		assertTrue(view(R.id.foodimal_cantelope).isSelected());
		app.pause().stop().destroy();
		// C2Model.instance and the preferences outlive the activity, so after relaunch pickles is
		// visible but stays unlit.
		launch();
		board();
		assertTrue(view(R.id.foodimal_pickles).getVisibility() == View.VISIBLE && !view(R.id.foodimal_pickles).isSelected());
		assertTrue(view(R.id.foodimal_cantelope).isSelected());
	}

	/** Cake, leek and steve have no page; barry says his line only once he is unlocked. */
	@Test
	public void cakeLeekAndSteveSayTheirLineAndStayOnTheBoard() throws Exception {
		board();
		tap("Barry locked");
		assertTrue(screen() instanceof FoodimalFragment);
		// Locked barry opens a page but says nothing.
		assertFalse(played(R.raw.barry));
		tap("Back");
		winAll();
		tap("Back");
		tap("Foodimals");
		final Fragment board = screen();
		tap("Cake");
		tap("Leek");
		tap("Steve");
		// The same fragment is still shown: cake, leek and steve open no page.
		assertEquals(board, screen());
		assertTrue(played(R.raw.cake) && played(R.raw.leek) && played(R.raw.steve_steve));
		assertFalse(view(R.id.foodimal_cake).isSelected() || view(R.id.foodimal_leek).isSelected());
		// Tapping them sets their glowed flags, so they stop glowing.
		assertTrue(C2Model.instance.cakeglowed && C2Model.instance.leekglowed);
		tap("Barry");
		assertTrue(played(R.raw.barry));
	}

	private void launch() {
		app = Screens.home();
	}

	/** Home, Cloudy Shake, Foodimals. */
	private void board() {
		tap("Cloudy Shake");
		tap("Foodimals");
		assertTrue(screen() instanceof MeetFoodimalsFragment);
	}

	/** Each of the five games won while synced, as its win dialog sets the model's flags. */
	private static void winAll() {
		C2Model.instance.fishingunlocked = true;
		C2Model.instance.matchimalunlocked = true;
		C2Model.instance.barryunlocked = true;
		C2Model.instance.foodimalunlocked = true;
		C2Model.instance.cheespiderunlocked = true;
	}

	private Fragment screen() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View view(int id) {
		return screen().getView().findViewById(id);
	}

	private void tap(String name) {
		final View view = find(name);
		// Fails with the missing name instead of a NullPointerException.
		assertNotNull("no button " + name, view);
		view.performClick();
		idle(0);
	}

	/** The visible view of that description or word on the current screen. */
	private View find(String name) {
		return byWord(screen().getView(), name);
	}

	private ShadowMediaPlayer clip() {
		for (int i = players.size() - 1; i >= 0; i--)
			if (players.get(i).getSourceUri() != null)
				return players.get(i);
		throw new AssertionError("no clip");
	}

	private static boolean played(int sound) throws ReflectiveOperationException {
		final Field pool = SFX.class.getDeclaredField("soundpool");
		pool.setAccessible(true);
		// True if the SoundPool's shadow recorded that resource as played.
		return shadowOf((SoundPool) pool.get(SFX.getInstance())).wasResourcePlayed(sound);
	}
}
