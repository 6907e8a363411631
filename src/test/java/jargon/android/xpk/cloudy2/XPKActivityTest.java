/*
 * Drives XPKActivity under Robolectric, with and without the expansion file placed, and checks
 * where the launcher ends up. Expansion.forget runs before each test, so a file placed by one test
 * is not there in the next. After each activity setup the main looper is idled, so posted work has
 * run before any assert. In the case with the file, the intent the launcher started is used to
 * build BaseFragActivity, whose main fragment must be SSMainFragment. The last test asks
 * XPK.instance.cache for a file and checks that no file is left in the cache folder.
 */
package jargon.android.xpk.cloudy2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelreto.sony.cloudy2.BaseFragActivity;
import com.pelreto.sony.cloudy2.Expansion;
import com.pelreto.sony.cloudy2.R;
import com.pelreto.sony.cloudy2.SSMainFragment;
import com.pelreto.sony.cloudy2.view.FoodimalFunimalButton;
import com.pelreto.sony.cloudy2.view.MainMenuButton;
import com.pelreto.sony.cloudy2.view.SyncButton;

/** The launcher's two paths: the expansion file absent (the licence refusal) or present (Home). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1136dp-h640dp-land-mdpi")
public class XPKActivityTest {

	@Before
	public void forget() {
		Expansion.forget();
	}

	@Test
	public void withoutTheFileTheLicenceRefusalShows() {
		final Activity xpk = Robolectric.buildActivity(XPKActivity.class).setup().get();
		// Runs the work the activity posted during setup; without this the status views could
		// still show their starting state.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(View.VISIBLE, xpk.findViewById(R.id.xpkview).getVisibility());
		assertEquals(xpk.getString(R.string.xpkfailed), ((TextView) xpk.findViewById(R.id.xpkstatus)).getText().toString());
		assertEquals(xpk.getString(R.string.xpkfailedunlicensed), ((TextView) xpk.findViewById(R.id.xpkmessage)).getText().toString());
		assertEquals(View.INVISIBLE, xpk.findViewById(R.id.xpkprogress).getVisibility());
		// On refusal no next activity has been started, so the user stays on this screen.
		assertNull(shadowOf(xpk).getNextStartedActivity());
	}

	@Test
	public void withTheFileHomeShows() throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		final Activity xpk = Robolectric.buildActivity(XPKActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		final Intent next = shadowOf(xpk).getNextStartedActivity();
		assertEquals(BaseFragActivity.class.getName(), next.getComponent().getClassName());

		// Built from the very intent the launcher started, so any extras it carried reach Home.
		final BaseFragActivity home = Robolectric.buildActivity(BaseFragActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_fragment) instanceof SSMainFragment);
		final ViewGroup menu = (ViewGroup) home.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView();
		int buttons = 0;
		// Only direct children of the fragment's root are counted; a button nested deeper would
		// not raise the count of 3.
		for (int i = 0; i < menu.getChildCount(); i++) {
			final View child = menu.getChildAt(i);
			if (child instanceof MainMenuButton || child instanceof FoodimalFunimalButton || child instanceof SyncButton) {
				// A width above zero shows the button was laid out at the configured 1136dp by
				// 640dp size, and not just inflated.
				assertTrue(child.isEnabled() && child.getWidth() > 0);
				buttons++;
			}
		}
		assertEquals(3, buttons);
	}

	@Test
	public void aFileThatCannotBeCachedLeavesNoCacheFile() throws Exception {
		Expansion.place(RuntimeEnvironment.getApplication());
		// After the expansion file is placed, caching this asset must leave no file at cache
		// folder/assets/none.png.
		XPK.instance.cache(RuntimeEnvironment.getApplication(), "assets/none.png");
		assertFalse(new File(RuntimeEnvironment.getApplication().getCacheDir(), "assets/none.png").exists());
	}
}
