/*
 * Each test serves files from a temporary folder under /apk/ over HTTP on the loopback address,
 * points xpk.test.server at that server, and puts the earlier value back afterwards. The first
 * test puts a placed expansion file and a small zip on the server, lets XPKTestActivity download
 * both, follows GO's intent into XPKActivity, and then checks that REMOVE deletes the files. The
 * second serves a body that breaks off partway and expects ERROR with no main file.
 */
package jargon.android.xpk.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelreto.sony.cloudy2.BaseFragActivity;
import com.pelreto.sony.cloudy2.Expansion;
import com.sun.net.httpserver.HttpServer;

/**
 * The tester's screen downloads both expansion files from a server on this machine (the
 * xpk.test.server setting), GO then passes the gate, and REMOVE deletes them.
 */
@RunWith(RobolectricTestRunner.class)
public class XPKTestActivityTest {
	@Rule
	public final TemporaryFolder served = new TemporaryFolder();
	private HttpServer server;
	/**
	 * JUnit builds a new instance for each test, so this is read before serve() overwrites the
	 * property, and stop() can put it back.
	 */
	private final String setting = System.getProperty("xpk.test.server");

	@Before
	public void serve() throws Exception {
		Expansion.forget();
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/apk/", x -> {
			// The rest of the path after /apk/ names a file in the temporary folder, for example
			// /apk/main.10100.com.jargon.sony.cloudy2.obb.
			final File file = new File(served.getRoot(), x.getRequestURI().getPath().substring("/apk/".length()));
			x.sendResponseHeaders(200, file.length());
			Files.copy(file.toPath(), x.getResponseBody());
			x.close();
		});
		server.start();
		System.setProperty("xpk.test.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@After
	public void stop() {
		if (setting == null) System.clearProperty("xpk.test.server"); else System.setProperty("xpk.test.server", setting);
		server.stop(0);
	}

	@Test
	public void downloadsBothFilesThenGoPassesTheGateAndRemoveDeletesThem() throws Exception {
		// on the server: the expansion file as a user's would be, and a patch (any zip of another size than 140 bytes)
		final File main = served.newFile("main.10100.com.jargon.sony.cloudy2.obb"), patch = served.newFile("patch.10100.com.jargon.sony.cloudy2.obb");
		final File placed = Expansion.place(RuntimeEnvironment.getApplication());
		// The placed file now exists only on the server, and delete() removes its parent directory
		// only if that directory is now empty, so the screen has to download the file.
		Files.move(placed.toPath(), main.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		placed.getParentFile().delete();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(patch))) {
			zip.putNextEntry(new ZipEntry("patch"));
		}

		final XPKTestActivity screen = Robolectric.buildActivity(XPKTestActivity.class).setup().get();
		await(screen, "DONE");
		assertEquals(main.length(), screen.main.length());
		assertEquals(patch.length(), screen.patch.length());

		screen.go.performClick();
		// The intent that GO started is replayed into an XPKActivity. Idling the main looper runs
		// its posted work, after which it must have started BaseFragActivity.
		final Intent gate = shadowOf(screen).getNextStartedActivity();
		final Activity xpk = Robolectric.buildActivity(XPKActivity.class, gate).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaseFragActivity.class.getName(), shadowOf(xpk).getNextStartedActivity().getComponent().getClassName());

		screen.remove.performClick();
		await(screen, "REMOVED");
		assertFalse(screen.main.exists() || screen.patch.exists() || screen.obb.exists());
	}

	@Test
	public void aDownloadCutOffLeavesNoFileBehind() throws Exception {
		server.removeContext("/apk/");
		server.createContext("/apk/", x -> {
			// A length of 0 makes the response chunked with no set size. The exception after 1000
			// bytes escapes the handler, so the body never ends properly.
			x.sendResponseHeaders(200, 0);
			x.getResponseBody().write(new byte[1000]);
			x.getResponseBody().flush();
			throw new java.io.IOException("connection lost");
		});
		final XPKTestActivity screen = Robolectric.buildActivity(XPKTestActivity.class).setup().get();
		await(screen, "ERROR");
		assertFalse(screen.main.exists());
	}

	/** Lets the tasks run (they sleep a second a step) until the status shows and GO is enabled again; 20 s at most. */
	private static void await(XPKTestActivity screen, String status) throws InterruptedException {
		// Each round sleeps 50 ms of real time and moves the paused main looper on by 100 ms. 400
		// rounds × 50 ms gives the 20 s limit, and the assertions after the loop fail the test if
		// it ran out.
		for (int i = 0; i < 400 && !(status.equals(screen.status.getText().toString()) && screen.go.isEnabled()); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertEquals(status, screen.status.getText().toString());
		assertTrue(screen.go.isEnabled());
	}
}
