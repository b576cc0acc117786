// Stand-in for the i-mobile ad SDK's icon ad view, which can't be had here: a plain solid
// placeholder that keeps what it was created with and whether it was started.
package jp.co.imobile.android;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

public class AdIconView extends View {
	public final int mediaId;
	public final int spotId;
	public final int iconCount;
	public final AdIconViewParams params;
	public boolean started;

	private AdIconView(Activity activity, int mediaId, int spotId, int iconCount, AdIconViewParams params) {
		super(activity);
		this.mediaId = mediaId;
		this.spotId = spotId;
		this.iconCount = iconCount;
		this.params = params;
		setBackgroundColor(Color.rgb(0, 150, 220));
	}

	public static AdIconView create(Activity activity, int mediaId, int spotId, int iconCount, AdIconViewParams params) {
		return new AdIconView(activity, mediaId, spotId, iconCount, params);
	}

	public void start() { started = true; }
}
