/*
 * Shows a rate-this-app dialog on every SHOW_DIALOG_RATE-th request, counting requests in the
 * activity's private preferences. showDialog first calls getDisable, which both checks the opt-out
 * flag and advances the stored counter. The positive button opens the app's Google Play page and
 * the neutral one only closes. The negative button stores the opt-out flag, so later requests
 * neither show nor count.
 */
package com.jaltenia.android.plugins.askToReview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

public class AskToReview {
	public static final String TAG = "AskToReview";
	
	private static final String GOOGLE_PLAY_URL_PREFIX = "https://play.google.com/store/apps/details?id=";
	/**
	 * Public and mutable: UnityPlugin.setRate overwrites it, and the new value applies at the next
	 * counter check.
	 */
	public static int SHOW_DIALOG_RATE = 3;

	private static final String USER_PREFS_KEY_COUNT = "com.jaltenia.android.plugins.AskToReview.count";
	private static final String USER_PREFS_KEY_DISABLE = "com.jaltenia.android.plugins.AskToReview.disable";

	// ダイアログ表示
	public static void showDialog(final Activity activity) {
		Log.d(TAG, "ShowDialog");

		// そもそも設定が disable なら表示しない
		if (!AskToReview.getDisable(activity)) {

			// ダイアログ準備
			AlertDialog.Builder builder = new AlertDialog.Builder(activity)
					.setTitle("アプリの評価をしてください")
					.setMessage("今後もアプリを無料で提供できるよう、☆5のご協力をお願いします。")
					.setPositiveButton("Google Play で評価", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "PositiveButton");
							Uri uri = Uri.parse(GOOGLE_PLAY_URL_PREFIX + activity.getApplicationContext().getPackageName());
							Intent i = new Intent(Intent.ACTION_VIEW, uri);
							activity.startActivity(i);
						}
					})
					.setNeutralButton("後で", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "NeutralButton OnClickListener");
						}
					})
					.setNegativeButton("もう表示しない", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Log.d(TAG, "NegativeButton");
							// Same per-activity preference file that getDisable reads, so the
							// opt-out is seen only when the dialog is requested from the same
							// activity class.
							SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
							prefs.edit().putBoolean(USER_PREFS_KEY_DISABLE, true).commit();
						}
					});
			builder.create().show();
			
		} else {
			Log.d(TAG, "ShowDialog disable");
		}
	}

	/**
	 * Returns true to suppress the dialog, and it is not a pure read: each call made while not
	 * opted out increments and saves the counter.
	 */
	private static boolean getDisable(final Activity activity) {
		SharedPreferences prefs = activity.getPreferences(Context.MODE_PRIVATE);
		boolean disable = prefs.getBoolean(USER_PREFS_KEY_DISABLE, false);
		if (!disable) {
			// インクリメント
			int count = prefs.getInt(USER_PREFS_KEY_COUNT, 0);
			count++;
			
			// SHOW_DIALOG_RATE 回に一回表示
			if (count % SHOW_DIALOG_RATE != 0) {
				disable = true;
			}
			Log.d(TAG, "count: " + String.valueOf(count));
			// Saved whether or not the dialog shows, so skipped requests still move toward the
			// next display.
			prefs.edit().putInt(USER_PREFS_KEY_COUNT, count).commit();
		}
		
		return disable;
	}

}
