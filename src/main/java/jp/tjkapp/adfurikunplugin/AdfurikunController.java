/*
 * Lets Unity's C# side place one 320x50 dp rotating banner at the top or bottom center of
 * UraUnityPlayerActivity.currentActivity. Static entry points go through the singleton from
 * getInstance, which registers itself for the activity's lifecycle events when created. View work
 * is posted to that activity's UI thread. The first show builds the banner and overlays it on the
 * Unity view. Later shows only change the transition, gravity and padding, because initAdView
 * skips everything once the view exists, so their appKey and isTest are not applied. Pause and
 * resume events are passed to the banner, and destroy releases both the banner and the singleton.
 */
package jp.tjkapp.adfurikunplugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.jaltenia.unity.uraunityplayeractivity.UraUnityPlayerActivity;

import java.util.Observable;
import java.util.Observer;

import jp.tjkapp.adfurikunsdk.AdfurikunLayout;

public class AdfurikunController implements Observer {

	/**
	 * These sizes are in dp and are turned into pixels with the screen density in initAdView.
	 */
	private static final int AD_WIDTH = 320;
	private static final int AD_HEIGHT = 50;

	private AdfurikunLayout adfurikunView;
	private RelativeLayout adViewLayout = null;	

	public static final String TAG = "AdfurikunController";

	//アトランダムビューにおいて、広告の切り替わり方を指定
	public static final int TYPE_NOTHING = 0;//アニメーションなし
	public static final int TYPE_RANDOM = 1; //ランダム
	public static final int TYPE_SLIDE_FROM_RIGHT = 2; //右から
	public static final int TYPE_SLIDE_FROM_LEFT = 3; //左から
	public static final int TYPE_SLIDE_FROM_TOP = 4; //上から
	public static final int TYPE_SLIDE_FROM_BOTTOM = 5; //下から
	public static final int TYPE_FADEIN_FADEOUT = 6; //フェードインアウト

	/**
	 * Shared by every static entry point. It is created by getInstance and reset to null by the
	 * onDestroy event.
	 */
	private static AdfurikunController _instance = null;


	// ***************************************************************************
	// C#側から呼ばれる関数
	// ***************************************************************************
	
	public static void showTopCenter(final String appKey,final int offset, final int transitionType,final boolean isTest) {
		Log.d(TAG, "showTopCenter");
		// getInstance runs on the calling thread, so the observer is registered there. Only the
		// view work is posted to the UI thread.
		getInstance()._showTopCenter(appKey,offset,transitionType,isTest);
	}

