/*
 * Checks the Adfurikun banner plug-in at xhdpi. The banner is 320 by 50 dp and placed top or
 * bottom centre. Later show calls move the same banner without replacing it. Game calls drive it,
 * transition types map to the SDK's values, and the activity lifecycle reaches whichever banner
 * the current activity has.
 */
package jp.tjkapp.adfurikunplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garralin.shingekinyanko.Game;

import java.lang.reflect.Field;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class AdfurikunControllerTest {
	private ActivityController<?> game;
	private RelativeLayout layout;
	private AdfurikunLayout banner;

	@Before
	public void launchWithNoController() throws Exception {
		// The controller singleton survives between tests, so it is cleared by reflection before
		// each launch.
		Field instance = AdfurikunController.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
		launchAndShowBanner();
	}

	private void launchAndShowBanner() throws Exception {
		game = Game.launch();
		AdfurikunController.showTopCenter("app-key", 10, AdfurikunController.TYPE_FADEIN_FADEOUT, true);
		idle();
		ViewGroup content = game.get().findViewById(android.R.id.content);
		// The banner's wrapper is the newest child of the content view, and the banner is its
		// first child.
		layout = (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
		banner = (AdfurikunLayout) layout.getChildAt(0);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bannerIs320x50dpAtTheTopThenBottomCentre() {
		// 320 by 50 dp becomes 640 by 100 px at xhdpi.
		assertEquals(640, banner.getLayoutParams().width);
		assertEquals(100, banner.getLayoutParams().height);
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, layout.getGravity());
		// The offset of 10 is used as given, unscaled, as padding.
		assertEquals(10, layout.getPaddingTop());
		assertEquals("app-key", banner.appKey);
		assertTrue(banner.testMode && banner.rotating && banner.resumed);
		// TYPE_FADEIN_FADEOUT maps to the SDK's value 4.
		assertEquals(4, banner.transitionType);

		// A second show call reuses the banner. It moves the layout and swaps the padding side,
		// but keeps the first app key.
		AdfurikunController.showBottomCenter("other-key", 20, AdfurikunController.TYPE_NOTHING, false);
		idle();
		assertEquals(banner, layout.getChildAt(0));
		assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, layout.getGravity());
		assertEquals(0, layout.getPaddingTop());
		assertEquals(20, layout.getPaddingBottom());
		assertEquals("app-key", banner.appKey);
		assertEquals(-1, banner.transitionType);
	}

	@Test
	public void bannerIsDrivenFromTheGame() {
		AdfurikunController.nextAd();
		idle();
		assertEquals(1, banner.adIndex);
		AdfurikunController.hideAdfurikun();
		idle();
		assertEquals(View.INVISIBLE, banner.getVisibility());
		AdfurikunController.showAdfurikun();
		idle();
		assertEquals(View.VISIBLE, banner.getVisibility());
		AdfurikunController.getInstance().stopAdfurikun();
		assertFalse(banner.rotating);
		AdfurikunController.getInstance().restartAdfurikun();
		assertTrue(banner.rotating);

		// The plug-in's types are used as indexes here, so TYPE_NOTHING is 0. Types 0 to 6 map to
		// -1, -2 and 0 to 4.
		int[] sdkTypes = {-1, -2, 0, 1, 2, 3, 4};
		for (int type = AdfurikunController.TYPE_NOTHING; type <= AdfurikunController.TYPE_FADEIN_FADEOUT; type++) {
			AdfurikunController.getInstance().setTransitionType(type);
			assertEquals(sdkTypes[type], banner.transitionType);
		}
		// An out-of-range type 7 leaves the banner at 4, the value set last in the loop.
		AdfurikunController.getInstance().setTransitionType(7);
		assertEquals(4, banner.transitionType);
	}

	@Test
	public void activityLifecycleReachesTheBanner() throws Exception {
		game.pause();
		assertFalse(banner.resumed);
		game.resume();
		assertTrue(banner.resumed);
		game.pause().stop().destroy();
		assertTrue(banner.destroyed);

		// A later activity gets a banner of its own, and its lifecycle reaches that one.
		launchAndShowBanner();
		assertTrue(banner.resumed && !banner.destroyed);
		game.pause();
		assertFalse(banner.resumed);
	}
}
