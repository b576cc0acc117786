/*
 * Places one i-mobile icon ad per spot id as an overlay on the current Unity activity. A static
 * map holds one plugin per spot id, created on first use by any static s_ call. s_init,
 * s_setIconParams and s_setTitleParams fill that instance's sizes and AdIconViewParams. The first
 * positioned s_show builds the ad on the UI thread and fixes its place; later show and hide calls
 * only toggle visibility. The media id and the screen density are static and shared by all spots.
 */
package com.jaltenia.imobileplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.HashMap;

import jp.co.imobile.android.AdIconView;
import jp.co.imobile.android.AdIconViewParams;

public class IMobileIconPlugin {
	private static final String TAG = "IMobileIconPlugin";
	/**
	 * Set by the first s_init only; every spot's AdIconView.create uses this one value.
	 */
	private static Integer __mediaId = null;
	/**
	 * Zero means not yet read: the first constructor fills it from the display metrics, and every
	 * dp-to-pixel conversion uses it.
	 */
	private static float density = 0;
	/**
	 * Keyed by spot id; nothing in this class removes entries, so a spot keeps its plugin and ad
	 * once created.
	 */
	@SuppressLint("UseSparseArrays")
	private static HashMap<Integer, IMobileIconPlugin> _instanceMap = new HashMap<Integer, IMobileIconPlugin>();

	public int iconNumber = 4;
	/**
	 * Sizes are in dp, and initAd multiplies them by density; an adWidth of 0 makes the ad fill
	 * the parent width.
	 */
	public float adHeight = 75;
	public float adWidth = 0;
	
	public AdIconViewParams params = null;
	private Integer __spotId = null;
	private AdIconView ad = null;
	/**
	 * Full-screen wrapper whose gravity and padding decide where the ad sits.
	 */
	RelativeLayout adViewLayout = null;

