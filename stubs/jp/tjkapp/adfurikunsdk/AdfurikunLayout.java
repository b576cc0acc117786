// Stand-in for the Adfurikun ad SDK's banner view, which can't be had here: a plain solid
// placeholder that keeps what it is told, so a run shows what the plug-in asked of it.
package jp.tjkapp.adfurikunsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdfurikunLayout extends View {
	public String appKey;
	public boolean testMode;
	public int transitionType;
	public boolean rotating;
	public boolean resumed;
	public boolean destroyed;
	public int adIndex;

	public AdfurikunLayout(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
	}

	public void setAdfurikunAppKey(String appKey) { this.appKey = appKey; }
	public void setAdfurikunTestMode(boolean testMode) { this.testMode = testMode; }
	public void setTransitionType(int transitionType) { this.transitionType = transitionType; }
	public void startRotateAd() { rotating = true; }
	public void stopRotateAd() { rotating = false; }
	public void restartRotateAd() { rotating = true; }
	public void nextAd() { adIndex++; }
	public void onResume() { resumed = true; }
	public void onPause() { resumed = false; }
	public void destroy() { destroyed = true; rotating = false; }
}
