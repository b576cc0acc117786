// Stand-in for the GameFeat ad SDK's controller, which can't be had here: it logs and keeps the
// ad type it was asked to show.
package jp.basicinc.gamefeat.android.sdk.controller;

import android.app.Activity;
import android.util.Log;

import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;

public class GameFeatAppController {
	public static GFAdsType shown;

	public static void show(Activity activity, GFAdsType type) {
		Log.d("GameFeatAppController", "show " + type);
		shown = type;
	}
}
