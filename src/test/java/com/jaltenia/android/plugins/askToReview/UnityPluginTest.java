/*
 * Checks the review prompt of the ask-to-review plug-in. It appears only on every Nth request. Its
 * positive button opens the app's store page, "later" asks again next time and "never" stops
 * further prompts.
 */
package com.jaltenia.android.plugins.askToReview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.garralin.shingekinyanko.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityPluginTest {
	/**
	 * showDialog posts its work to the main looper, so the looper is idled. The latest alert
	 * dialog is null if none has ever been shown.
	 */
	private static AlertDialog ask() {
		UnityPlugin.showDialog();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void showsOnEveryNthCallAndRatesTheAppsOwnStorePage() throws Exception {
		Activity activity = Game.launch().get();
		// With a rate of 2, requests 1 and 3 show nothing and requests 2 and 4 each show a new
		// dialog.
		UnityPlugin.setRate(2);
		assertNull(ask());
		AlertDialog dialog = ask();
		assertTrue(dialog.isShowing());
		// The same dialog means this third request showed none.
		assertSame(dialog, ask());
		assertNotSame(dialog, ask());

		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is built from the app's own package name.
		assertEquals("https://play.google.com/store/apps/details?id=com.garralin.shingekinyanko", store.getDataString());
	}

	@Test
	public void laterAsksAgainAndNeverAgainStopsForGood() throws Exception {
		Activity activity = Game.launch().get();
		UnityPlugin.setRate(1);
		AlertDialog first = ask();
		// The neutral button is "later". It closes the dialog without leaving the app.
		first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(first.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		AlertDialog second = ask();
		assertNotSame(first, second);
		second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the negative button, even a rate of 1 shows no new dialog.
		assertSame(second, ask());
		assertSame(second, ask());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
