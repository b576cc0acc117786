// Stand-in for the Unity engine's UnityPlayerActivity: the Activity that hosts the game, which
// makes itself UnityPlayer.currentActivity when it is created, as Unity's player does.
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Sets no content view, unlike Unity's activity, which fills the screen with its player
		// view.
		UnityPlayer.currentActivity = this;
	}
}