	/**
	 * Needs Unity's current activity both for the params and, on the first instance, for reading
	 * the display density.
	 */
	IMobileIconPlugin(Integer spotId){
		__spotId = spotId;
		Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		params = new AdIconViewParams(activity);
		
		if (0 == density) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
		}
	}
	
	/**
	 * Returns the cached plugin for the spot, or creates and stores one, so repeated calls with
	 * the same id share one state.
	 */
	public static IMobileIconPlugin getInstance(Integer spotId) {
		IMobileIconPlugin instance = _instanceMap.get(spotId);
		if (null == instance) {
			Log.d(TAG, "create instance");
			instance = new IMobileIconPlugin(spotId);
			_instanceMap.put(spotId, instance);
		}
		return instance;
	}
	
	public static void s_init(int mediaId, int spotId, int iconCount, int width, int height, boolean iconTitleEnable) {
		if (null == __mediaId){
			__mediaId = mediaId;
		}
		// mediaId is ignored after the first call, but size, icon count and title flag always go
		// to this spot's instance.
		getInstance(spotId).init(iconCount, width, height, iconTitleEnable);
	}
	public void init(int iconCount, int width, int height, boolean iconTitleEnable) {
		iconNumber = iconCount;
		params.setAdIconViewLayoutWidth(width);
		adHeight = height;
		adWidth = width;
		params.setIconTitleEnable(iconTitleEnable);
	}
	/**
	 * Runs on the UI thread from the positioned show methods, and only while ad is null. Example:
	 * adHeight 75 at density 2.0 gives (int)(150 + 0.5) = 150 px, where the added 0.5 rounds to
	 * the nearest pixel.
	 */
	public void initAd() {
		Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		int h = (int)(adHeight * density + 0.5f);
		int w = ((adWidth > 0) ? (int)(adWidth * density + 0.5f) : LayoutParams.FILL_PARENT);
		
		// params reach AdIconView.create here, so icon and title settings should be made before
		// the first positioned show.
		ad = AdIconView.create(activity, __mediaId, __spotId, iconNumber, params);

		adViewLayout = new RelativeLayout(activity);
		LayoutParams p = new RelativeLayout.LayoutParams(w, h);
		adViewLayout.addView(ad, p);

		// The wrapper spans the whole content area, which lets RelativeLayout gravity anchor the
		// ad to any edge or the center.
		FrameLayout.LayoutParams paramsEx = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT , LayoutParams.FILL_PARENT);
		activity.addContentView(adViewLayout, paramsEx);

		ad.start();
	}

	public static void s_setIconParams(int spotId,
			int iconSize,
			String iconGravity,
			int iconSpaceMargin,
			int iconMarginBottom,
			int iconMarginTop,
			int iconMarginLeft,
			int iconMarginRight) {
		getInstance(spotId).setIconParams(iconSize, iconGravity, iconSpaceMargin, iconMarginBottom, iconMarginTop, iconMarginLeft, iconMarginRight);
	}
	public void setIconParams (
			int iconSize, String iconGravity, int iconSpaceMargin,
			int iconMarginBottom, int iconMarginTop, int iconMarginLeft, int iconMarginRight) {
		params.setIconJustify(false);
		params.setIconSize(iconSize);
		params.setIconGravity(iconGravity);
		params.setIconSpaceMargin(iconSpaceMargin);
		params.setIconMarginBottom(iconMarginBottom);
		params.setIconMarginTop(iconMarginTop);
		params.setIconMarginLeft(iconMarginLeft);
		params.setIconMarginRight(iconMarginRight);
	}

	public static void s_setTitleParams(int spotId,
			String fontColor,
			int fontSize, 
			String fontFileName,
			String gravity,
			boolean shadowEnable,
			String shadowColor,
			float shadowDx,
			float shadowDy,
			float shadowRadus){
		getInstance(spotId).setTitleParams(fontColor, fontSize, fontFileName, gravity, shadowEnable, shadowColor, shadowDx, shadowDy, shadowRadus);
	}
	public void setTitleParams(
			String fontColor,
			int fontSize, 
			String fontFileName,
			String gravity,
			boolean shadowEnable,
			String shadowColor,
			float shadowDx,
			float shadowDy,
			float shadowRadus){
		// Color.parseColor throws IllegalArgumentException for an unrecognized string, and the
		// settings after the failing call are then not applied.
		params.setIconTitleFontColor(Color.parseColor(fontColor));
		params.setIconTitleFontSize(fontSize);
		params.setIconTitleFontFileName(fontFileName);
		params.setIconTitleGravity(gravity);
		params.setIconTitleShadowEnable(shadowEnable);
		params.setIconTitleShadowColor(Color.parseColor(shadowColor));
		params.setIconTitleShadowDx(shadowDx);
		params.setIconTitleShadowDy(shadowDy);
		params.setIconTitleShadowRadus(shadowRadus);
	}

	public static void s_show(int spotId, int position, int offsetX, int offsetY) {
		Log.d(TAG, "s_show. spot id:" + String.valueOf(spotId));
		IMobileIconPlugin plugin = getInstance(spotId);
		// Offsets arrive in dp and become pixels; for example, 10 dp at density 1.5 gives (int)(15
		// + 0.5) = 15 px.
		int x = 0; int y = 0; { // DPIに合わせて座標を計算
			x = (int)(offsetX * density + 0.5f);
			y = (int)(offsetY * density + 0.5f);
		}
		
		// position is the enum ordinal, 0 for TOP_LEFT through 8 for BOTTOM_RIGHT, so 7 selects
		// BOTTOM; a value outside 0 to 8 throws ArrayIndexOutOfBoundsException. TOP and BOTTOM
		// drop x, the center-side cases drop y, and CENTER drops both.
		Position p = Position.values()[position];
		switch (p) {
		case TOP_LEFT:
			plugin.showTopLeft(x, y);
			break;
		case TOP_RIGHT:
			plugin.showTopRight(x, y);
			break;
		case CENTER_LEFT:
			plugin.showCenterLeft(x);
			break;
		case CENTER:
			plugin.showCenter();
			break;
		case CENTER_RIGHT:
			plugin.showCenterRight(x);
			break;
		case BOTTOM_LEFT:
			plugin.showBottomLeft(x, y);
			break;
		case BOTTOM:
			plugin.showBottom(y);
			break;
		case BOTTOM_RIGHT:
			plugin.showBottomRight(x, y);
			break;
		case TOP:
		default:
			plugin.showTop(y);
			break;
		}
	}
	
	public static void s_show(int spotId) {
		getInstance(spotId).show();
	}
	
	/**
	 * Checks ad on the calling thread, so before any positioned show has built the ad this does
	 * nothing.
	 */
	public void show() {
		if (null != ad) {
			runOnUiThread(new Runnable() {
				public void run() { ad.setVisibility(View.VISIBLE); }
			});
			
		}
	}
	
	public static void s_hide(int spotId) {
		Log.d(TAG, "s_hide. spot id:" + String.valueOf(spotId));
		getInstance(spotId).hide();
	}
	
	public void hide() {
		// Checked on the UI thread, so a positioned show queued just before is hidden too.
		runOnUiThread(new Runnable() {
			public void run() { if (null != ad) ad.setVisibility(View.INVISIBLE); }
		});
	}
	
	/**
	 * Declaration order defines the ordinals s_show expects, so reordering changes what each
	 * integer selects.
	 */
	public enum Position {
		TOP_LEFT,
		TOP,
		TOP_RIGHT,
		CENTER_LEFT,
		CENTER,
		CENTER_RIGHT,
		BOTTOM_LEFT,
		BOTTOM,
		BOTTOM_RIGHT,
	}
	
	/**
	 * As in every positioned show, only the call that creates the ad sets gravity and padding;
	 * later calls, whatever their position, just make the existing ad visible. Padding runs left,
	 * top, right, bottom, so the offsets push the ad in from the anchored edges.
	 */
	public void showTopLeft(final int offsetX, final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.TOP | Gravity.LEFT);
					adViewLayout.setPadding(offsetX, offsetY, 0, 0);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showTop(final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.TOP | Gravity.CENTER);
					adViewLayout.setPadding(0, offsetY, 0, 0);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showTopRight(final int offsetX, final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.TOP | Gravity.RIGHT);
					adViewLayout.setPadding(0, offsetY, offsetX, 0);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showCenterLeft(final int offsetX) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
					adViewLayout.setPadding(offsetX, 0, 0, 0);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * No padding is set here, so a centered ad ignores any offsets.
	 */
	public void showCenter() {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.CENTER);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showCenterRight(final int offsetX) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
					adViewLayout.setPadding(0, 0, offsetX, 0);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showBottomLeft(final int offsetX, final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.BOTTOM | Gravity.LEFT);
					adViewLayout.setPadding(offsetX, 0, 0, offsetY);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showBottom(final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER);
					adViewLayout.setPadding(0, 0, 0, offsetY);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	public void showBottomRight(final int offsetX, final int offsetY) {
		runOnUiThread(new Runnable() {
			public void run() {
				if (null == ad) {
					initAd();
					adViewLayout.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
					adViewLayout.setPadding(0, 0, offsetX, offsetY);
				}
				ad.setVisibility(View.VISIBLE);
			}
		});
	}
	/**
	 * Looks up Unity's current activity at each call and posts to its UI thread; all view creation
	 * and visibility changes go through here.
	 */
	private static void runOnUiThread(Runnable runnable) {
		Activity activity = com.unity3d.player.UnityPlayer.currentActivity;
		activity.runOnUiThread(runnable);
	}
}
