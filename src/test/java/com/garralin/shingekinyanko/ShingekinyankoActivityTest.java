/*
 * Checks that launching the game sets both current-activity fields, that observers hear each real
 * lifecycle change just once, and that destroying the activity clears the player activity's field.
 */
package com.garralin.shingekinyanko;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.jaltenia.unity.uraunityplayeractivity.UraUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShingekinyankoActivityTest {
	@Test
	public void launchSetsCurrentActivityAndObserversHearEachChangeOnce() throws Exception {
		ActivityController<?> game = Game.launch();
		ShingekinyankoActivity activity = (ShingekinyankoActivity) game.get();
		assertSame(activity, UraUnityPlayerActivity.currentActivity);
		assertSame(activity, UnityPlayer.currentActivity);

		List<Object> events = new ArrayList<Object>();
		activity.addObserver((observable, event) -> events.add(event));
		// Setup has already resumed the activity, so the first resume, the second pause in a row
		// and stop add no event.
		game.resume().pause().resume().pause().pause().stop().destroy();

		assertEquals(Arrays.asList("onPause", "onResume", "onPause", "onDestroy"), events);
		// Only UraUnityPlayerActivity's field is checked after destroy.
		assertNull(UraUnityPlayerActivity.currentActivity);
	}
}
