package com.pelreto.sony.cloudy2;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import jargon.android.xpk.cloudy2.XPK;

/**
 * Starts the app in its host, Robolectric, and carries out the steps given in the system
 * property "steps" (separated by ';'), writing a PNG of the screen and its visible texts into
 * target/screens/ after the start and after each step (and the text of a toast shown in it). It
 * does the device's part only.
 *
 * Options (system properties): activity (the launcher XPKActivity, the default, or XPKTestActivity;
 * any other is refused), xpk=true (place the expansion file first), photos=DIR (copy the pictures
 * of DIR into a folder of the same name in external storage first). Steps:
 *   tap:NAME          tap the view with id NAME, or else the view showing the word NAME (or of class NAME)
 *   tap:X,Y           tap the screen at X,Y;   doubletap:NAME|X,Y   two taps 100 ms apart
 *   drag:X1,Y1,X2,Y2  drag a finger;          back   press back
 *   wait:MS           let MS milliseconds pass (in real time too: the games count down on timers)
 *   shake             shake the device;       tilt:X,Y,Z   hold it so (accelerometer, m/s²)
 * Not a test: run it by name, as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h1136dp-port-mdpi", shadows = AppRunner.TurningDevice.class)
public class AppRunner {
	private final File screens = new File("target/screens");
	private ActivityController<? extends Activity> controller;
	private int shot;

	@Test
	public void run() throws Exception {
		final Context context = RuntimeEnvironment.getApplication();
		// As on a device, the shared storage holds the Android/obb folder.
		new File(android.os.Environment.getExternalStorageDirectory(), "Android/obb").mkdirs();
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// The device plays whatever it is given: a clip of the expansion file lasts three seconds,
		// a music track ten minutes (a short looping track makes long runs crawl in Robolectric).
		final java.util.Set<DataSource> clips = new java.util.HashSet<>();
		final File[] raw = new File(Expansion.CONTENT, "res/raw").listFiles();
		for (File clip : raw == null ? new File[0] : raw)
			clips.add(DataSource.toDataSource(context, XPK.instance.getURI(context, "res/raw/" + clip.getName())));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(clips.contains(source) ? 3000 : 600000, 0));
		if (Boolean.getBoolean("xpk"))
			System.out.println("expansion file: " + Expansion.place(context));
		if (System.getProperty("photos") != null) {
			final File from = new File(System.getProperty("photos")), to = new File(Environment.getExternalStorageDirectory(), from.getName());
			to.mkdirs();
			for (File photo : from.listFiles())
				Files.copy(photo.toPath(), new File(to, photo.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			System.out.println("photos: " + to);
		}
		screens.mkdirs();
		for (File old : screens.listFiles())
			old.delete();
		// Every start goes through the expansion-file gate: the launcher, or the tester's screen,
		// whose GO passes the same gate.
		final String name = System.getProperty("activity", "jargon.android.xpk.cloudy2.XPKActivity");
		if (!name.equals("jargon.android.xpk.cloudy2.XPKActivity") && !name.equals("jargon.android.xpk.cloudy2.XPKTestActivity"))
			throw new IllegalArgumentException("activity=" + name + " is refused: a run starts the launcher XPKActivity or XPKTestActivity");
		start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(context, name));
		report("start");
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.isEmpty())
				continue;
			step(step);
			report(step);
		}
		controller.pause().stop().destroy();
	}

	private void step(String step) throws Exception {
		final int colon = step.indexOf(':');
		final String verb = colon < 0 ? step : step.substring(0, colon), arg = colon < 0 ? "" : step.substring(colon + 1);
		switch (verb) {
		case "tap": tap(arg); break;
		case "doubletap": tap(arg); pass(100); tap(arg); break;
		case "drag": {
			final String[] v = arg.split(",");
			final float x1 = Float.parseFloat(v[0]), y1 = Float.parseFloat(v[1]), x2 = Float.parseFloat(v[2]), y2 = Float.parseFloat(v[3]);
			touch(MotionEvent.ACTION_DOWN, x1, y1);
			for (int i = 1; i <= 10; i++) {
				pass(16);
				touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			}
			touch(MotionEvent.ACTION_UP, x2, y2);
			break;
		}
		case "back":
			final Dialog dialog = dialog();
			if (dialog != null) dialog.onBackPressed(); else controller.get().onBackPressed();
			break;
		case "wait": pass(Long.parseLong(arg)); break;
		case "shake":
			for (int i = 0; i < 10; i++) {
				accelerate(i % 2 == 0 ? 25 : -25, 5, 9.8f);
				pass(50);
			}
			break;
		case "tilt": {
			final String[] v = arg.split(",");
			for (int i = 0; i < 20; i++) {
				accelerate(Float.parseFloat(v[0]), Float.parseFloat(v[1]), Float.parseFloat(v[2]));
				pass(50);
			}
			break;
		}
		default: throw new IllegalArgumentException("unknown step " + step);
		}
		pass(0);
	}

	private void start(Intent intent) throws Exception {
		final Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		final ActivityController<? extends Activity> previous = controller;
		if (previous != null)
			previous.pause();
		controller = Robolectric.buildActivity(type, intent).setup();
		if (previous != null)
			previous.stop();
		pass(0);
	}

	/** Lets time pass on the main looper, following activities that the app starts. */
	private void pass(long ms) throws Exception {
		long left = ms;
		do {
			final long frame = Math.min(left, 16);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(frame));
			Thread.sleep(frame);
			shadowOf(Looper.getMainLooper()).idle();
			display();
			left -= frame;
			rotate();
			final Intent next = shadowOf(controller.get()).getNextStartedActivity();
			if (next != null) {
				if (next.getComponent() != null)
					start(next);
				else
					System.out.println("intent: " + next.getAction() + " " + next.getData());
			}
		} while (left > 0);
	}

	private Canvas display;

	/**
	 * The display draws the window anew when a view of it asked to be redrawn, as a device does each
	 * frame (some views move in onDraw); at an eighth of its size, which is quick enough to keep pace.
	 */
	private void display() {
		final View decor = controller.get().getWindow().getDecorView();
		if (!decor.isDirty() || decor.getWidth() < 8 || decor.getHeight() < 8)
			return;
		if (display == null || display.getWidth() != decor.getWidth() / 8 || display.getHeight() != decor.getHeight() / 8) {
			display = new Canvas(Bitmap.createBitmap(decor.getWidth() / 8, decor.getHeight() / 8, Bitmap.Config.ARGB_8888));
			display.scale(1 / 8f, 1 / 8f);
		}
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(display);
	}

	/** The activity and its window hear of a turn of the device. */
	private void rotate() {
		final Configuration device = RuntimeEnvironment.getApplication().getResources().getConfiguration();
		final View decor = controller.get().getWindow().getDecorView();
		if (decor.getWidth() > 0 && (decor.getWidth() > decor.getHeight()) != (device.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
			controller.configurationChange(new Configuration(device));
			((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callDispatchResized();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The device turns as soon as a screen asks to be held the other way. */
	@Implements(Activity.class)
	public static class TurningDevice extends ShadowActivity {
		@Implementation
		protected void setRequestedOrientation(int requested) {
			super.setRequestedOrientation(requested);
			final boolean land = requested == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					|| requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
			final boolean port = requested == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
					|| requested == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
			final int now = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation;
			if ((land && now != Configuration.ORIENTATION_LANDSCAPE) || (port && now != Configuration.ORIENTATION_PORTRAIT))
				RuntimeEnvironment.setQualifiers(land ? "w1136dp-h640dp-land" : "w640dp-h1136dp-port");
		}
	}

	private void accelerate(float x, float y, float z) {
		final SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		final SensorEvent event = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {x, y, z}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build();
		shadowOf(sm).sendSensorEventToListeners(event);
	}

	private Dialog dialog() {
		final Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	private View root() {
		final Dialog dialog = dialog();
		return dialog != null ? dialog.getWindow().getDecorView() : controller.get().getWindow().getDecorView();
	}

	private void tap(String arg) throws Exception {
		if (arg.matches("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?")) {
			final String[] v = arg.split(",");
			touch(MotionEvent.ACTION_DOWN, Float.parseFloat(v[0]), Float.parseFloat(v[1]));
			pass(50);
			touch(MotionEvent.ACTION_UP, Float.parseFloat(v[0]), Float.parseFloat(v[1]));
			return;
		}
		final View root = root();
		final int id = root.getResources().getIdentifier(arg, "id", root.getContext().getPackageName());
		View view = id != 0 ? root.findViewById(id) : null;
		if (view == null)
			view = find(root, arg);
		if (view == null)
			throw new IllegalArgumentException("nothing to tap called " + arg);
		final int[] at = new int[2];
		view.getLocationInWindow(at);
		final float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		touch(MotionEvent.ACTION_DOWN, x, y);
		pass(50);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private static View find(View view, String word) {
		return Screens.find(view, true, v -> v instanceof TextView && word.equalsIgnoreCase(((TextView) v).getText().toString().trim())
				|| word.equalsIgnoreCase(String.valueOf(v.getContentDescription())) || word.equals(v.getClass().getSimpleName()));
	}

	private long down;

	private void touch(int action, float x, float y) {
		final long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			down = now;
		final MotionEvent event = MotionEvent.obtain(down, now, action, x, y, 0);
		final Dialog dialog = dialog();
		if (dialog != null)
			dialog.dispatchTouchEvent(event);
		else
			controller.get().dispatchTouchEvent(event);
		event.recycle();
	}

	private Toast toast;

	private void report(String step) throws Exception {
		final View root = root();
		final String name = String.format("%02d-%s", shot++, step.replaceAll("[^A-Za-z0-9_.-]", "_"));
		final List<String> texts = new ArrayList<>();
		texts(root, texts);
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			texts.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		final String screen = controller.get().getClass().getSimpleName() + " " + fragment();
		System.out.println("[" + name + "] " + screen + " " + texts);
		try (PrintWriter out = new PrintWriter(new File(screens, name + ".txt"), "UTF-8")) {
			out.println(screen);
			for (String t : texts)
				out.println(t);
		}
		final View decor = controller.get().getWindow().getDecorView();
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			final Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			final Canvas canvas = new Canvas(bitmap);
			// Drawn as at this moment, so a view animation shows where it has got to.
			ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
			if (root != decor) {
				canvas.drawARGB(96, 0, 0, 0);
				root.draw(canvas);
			}
			try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	private String fragment() {
		if (controller.get() instanceof android.support.v4.app.FragmentActivity) {
			final android.support.v4.app.Fragment f = ((android.support.v4.app.FragmentActivity) controller.get())
					.getSupportFragmentManager().findFragmentById(R.id.main_fragment);
			return f == null ? "" : f.getClass().getSimpleName();
		}
		return "";
	}

	private static void texts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts(((ViewGroup) view).getChildAt(i), texts);
	}
}
