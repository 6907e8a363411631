/*
 * Drives the blending screens through Robolectric the way a user would, from Home into the food
 * selector, then blender, meter and drink. Setup registers an accelerometer, gives every media
 * source a 3000 ms duration, runs background tasks at once, places the expansion zip and taps to
 * the selector. Tests tap board pixels mapped into window coordinates, send accelerometer events
 * to shake or tilt, and read results back from C2Model, view state, the SoundPool shadow and the
 * matrices a view draws with. Draw-time matrices are captured by drawing a view onto a Canvas
 * whose drawBitmap records a copy of each matrix.
 */
package com.pelreto.sony.cloudy2;

import static com.pelreto.sony.cloudy2.model.C2Model.ShakeColor.BROWN;
import static com.pelreto.sony.cloudy2.model.C2Model.ShakeColor.GREEN;
import static com.pelreto.sony.cloudy2.model.C2Model.ShakeColor.PINK;
import static com.pelreto.sony.cloudy2.model.C2Model.ShakeColor.RED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byDescription;
import static com.pelreto.sony.cloudy2.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.SoundPool;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.ImageView;

import com.pelreto.sony.cloudy2.model.C2Model;
import com.pelreto.sony.cloudy2.model.FoodItem;
import com.pelreto.sony.cloudy2.view.BlenderBlendingView;
import com.pelreto.sony.cloudy2.view.BlenderContentsView;
import com.pelreto.sony.cloudy2.view.FoodBoardsView;
import com.pelreto.sony.cloudy2.view.FoodBowlView;
import com.pelreto.sony.cloudy2.view.FoodSelectorCounterView;
import com.pelreto.sony.cloudy2.view.GrossMeterNeedleView;
import com.pelreto.sony.cloudy2.view.ShakeView;

