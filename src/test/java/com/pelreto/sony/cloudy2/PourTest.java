/*
 * Checks Pour from Home through Cloudy Shake's camera roll. Before each test, external storage
 * holds a Camera folder with the photos from src/test/photos/Camera and a Notes folder with only a
 * text file, and the album list is open. openCamera opens the first album and draws the screen so
 * the grid accepts picks. NATIVE graphics mode does real drawing, so the saved PNG can be decoded
 * and its pixels compared. Views are found by id in the activity, taps go through
 * Screens.byDescription on the whole window, and each tap idles 100 ms.
 */
package com.pelreto.sony.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.pelreto.sony.cloudy2.Screens.byDescription;
import static com.pelreto.sony.cloudy2.Screens.idle;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

/** Pour onto a photo: Home, Cloudy Shake, Pour, camera roll, with two pictures in a Camera folder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h1136dp-port-mdpi")
public class PourTest {
	/**
	 * Every folder the tests make, and the Cloudy2 folder that Share writes to, sits under this
	 * directory.
	 */
	private final File storage = Environment.getExternalStorageDirectory();
	private ActivityController<BaseFragActivity> app;

	@Before
	public void openTheCameraRoll() throws Exception {
		Expansion.forget();
		Expansion.place(RuntimeEnvironment.getApplication());
		final File camera = new File(storage, "Camera"), notes = new File(storage, "Notes");
		camera.mkdirs();
		notes.mkdirs();
		// Notes holds a file that is not a picture, so the album list must leave it out.
		Files.write(new File(notes, "list.txt").toPath(), "milk".getBytes());
		for (File photo : new File("src/test/photos/Camera").listFiles())
			Files.copy(photo.toPath(), new File(camera, photo.getName()).toPath());
		// party.png is the newest picture.
		new File(camera, "party.png").setLastModified(System.currentTimeMillis() + 60000);
		app = Screens.home();
		tap("Cloudy Shake");
		tap("Pour");
		tap("Camera roll");
	}

	@After
	public void close() {
		app.pause().stop().destroy();
	}

	@Test
	public void theAlbumsAreTheFoldersWithPictures() {
		final ListView albums = (ListView) view(R.id.albumslist);
		final List<Object> rows = new ArrayList<>();
		for (int i = 0; i < albums.getCount(); i++)
			rows.add(albums.getItemAtPosition(i));
		// Only Camera is listed, with its two photos; the two spaces are part of the row text.
		assertEquals(List.of("Camera  (2)"), rows);
	}

	@Test
	public void aRowOpensItsOwnFolderAfterComingBackToTheList() throws Exception {
		openCamera();
		final File trip = new File(storage, "Trip");
		trip.mkdirs();
		// Pictures as cameras name them too, in capitals or as .jpeg.
		for (String name : new String[] {"beach.jpg", "DUNES.JPG", "cove.jpeg"})
			Files.copy(new File("src/test/photos/Camera/beach.jpg").toPath(), new File(trip, name).toPath());
		// Back returns from the Camera grid to the album list. Trip was made after the list first
		// showed, so finding it proves the list is built again.
		app.get().onBackPressed();
		idle(100);
		final ListView albums = (ListView) view(R.id.albumslist);
		for (int i = 0; i < albums.getCount(); i++)
			if (albums.getItemAtPosition(i).equals("Trip  (3)"))
				albums.performItemClick(albums.getChildAt(i), i, i);
		idle(100);
		// All three name forms count as pictures: lowercase .jpg, capital .JPG and .jpeg.
		assertEquals(3, ((GridView) view(R.id.photolist)).getCount());
	}

	@Test
	public void aPictureThatCannotBeReadShowsNoOtherPictureInItsRecycledItem() throws Exception {
		// With this file, the grid holds three items: the two photos and one that can't be
		// decoded.
		Files.write(new File(storage, "Camera/torn.jpg").toPath(), "not a picture".getBytes());
		openCamera();
		final GridView grid = (GridView) view(R.id.photolist);
		// One item view goes round every position twice, as the grid recycles it when scrolled.
		View item = null;
		int empty = 0;
		for (int i = 0; i < 2 * grid.getCount(); i++) {
			// The previous item is passed back as convertView, as a grid does when it recycles.
			// With three positions that makes six calls, and only torn.jpg's two turns may come
			// back without a bitmap, so empty is 2. If a bitmap from the previous position stayed
			// in the recycled view, the count would be 0.
			item = grid.getAdapter().getView(i % grid.getCount(), item, grid);
			final Drawable picture = ((ImageView) item.findViewById(R.id.jgridviewitemimageview)).getDrawable();
			if (picture == null || ((BitmapDrawable) picture).getBitmap() == null)
				empty++;
		}
		assertEquals(2, empty);
	}

	@Test
	public void aPictureOfTheAlbumIsAdjustedAndThePourOverItSavedAndShared() throws Exception {
		openCamera();
		final GridView grid = (GridView) view(R.id.photolist);
		assertEquals(2, grid.getCount());
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		idle(100);
		assertTrue(fragment() instanceof PourAdjustFragment);
		// Moves the photo up 100 before pouring; the saved image must keep this position.
		drag(-100);
		tap("Pour");
		// After Pour, the header hides and the pour animation shows.
		assertEquals(View.GONE, view(R.id.header_layout).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.shake_pour).getVisibility());
		// This drag comes after the pour and must not move the photo in the saved image.
		drag(100);
		// 1300 ms lets the pour animation run to its last frame and the poured header appear.
		idle(1300);
		assertEquals(View.VISIBLE, view(R.id.poured_header_layout).getVisibility());
		tap("Share");

		final File[] saved = new File(storage, "Cloudy2").listFiles();
		// Share writes exactly one image into the Cloudy2 folder.
		assertEquals(1, saved.length);
		final Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
		// The photo where it was moved to (up 100), not where the drag after the pour would have put it.
		assertEquals(Color.rgb(0xe0, 0xc0, 0x30), png.getPixel(60, 100));
		// Near the bottom, the saved image is fully transparent.
		assertEquals(0, Color.alpha(png.getPixel(60, 950)));
		// The pour's last frame, drawn at twice its size over the photo.
		final Bitmap frame = BitmapFactory.decodeStream(app.get().getAssets().open("shake/shake_pour_26.png"));
		// Frame pixel (160, 230) lands at (320, 460): both coordinates are doubled, as for a frame
		// scaled by two from the image's origin.
		assertEquals(frame.getPixel(160, 230), png.getPixel(320, 460));
		assertEquals(app.get().getString(R.string.shared), ShadowToast.getTextOfLatestToast());

		tap("Back");
		assertEquals(View.VISIBLE, view(R.id.header_layout).getVisibility());
		assertEquals(View.GONE, view(R.id.poured_header_layout).getVisibility());
		// After Back, the pour animation is INVISIBLE, not GONE as it was before Pour.
		assertEquals(View.INVISIBLE, view(R.id.shake_pour).getVisibility());
	}

	/** A finger moves down the screen by dy. */
	private void drag(float dy) throws Exception {
		final long down = SystemClock.uptimeMillis();
		// All three events share one down time and sit at x 320; the move and the up follow 50 ms
		// apart, both offset by dy.
		app.get().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 320, 600, 0));
		app.get().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_MOVE, 320, 600 + dy, 0));
		app.get().dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, 320, 600 + dy, 0));
		idle(100);
	}

	private void openCamera() throws Exception {
		final ListView albums = (ListView) view(R.id.albumslist);
		albums.performItemClick(albums.getChildAt(0), 0, 0);
		idle(100);
		// The grid takes picks from 500 ms after it is first drawn on the screen.
		show();
		idle(600);
	}

	/** The device draws the screen. */
	private void show() {
		final View screen = app.get().getWindow().getDecorView();
		// Drawing the decor view into an offscreen bitmap of its own size counts as the screen's
		// first drawing.
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private android.support.v4.app.Fragment fragment() {
		return app.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment);
	}

	private View view(int id) {
		return app.get().findViewById(id);
	}

	private void tap(String name) throws Exception {
		// Only visible views match, searched from the whole window, so buttons outside the main
		// fragment are found too.
		byDescription(app.get().getWindow().getDecorView(), name).performClick();
		idle(100);
	}

}
