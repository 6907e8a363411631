/*
 * Drives the app from its Home screen through the Cloudy Shake menu, tapping views by content
 * description and checking which fragment fills the main container. Each test builds a fresh Home
 * with Screens.home after the expansion file is placed. Every media player the app creates is
 * recorded, so clip() and music() can pick the newest clip or the looping music. The media info
 * provider gives every source a length of 3000 ms, so idling 3100 ms lets a clip finish and
 * control come back. Links are fed straight to the page's WebViewClient, and started() reads the
 * next activity the app launched.
 */
package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.pelreto.android.x.Parameters;
import com.pelreto.sony.cloudy2.cmd.TestVideo;

/** The Cloudy Shake menu and its screens, from Home as a user taps them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class MainMenuTest {
	/**
	 * Filled by the create listener in creation order; clip() and music() scan it from the end, so
	 * the newest matching player wins.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<BaseFragActivity> app;

	@Before
	public void start() throws IOException {
		// The device plays whatever it is given for three seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// Set before Home is built, so players created during startup, such as the music, are
		// recorded too.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		Expansion.place(RuntimeEnvironment.getApplication());
		app = Screens.home();
	}

	@After
	public void stop() {
		// Runs the whole lifecycle down to destroy, so each test's activity is gone before the
		// next test builds its own.
		app.pause().stop().destroy();
	}

	@Test
	public void menuButtonsOpenTheirScreensAndHomeReturns() {
		tap("Cloudy Shake");
		assertTrue(screen() instanceof MainMenuFragment);
		// The menu asks for sensor portrait even though the test configuration is landscape.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.get().getRequestedOrientation());
		tap("Instructions");
		assertTrue(screen() instanceof InstructionsFragment);
		tap("Close");
		assertTrue(screen() instanceof MainMenuFragment);
		tap("Home");
		assertTrue(screen() instanceof SSMainFragment);
	}

	@Test
	public void infoOpensOverTheScreenAndCloses() {
		final Fragment home = screen();
		tap("Info");
		assertTrue(screen() instanceof InfoFragment);
		// Info shows over Home rather than replacing it: Home stays resumed, and the Info view is
		// clickable, so it takes the touches instead of the screen beneath.
		assertTrue(home.isResumed() && screen().getView().isClickable());
		tap("Close");
		assertEquals(home, screen());
		// Closing Info leaves no back stack entry behind.
		assertEquals(0, app.get().getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void webPageLinksGoBackToAPlayerOrThroughLeavingToTheBrowser() throws IOException {
		tap("Cloudy Shake");
		tap("MoreCloudy");
		final String page = app.get().getString(R.string.cloudy1_live);
		assertEquals(page, shadowOf(webview()).getLastLoadedUrl());
		final List<String> links = new ArrayList<>();
		// The \A delimiter matches only at the start of input, so next() returns the whole page as
		// one token.
		try (Scanner in = new Scanner(app.get().getAssets().open(page.replace("file:///android_asset/", "")), "UTF-8")) {
			final Matcher href = Pattern.compile("href=\"([^\"]+)\"").matcher(in.useDelimiter("\\A").next());
			// Collects every href in page order and turns &amp; back into &, so each link equals
			// the URL the WebView would hand to its client.
			while (href.find())
				links.add(href.group(1).replace("&amp;", "&"));
		}
		// The steps below rely on this order: the last link leaves the app, the middle one is a
		// clip, and the first returns to the menu.
		assertEquals(3, links.size());

		// The app takes the outside link itself and first asks on LeavingFragment; only Yes starts
		// a VIEW intent for it, and the web screen stays.
		assertTrue(click(links.get(2)));
		assertTrue(screen() instanceof LeavingFragment);
		tap("Yes");
		assertEquals(links.get(2), started().getDataString());
		assertTrue(screen() instanceof MoreCloudyFragment);

		// A clip link starts a VIEW intent typed video/mp4 straight away, with no leaving screen.
		assertTrue(click(links.get(1)));
		final Intent clip = started();
		assertEquals(links.get(1), clip.getDataString());
		assertEquals("video/mp4", clip.getType());

		assertTrue(click(links.get(0)));
		assertTrue(screen() instanceof MainMenuFragment);
	}

	@Test
	public void buyOpensItsStoreInTheBrowserOrStays() {
		tap("Cloudy Shake");
		tap("DVD");
		tap("Buy disc");
		assertTrue(screen() instanceof LeavingFragment);
		tap("Yes");
		// Only the store address prefix is checked, not the rest of the URL.
		assertTrue(started().getDataString().startsWith("http://www.amazon.com/"));
		assertTrue(screen() instanceof BuyCloudy1Fragment);
		tap("Buy digital");
		// Declining on the leaving screen returns to the buy screen.
		tap("No");
		assertTrue(screen() instanceof BuyCloudy1Fragment);
	}

	@Test
	public void officialGameOpensTheMarket() {
		tap("Cloudy Shake");
		tap("Game");
		assertTrue(screen() instanceof LeavingStoreFragment);
		tap("Yes");
		assertEquals("market://details?id=com.playfirst.cloudy", started().getDataString());
		assertTrue(screen() instanceof MainMenuFragment);
	}

	@Test
	public void aMapLocationPlaysItsClipsInTurnAndStopsPulsing() {
		tap("Cloudy Shake");
		tap("DVD");
		tap("Map");
		assertTrue(screen() instanceof SwallowFallsMapFragment);
		final ImageButton earls = (ImageButton) screen().getView().findViewById(R.id.earls);
		// An unvisited location pulses: its drawable is an AnimationDrawable that is running.
		assertTrue(((AnimationDrawable) earls.getDrawable()).isRunning());
		// Two visits to one location play its two clips, in either order. After both, the pulse
		// stops and a preference named after the location is true.
		final String first = play("earls"), second = play("earls");
		assertTrue(first.matches(".*/res/raw/earl(in|out)\\.mp4"));
		assertTrue(second.matches(".*/res/raw/earl(in|out)\\.mp4"));
		assertNotEquals(first, second);
		assertFalse(((AnimationDrawable) earls.getDrawable()).isRunning());
		assertTrue(app.get().getSharedPreferences("Cloudy2Preferences", Context.MODE_PRIVATE).getBoolean("earls", false));
		// This location has a single clip, grassy.mp4.
		assertTrue(play("grassy").endsWith("/res/raw/grassy.mp4"));
	}

	@Test
	public void trailerPlaysInPlaceOfTheMenuWithoutMusicAndReturns() throws IOException {
		tap("Cloudy Shake");
		tap("Trailer");
		assertTrue(screen() instanceof TrailerFragment);
		final ShadowMediaPlayer clip = clip();
		assertTrue(clip.getSourceUri().toString().endsWith("/res/raw/trailer.mp4"));
		// The trailer pauses the background music while it plays; music() finds the player loaded
		// from R.raw.loop.
		assertTrue(clip.isReallyPlaying() && !music().isReallyPlaying());
		// The expansion file serves the clip the player was given.
		try (AssetFileDescriptor served = app.get().getContentResolver().openAssetFileDescriptor(clip.getSourceUri(), "r")) {
			assertEquals(16, served.getLength());
		}
		// 3100 ms is just past the 3000 ms length set in start(), so the clip completes, the menu
		// returns and the music plays again.
		idle(3100);
		assertTrue(screen() instanceof MainMenuFragment);
		assertTrue(music().isReallyPlaying());
	}

	@Test
	public void aClipThatFailsSaysSoAndPops() {
		final String url = "file:///sdcard/missing.mp4";
		// setDataSource throws for this URL, so the video screen fails as soon as it loads the
		// clip.
		ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("no such clip"));
		new TestVideo().invoke(new Parameters("url=" + url), 0);
		idle(0);
		assertEquals(app.get().getString(R.string.videofailure), ShadowToast.getTextOfLatestToast());
		// After the failure toast, the video screen is popped and Home is back.
		assertTrue(screen() instanceof SSMainFragment);
	}

	/** Info keeps the screen under it; a later push that sets no keep (TestVideo) replaces it. */
	@Test
	public void afterInfoAPushWithoutKeepReplacesTheScreen() {
		final Fragment home = screen();
		tap("Info");
		tap("Close");
		new TestVideo().invoke(new Parameters("url=file:///sdcard/clip.mp4"), 0);
		idle(0);
		assertTrue(screen() instanceof VideoFragment);
		// Home is removed, not kept under the video as it is under Info.
		assertFalse(home.isAdded());
		assertEquals("file:///sdcard/clip.mp4", clip().getSourceUri().toString());
	}

	/** BaseFragActivity lets a push name no fragment (SelectFoodimal without activity does so). */
	@Test
	public void aPushThatNamesNoFragmentChangesNothing() {
		final Fragment home = screen();
		JAXController.instance.putSTRING(CLOUDY2.Property.PUSH_ACTIVITY, null);
		JAXController.instance.action(CLOUDY2.Action.PUSH_ACTIVITY);
		idle(0);
		assertEquals(home, screen());
	}

	private Fragment screen() {
		// Whatever sits in the main container counts as the current screen, including Info when it
		// is open.
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private void tap(String name) {
		// Searches only the current screen's view tree, so a button on a screen beneath is never
		// tapped.
		final View view = find(screen().getView(), name);
		assertNotNull("no button " + name, view);
		view.performClick();
		// Runs the posted work, such as fragment transactions, before the next check.
		idle(0);
	}

	private static View find(View view, String name) {
		// With shown false, hidden views are searched too. String.valueOf turns a missing
		// description into "null", so views without a description don't match a button's name.
		return Screens.find(view, false, v -> name.equals(String.valueOf(v.getContentDescription())));
	}

	/** Taps a map location and lets its clip play to the end; gives the clip's address. */
	private String play(String location) {
		tap(location);
		assertTrue(screen() instanceof VideoFragment);
		// Read before idling, while the clip's player is still the newest with a URI.
		final String source = clip().getSourceUri().toString();
		idle(3100);
		assertTrue(screen() instanceof SwallowFallsMapFragment);
		return source;
	}

	private ShadowMediaPlayer clip() {
		// Newest first, so a clip from an earlier visit is passed over once a newer one exists.
		for (int i = players.size() - 1; i >= 0; i--)
			if (players.get(i).getSourceUri() != null)
				return players.get(i);
		throw new AssertionError("no clip");
	}

	private ShadowMediaPlayer music() {
		for (int i = players.size() - 1; i >= 0; i--)
			if (players.get(i).getSourceResId() == R.raw.loop)
				return players.get(i);
		throw new AssertionError("no music");
	}

	private WebView webview() {
		return (WebView) screen().getView().findViewById(R.id.webview);
	}

	/** The page has loaded and the user follows a link; true when the app takes it over. */
	private boolean click(String url) {
		final WebViewClient client = shadowOf(webview()).getWebViewClient();
		// Reports the page as finished loading before the link is followed, as it would be for a
		// user.
		client.onPageFinished(webview(), shadowOf(webview()).getLastLoadedUrl());
		final boolean taken = client.shouldOverrideUrlLoading(webview(), url);
		// Any screen change caused by the link is posted, so it runs here, before the caller
		// checks the screen.
		idle(0);
		return taken;
	}

	private Intent started() {
		// getNextStartedActivity takes each intent off the queue, so successive calls see
		// successive launches, and null means nothing was started.
		final Intent intent = shadowOf(app.get()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent;
	}
}
