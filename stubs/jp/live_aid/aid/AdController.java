// Stand-in for the AID ad SDK's controller, which can't be had here: it keeps the creative style
// and preloading state it is told, and shows its dialog as a plain AlertDialog naming the ad.
package jp.live_aid.aid;

import android.app.Activity;
import android.app.AlertDialog;

public class AdController {
	public enum CreativeStyle { PLAIN_TEXT, POPUP_IMAGE }
	public enum DialogType { ON_EXIT, ON_DEMAND }

	public final String mediaCode;
	public CreativeStyle creativeStyle;
	public boolean preloading;
	public AlertDialog dialog;
	private final Activity activity;

	public AdController(String mediaCode, Activity activity) {
		this.mediaCode = mediaCode;
		this.activity = activity;
	}

	public void setCreativeStyle(CreativeStyle creativeStyle) { this.creativeStyle = creativeStyle; }
	public void startPreloading() { preloading = true; }
	public void stopPreloading() { preloading = false; }

	public void showDialog(DialogType type) {
		dialog = new AlertDialog.Builder(activity)
				.setTitle("AID ad: " + type)
				.setMessage(mediaCode + " / " + creativeStyle)
				.setPositiveButton("OK", null)
				.show();
	}

	public boolean isDialogShown() {
		return dialog != null && dialog.isShowing();
	}
}