	//上部中央
	public void _showTopCenter(final String appKey,final int offset, final int transitionType,final boolean isTest) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initAdView(appKey,isTest);
				setTransitionType(transitionType);
				adViewLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
				// offset is used as raw pixels, without the density scaling the banner size gets.
				adViewLayout.setPadding(0, offset, 0, 0);
			}
		});
	}
	
	//下部中央
	public static void showBottomCenter(final String appKey,final int offset, final int transitionType,final boolean isTest) {
		Log.d(TAG, "showBottomCenter");
		getInstance()._showBottomCenter(appKey,offset,transitionType,isTest);
	}

	//下部中央
	public void _showBottomCenter(final String appKey,final int offset, final int transitionType,final boolean isTest) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				initAdView(appKey,isTest);
				setTransitionType(transitionType);
				adViewLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
				adViewLayout.setPadding(0, 0, 0, offset);
			}
		});
	}

	public static void nextAd() {
		// Unlike the show methods, the singleton is fetched inside the UI task here.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getInstance().nextAdfurikun();
			}
		});		
	}

	//****************************************************************
	
	public static void setVisibility(boolean isVisible) {
		getInstance()._setVisibility(isVisible);
	}
	
	//表示・非表示 切り替え
	public void _setVisibility(final boolean isVisible) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (adfurikunView != null) {
					if (isVisible) {
						adfurikunView.setVisibility(View.VISIBLE);
					}
					else {
						// INVISIBLE, unlike GONE, keeps the banner's place in adViewLayout, and
						// the view itself is kept.
						adfurikunView.setVisibility(View.INVISIBLE);
					}
				}
			}
		});
	}
	
	public static void showAdfurikun() {
		setVisibility(true);
	}
	
	public static void hideAdfurikun() {
		setVisibility(false);
	}

	//一時停止
	public void stopAdfurikun() {
		if (adfurikunView != null) adfurikunView.stopRotateAd();
	}

	//再スタート
	public void restartAdfurikun() {
		if (adfurikunView != null) adfurikunView.restartRotateAd();
	}

	//次のバナーに切り替え
	public void nextAdfurikun() {
		if (adfurikunView != null) adfurikunView.nextAd();
	}

	//広告切替画面タイプ変更（SDK側のタイプ値へ変換）
	public void setTransitionType(int transitionType) {
		if (adfurikunView != null) {
			// Maps the C# side values to the SDK's values. For example, TYPE_RANDOM (1) becomes -2
			// and TYPE_SLIDE_FROM_RIGHT (2) becomes 0. A value outside 0 to 6 leaves the current
			// transition unchanged.
			switch (transitionType) {
			case TYPE_NOTHING:
				adfurikunView.setTransitionType(-1);
				break;
			case TYPE_RANDOM:
				adfurikunView.setTransitionType(-2);
				break;
			case TYPE_SLIDE_FROM_RIGHT:
				adfurikunView.setTransitionType(0);
				break;
			case TYPE_SLIDE_FROM_LEFT:
				adfurikunView.setTransitionType(1);
				break;
			case TYPE_SLIDE_FROM_TOP:
				adfurikunView.setTransitionType(2);
				break;
			case TYPE_SLIDE_FROM_BOTTOM:
				adfurikunView.setTransitionType(3);
				break;
			case TYPE_FADEIN_FADEOUT:
				adfurikunView.setTransitionType(4);
				break;				
			}
		}

	}

	// ***************************************************************************
	// Observerが来た時のコールバック
	// ***************************************************************************

	@Override
	public void update(Observable observable, Object data) {

		// data is one of UraUnityPlayerActivity's event strings. The activity suppresses a repeat
		// of the same event, so this runs at most once per distinct step.
		Log.d(TAG,"received event:" + data.toString());
		// Lifecycle events are forwarded to the ad view only after it exists. After onDestroy the
		// view is dropped, so the next show builds a new one.
		if (data instanceof String && adfurikunView != null) {
			if (UraUnityPlayerActivity.EVENT_ONPAUSE.equals(data)) {
				adfurikunView.onPause();
			}
			else if (UraUnityPlayerActivity.EVENT_ONRESUME.equals(data)) {
				adfurikunView.onResume();
			}
			else if (UraUnityPlayerActivity.EVENT_ONDESTROY.equals(data)) {
				adfurikunView.destroy();
				adfurikunView = null;
			}
		}
		// The activity drops its observers on destroy, so the next call makes a controller that
		// registers with the next activity.
		if (UraUnityPlayerActivity.EVENT_ONDESTROY.equals(data)) {
			_instance = null;
		}
	}
	

	// ***************************************************************************
	// Androidの画面関連
	// ***************************************************************************

	//for Android
	public static AdfurikunController getInstance() {
		// The first call registers the singleton as a lifecycle observer of the current activity,
		// so currentActivity must already be set. The activity's onDestroy removes observers and
		// clears _instance, so a later activity gets a controller registered with it.
		if (_instance == null) {
			Log.d(TAG,"create instance");
			_instance = new AdfurikunController();
			UraUnityPlayerActivity.currentActivity.addObserver(_instance);
		}
		return _instance;
	}

	private static void runOnUiThread(Runnable runnable) {
		// Needs an activity in currentActivity, which UraUnityPlayerActivity sets in its onCreate.
		Activity activity = UraUnityPlayerActivity.currentActivity;
		activity.runOnUiThread(runnable);
	}
	
	@SuppressLint("InlinedApi")
	private void initAdView(String appKey,boolean isTest) {
		if (adfurikunView == null) {
			Activity activity = UraUnityPlayerActivity.currentActivity;
			Log.d(TAG,"activity:"+activity.getClass().toString());
			
			//Layoutsets
			adViewLayout = new RelativeLayout(activity);

			adfurikunView = new AdfurikunLayout(activity);

			// Size is dp times density plus 0.5, truncated. At density 2.0 the banner is 640 by
			// 100 pixels; at density 1.5, 480.5 and 75.5 truncate to 480 by 75.
			float scale = activity.getResources().getDisplayMetrics().density;
			int ad_height = (int) (AD_HEIGHT * scale + 0.5f);
			int width = (int) (AD_WIDTH * scale + 0.5f);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,ad_height);

			//adLayout
			adViewLayout.addView(adfurikunView, params);

			//addActivity
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			// addContentView adds the full-screen wrapper on top of the existing Unity view
			// instead of replacing it.
			activity.addContentView(adViewLayout, params2);

			adfurikunView.setAdfurikunAppKey(appKey);
			adfurikunView.setAdfurikunTestMode(isTest);
			adfurikunView.startRotateAd();
			// Called directly because the banner only hears resume events the activity sends after
			// it was created.
			adfurikunView.onResume();
		}
		
	}
}