/** Blend and drink: Home, Cloudy Shake, Blend; foods into the bowl, a shake, the meter, the drink. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h1136dp-port-mdpi")
public class BlendTest {
	/** Centres of foods on board01, in board pixels; they score donut 1, ham 2, beet 4, bacon 2, sushi 3. */
	private static final int[] DONUT = {140, 149}, HAM = {480, 149}, BEET = {493, 409}, BACON = {296, 166},
			SUSHI = {142, 451};
	/**
	 * The activity under test, built anew in setup and torn down in close(); every helper reaches
	 * the current window or fragment through it.
	 */
	private ActivityController<BaseFragActivity> app;

	@Before
	public void openTheFoodSelector() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// Registers an accelerometer so accelerate() has a default sensor to address its events
		// to.
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Every media source reports 3000 ms, so players the screens create can be prepared and
		// played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
		// The boards' mask is read in the background; here it is read at once.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Expansion.forget();
		// Writes a fresh expansion zip of the size the app expects before Home opens.
		Expansion.place(context);
		app = Screens.home();
		tap("Cloudy Shake");
		tap("Blend");
		// Draws the screen once before the first board tap.
		show();
	}

	@After
	public void close() {
		// Pause, stop, destroy: the order the activity lifecycle takes.
		app.pause().stop().destroy();
	}

	@Test
	public void foodsGoIntoTheBowlWhereTheMaskMarksThemFourAtMost() throws Exception {
		assertTrue(screen() instanceof FoodSelectorFragment);
		// The bowl starts empty, so Blend is disabled.
		assertFalse(view("Blend").isEnabled());
		// Inside the donut's box but off its round shape: nothing is picked.
		touchBoard(DONUT[0] - 47, DONUT[1] - 42);
		// The point is (93, 107): inside the donut's box but not on its shape.
		assertEquals(0, C2Model.instance.selectedCount());
		assertEquals(R.drawable.foodcount_0, counter());

		touchBoard(DONUT);
		touchBoard(HAM);
		assertEquals(2, C2Model.instance.selectedCount());
		assertEquals(R.drawable.foodcount_2, counter());
		// Two foods are enough to enable Blend.
		assertTrue(view("Blend").isEnabled());

		touchBoard(BEET);
		touchBoard(BACON);
		touchBoard(SUSHI);
		// The fifth tap, on sushi, adds nothing: four is the limit, and the counter stays at
		// foodcount_4.
		assertEquals(4, C2Model.instance.selectedCount());
		assertEquals(R.drawable.foodcount_4, counter());
		// A double tap empties the bowl, and the boards are full again.
		doubleTap(find(app.get().getWindow().getDecorView(), FoodBowlView.class));
		assertEquals(0, C2Model.instance.selectedCount());
		assertEquals(R.drawable.foodcount_0, counter());
		assertFalse(view("Blend").isEnabled());
		// The screen is drawn again before the next board tap.
		show();
		touchBoard(SUSHI);
		// Sushi, refused before, is now the bowl's first item, so the boards offer it again.
		assertEquals(R.drawable.food07_sushi, C2Model.instance.selectedFoodItems().get(0).selectorResourceId);
	}

	@Test
	public void theBowlShowsEachFoodOnceWhenPutBackAndWhenLaidOutAnew() throws Exception {
		touchBoard(DONUT);
		touchBoard(HAM);
		final FoodBowlView bowl = find(app.get().getWindow().getDecorView(), FoodBowlView.class);
		// The two foods and the bowl's front over them.
		assertEquals(3, matrices(bowl).size());
		final ViewGroup parent = (ViewGroup) bowl.getParent();
		final int at = parent.indexOfChild(bowl);
		parent.removeView(bowl);
		// Re-adding the bowl at the same index detaches and reattaches it; the count staying 3
		// shows no food is drawn twice.
		parent.addView(bowl, at);
		idle(100);
		assertEquals(3, matrices(bowl).size());
		// A new layout, 10 px narrower, must also keep each food drawn once.
		bowl.layout(bowl.getLeft(), bowl.getTop(), bowl.getRight() - 10, bowl.getBottom());
		assertEquals(3, matrices(bowl).size());
	}

	@Test
	public void aShakeBlendsInTheColourOfTheScore() throws Exception {
		touchBoard(BEET);
		touchBoard(HAM);
		touchBoard(SUSHI);
		tap("Blend");
		assertTrue(screen() instanceof BlenderFragment);
		shake();
		// shake() sends four side-to-side jolts; 1500 ms lets the blender react before its views
		// are checked.
		idle(1500);
		assertEquals(View.INVISIBLE, find(screen().getView(), BlenderContentsView.class).getVisibility());
		final ImageView blend = find(screen().getView(), BlenderBlendingView.class);
		assertEquals(View.VISIBLE, blend.getVisibility());
		// 4 + 2 + 3 = 9: brown, the "icky" frames.
		final AnimationDrawable frames = (AnimationDrawable) blend.getDrawable();
		assertTrue(frames.isRunning());
		// Compares the centre pixel of frame 0 with the centre pixel decoded from blend_icky_01.
		assertEquals(colour(R.drawable.blend_icky_01), colour(frames.getFrame(0)));
	}

	@Test
	public void theMeterTurnsToTheScore() throws Exception {
		touchBoard(BEET);
		touchBoard(HAM);
		touchBoard(BACON);
		blendAndWait();
		assertTrue(screen() instanceof GrossOMeterFragment);
		idle(5000);
		// 4 + 2 + 2 = 8 of 16: half of 180 degrees.
		final View needle = find(screen().getView(), GrossMeterNeedleView.class);
		final Transformation turn = new Transformation();
		needle.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), turn);
		final float[] m = new float[9];
		turn.getMatrix().getValues(m);
		// For a rotation matrix MSKEW_Y is sin and MSCALE_X is cos, so atan2 gives the angle: at
		// 90 degrees, atan2(1, 0) = 90; half a degree of slack.
		assertEquals(90, Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X])), 0.5);
	}

	@Test
	public void aTiltPastTheLimitDrainsTheDrinkIntoRefillAndRefillFillsItAgain() throws Exception {
		touchBoard(DONUT);
		blendAndWait();
		tap("Drink");
		assertTrue(screen() instanceof DrinkFragment);
		final View drink = screen().getView();
		// Held at 4 m/s² the glass turns (and sinks by the tilt) but does not drain.
		for (int i = 0; i < 400; i++)
			accelerate(4, 0, 9);
		show();
		assertTrue(screen() instanceof DrinkFragment);
		final ShakeView glass = (ShakeView) drink.findViewById(R.id.shake);
		final Matrix frame = matrices(glass).get(0);
		// A point 100 px below the top middle, mapped through the glass's frame matrix, shows how
		// far it turned and sank.
		final float[] bottom = {glass.getWidth() / 2f, 100};
		frame.mapPoints(bottom);
		// -4 * 20 degrees about the top middle, then 4 px down.
		assertEquals(glass.getWidth() / 2f + 100 * Math.sin(Math.toRadians(80)), bottom[0], 0.5);
		assertEquals(100 * Math.cos(Math.toRadians(80)) + 4, bottom[1], 0.5);

		// Now x = 9 and z = 3: the tilt passes the limit, the drink drains and the chug plays.
		for (int i = 0; i < 400; i++)
			accelerate(9, 0, 3);
		assertTrue(shadowOf(soundpool()).wasResourcePlayed(R.raw.shakechug4));
		show();
		// Drawing and then idling let the screen change to Refill.
		idle(100);
		assertTrue(screen() instanceof RefillFragment);

		tap("Refill");
		assertTrue(screen() instanceof DrinkFragment);
		// Refill shows a new drink view, not the drained one, with its shake background animating.
		assertNotSame(drink, screen().getView());
		assertTrue(((AnimationDrawable) screen().getView().findViewById(R.id.shake).getBackground()).isRunning());
		show();
		assertTrue(screen() instanceof DrinkFragment);
		// Tapping Drink on the refilled glass leads to Refill.
		tap("Drink");
		assertTrue(screen() instanceof RefillFragment);
		tap("Home");
		assertTrue(screen() instanceof SSMainFragment);
	}

	@Test
	@Config(shadows = StoppedSounds.class)
	public void leavingTheDrinkWhileItDrainsStopsTheChug() throws Exception {
		touchBoard(DONUT);
		blendAndWait();
		tap("Drink");
		// Ten strong tilts are enough to start the drain and its chug.
		for (int i = 0; i < 10; i++)
			accelerate(9, 0, 3);
		assertTrue(shadowOf(soundpool()).wasResourcePlayed(R.raw.shakechug4));
		// Clears stops recorded so far, so only those caused by leaving are counted.
		StoppedSounds.streams.clear();
		app.get().onBackPressed();
		idle(100);
		assertFalse(screen() instanceof DrinkFragment);
		// Exactly one stop, of the stream id SFX.CHUG holds.
		assertEquals(Arrays.asList(SFX.CHUG.streamid), StoppedSounds.streams);
	}

	/** Robolectric's SoundPool, noting the streams stopped. */
	@Implements(SoundPool.class)
	public static class StoppedSounds extends ShadowSoundPool {
		/**
		 * Static, so shared by every instance; the test clears it before the step it checks.
		 */
		static final List<Integer> streams = new ArrayList<>();

		@Implementation
		protected void stop(int stream) {
			// Records the stream without calling the superclass stop.
			streams.add(stream);
		}
	}

	@Test
	public void everyFoodOfTheBoardsIsAFoodItemWithItsScoreAndBlenderImage() throws Exception {
		int foods = 0;
		for (java.lang.reflect.Field field : R.drawable.class.getFields()) {
			// Only drawables named food, two digits and an underscore count, such as food07_sushi.
			if (!field.getName().matches("food\\d\\d_.*"))
				continue;
			final FoodItem item = C2Model.instance.getFoodItem(field.getInt(null));
			// The field name labels any failure; scores must lie from 1 to 4.
			assertTrue(field.getName(), item != null && item.score >= 1 && item.score <= 4);
			assertTrue(field.getName(), item.blenderResourceId != 0 && !item.blenderrect.isEmpty());
			foods++;
		}
		// Exactly 24 such drawables.
		assertEquals(24, foods);
	}

	@Test
	public void theColourStepsEveryFourPoints() {
		final int beet = R.drawable.food09_beet, chili = R.drawable.food15_chili, shrimp = R.drawable.food16_shrimp,
				donut = R.drawable.food01_donut;
		// First the expected colour, then the foods: beet alone is 4, pink; beet and donut 4 + 1 =
		// 5, red.
		final Object[][] bowls = {{PINK, beet}, {RED, beet, donut}, {RED, beet, chili}, {BROWN, beet, chili, donut},
				{BROWN, beet, chili, shrimp}, {GREEN, beet, chili, shrimp, donut}};
		for (Object[] bowl : bowls) {
			// C2Model.instance keeps its selection between rows, so each row starts cleared.
			C2Model.instance.clearFoodItems();
			for (int i = 1; i < bowl.length; i++)
				C2Model.instance.selectFoodItem((Integer) bowl[i]);
			assertEquals(bowl[0], C2Model.instance.shakeColor());
		}
	}

	/** Blend, shake, and let the blender's five seconds pass (a timer in real time). */
	private void blendAndWait() throws Exception {
		tap("Blend");
		shake();
		idle(1500);
		// 5200 ms covers the blender's five seconds with 200 ms to spare; the idle after lets the
		// main looper handle what follows.
		Thread.sleep(5200);
		idle(100);
	}

	/** The matrices the view draws its bitmaps with: ShakeView's frame, or FoodBowlView's foods and its front. */
	private static List<Matrix> matrices(View view) {
		final List<Matrix> drawn = new ArrayList<>();
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, Matrix matrix, Paint paint) {
				// A copy, so later changes to the caller's matrix do not alter the recorded one.
				drawn.add(new Matrix(matrix));
			}
		});
		return drawn;
	}

	private SoundPool soundpool() throws Exception {
		final java.lang.reflect.Field field = SFX.class.getDeclaredField("soundpool");
		field.setAccessible(true);
		// SFX's soundpool is private; reflection exposes it so its shadow can be asked what was
		// played.
		return (SoundPool) field.get(SFX.getInstance());
	}

	private int colour(int drawable) {
		final Bitmap bitmap = BitmapFactory.decodeResource(app.get().getResources(), drawable);
		// Compares colours by the centre pixel only.
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private static int colour(Drawable drawable) {
		final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	private int counter() {
		final ImageView counter = find(app.get().getWindow().getDecorView(), FoodSelectorCounterView.class);
		// The counter image is identified by the resource it was created from.
		return shadowOf(counter.getDrawable()).getCreatedFromResId();
	}

	private void shake() {
		for (int i = 0; i < 4; i++)
			accelerate(i % 2 == 0 ? 25 : -25, 5, 9.8f);
		idle(0);
	}

	private void accelerate(float x, float y, float z) {
		final SensorManager sm = (SensorManager) app.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
	}

	/** A finger taps the first board where board pixel x,y is shown. */
	private void touchBoard(int... at) {
		final ViewGroup boards = find(app.get().getWindow().getDecorView(), FoodBoardsView.class);
		final ImageView board = (ImageView) boards.getChildAt(0);
		final float[] p = {at[0], at[1]};
		// Board pixels go through the board's image matrix into view coordinates: at scale 0.5,
		// HAM (480, 149) becomes (240, 74.5).
		board.getImageMatrix().mapPoints(p);
		final int[] origin = new int[2];
		board.getLocationInWindow(origin);
		// Adding the board's window origin, say (0, 200), gives the window point (240, 274.5).
		touch(origin[0] + p[0], origin[1] + p[1]);
		idle(100);
	}

	private void doubleTap(View view) {
		final int[] origin = new int[2];
		view.getLocationInWindow(origin);
		touch(origin[0] + view.getWidth() / 2f, origin[1] + view.getHeight() / 2f);
		idle(100);
		touch(origin[0] + view.getWidth() / 2f, origin[1] + view.getHeight() / 2f);
		// Two taps 100 ms apart on the view's centre; the 400 ms after lets the double tap be
		// handled.
		idle(400);
	}

	private void touch(float x, float y) {
		final long down = SystemClock.uptimeMillis();
		app.get().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Down and up share one down time, 50 ms apart, so they form a tap sent through the
		// activity to the view under that point.
		app.get().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The device draws the screen. */
	private void show() {
		final View screen = app.get().getWindow().getDecorView();
		// Draws into an off-screen bitmap of the screen's size.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private Fragment screen() {
		// The fragment in main_fragment is the current screen.
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View view(String name) {
		return byDescription(app.get().getWindow().getDecorView(), name);
	}

	private void tap(String name) {
		// performClick calls the click handling directly, with no touch events; idle(100) lets the
		// transition run.
		view(name).performClick();
		idle(100);
	}

	private static <T extends View> T find(View view, Class<T> type) {
		// Casts the view Screens.find matched by type.
		return type.cast(Screens.find(view, false, type::isInstance));
	}
}
