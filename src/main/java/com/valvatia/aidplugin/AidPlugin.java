/*
 * Lets the Unity side drive one static AdController built for the current Unity activity.
 * createAid posts the creation to the UI thread, so the preloading and dialog methods find the
 * controller only after that task has run. The dialog methods also do their checks on the UI
 * thread.
 */
package com.valvatia.aidplugin;

import android.app.Activity;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import jp.live_aid.aid.AdController;

public class AidPlugin {

	static AdController mAidAdController;

	/**
	 * Creates the controller only once, checked again on the UI thread for calls made before the
	 * first one has run. The other methods here see null until then.
	 */
	public static void createAid(final String mediaCode) {
		Log.d("AidPlugin", "createAid");

		// The first check avoids posting work once the controller exists. The check inside run
		// covers several createAid calls posted before the first one ran.
		if (mAidAdController == null)
		{
			Activity activity = UnityPlayer.currentActivity;
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Activity activity = UnityPlayer.currentActivity;
					if (mAidAdController == null) mAidAdController = new AdController(mediaCode,activity);
				}
			});
		}
	}

	public static void startPreloading(boolean isText) {
		Log.d("AidPlugin", "startPreloading");
		if (mAidAdController != null)
		{
			// The creative style is set again before every startPreloading, so the latest isText
			// value chooses plain text or popup image.
			if (isText)
			{
				mAidAdController.setCreativeStyle(AdController.CreativeStyle.PLAIN_TEXT);
			}
			else
			{
				mAidAdController.setCreativeStyle(AdController.CreativeStyle.POPUP_IMAGE);
			}
			mAidAdController.startPreloading();
		}
	}

	public static void stopPreloading() {
		Log.d("AidPlugin", "stopPreloading");
		if (mAidAdController != null) mAidAdController.stopPreloading();
	}

	public static void showExitDialog() {
		Log.d("AidPlugin", "showExitDialog");
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The checks run on the UI thread together with showDialog, so a dialog already on
				// screen is not opened a second time.
				if (mAidAdController != null && !mAidAdController.isDialogShown())
				{
					mAidAdController.showDialog(AdController.DialogType.ON_EXIT);
				}
			}
		});
	}

	public static void showDemandDialog() {
		Log.d("AidPlugin", "showDemandDialog");
		Activity activity = UnityPlayer.currentActivity;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mAidAdController != null && !mAidAdController.isDialogShown())
				{
					mAidAdController.showDialog(AdController.DialogType.ON_DEMAND);
				}
			}
		});
	}
}
