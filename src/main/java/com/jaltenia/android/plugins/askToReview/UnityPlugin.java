/*
 * Static entry points for Unity: setRate replaces the shared dialog interval, and showDialog posts
 * AskToReview.showDialog to the UI thread, re-reading Unity's current activity when it runs.
 */
package com.jaltenia.android.plugins.askToReview;

import android.app.Activity;

public class UnityPlugin {
	public static void setRate(int rate) {
		AskToReview.SHOW_DIALOG_RATE = rate;
	}
	
	public static void showDialog() {
		final Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			public void run() {
				final Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
				AskToReview.showDialog(activity);
			}
		});
	}
}
