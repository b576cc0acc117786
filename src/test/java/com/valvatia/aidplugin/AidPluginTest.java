/*
 * Checks the AID plug-in. Creating the ad controller happens once and later calls keep it.
 * Preloading picks text or image ads by flag. Only one ad dialog shows at a time.
 */
package com.valvatia.aidplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garralin.shingekinyanko.Game;

import jp.live_aid.aid.AdController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AidPluginTest {
	@Before
	public void launchAndCreate() throws Exception {
		// The controller is static, so it is cleared here to make each test create its own from
		// "media-code".
		AidPlugin.mAidAdController = null;
		Game.launch();
		AidPlugin.createAid("media-code");
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void preloadsTextOrImageAdsAndStops() {
		AdController controller = AidPlugin.mAidAdController;
		AidPlugin.createAid("other-code");
		idle();
		// A second createAid keeps the first controller and its media code.
		assertEquals(controller, AidPlugin.mAidAdController);
		assertEquals("media-code", controller.mediaCode);

		// true selects plain text ads and false selects popup images.
		AidPlugin.startPreloading(true);
		assertEquals(AdController.CreativeStyle.PLAIN_TEXT, controller.creativeStyle);
		assertTrue(controller.preloading);
		AidPlugin.startPreloading(false);
		assertEquals(AdController.CreativeStyle.POPUP_IMAGE, controller.creativeStyle);
		AidPlugin.stopPreloading();
		assertFalse(controller.preloading);
	}

	@Test
	public void aSecondDialogRequestStacksNone() {
		AidPlugin.showExitDialog();
		// The exit dialog is still showing, so this demand request adds none.
		AidPlugin.showDemandDialog();
		idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("AID ad: ON_EXIT", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		AidPlugin.showDemandDialog();
		AidPlugin.showExitDialog();
		idle();
		// The count includes the dismissed exit dialog, so 2 means only the demand dialog was
		// added.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
		assertEquals("AID ad: ON_DEMAND", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
