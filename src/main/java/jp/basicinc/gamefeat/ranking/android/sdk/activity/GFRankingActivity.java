/*
 * Shows a full-screen ranking page for the game_id given in the starting intent, inside a
 * GFRankingWebView. If the controller already has a UUID, the ranking URL is loaded at once.
 * Otherwise registUuid registers one first and loads the page on success, or shows the bundled
 * error page on failure. Link callbacks from the WebView drive the rest: a spinner dialog shows
 * while pages load, market and browser links open through ACTION_VIEW intents, the update link
 * reloads and the back link closes the activity. JsObject lets the page's JavaScript open the
 * ranking ads.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;
import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;
import jp.basicinc.gamefeat.ranking.android.sdk.view.GFRankingWebView;

/**
 * ランキングActivity
 *
 */
public class GFRankingActivity extends Activity {

	// ローカルandroidメニューID
	private static final int MENU_ID_MENU1 = 2;
	// プログレスダイアログ文言
	private static final String PROGRESS_MESSAGE = "Loading...";

	// URL受け渡しのためのKey.
	public static final String URL = "url";

	// GameFeatサイトID
	public static final String GAME_FEAT_SITE_ID = "10";

	// アプリコントローラ
	private GFRankingController appController;
	// WEBビュー
	private GFRankingWebView mWebView = null;
	// プログレスダイアログ
	private ProgressDialog progress = null;
	// ゲームID
	private String mGameId = "";

	/**
	 * 画面生成時の処理
	 * <p>
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title feature below must be requested before content is set, which is why
		// setContentView comes only after the WebView is built.
		super.onCreate(savedInstanceState);

		// タイトルを非表示
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// コントローラーを取得
		appController = GFRankingController.getInstance(this);

		// ゲームIDを取得
		mGameId = getIntent().getStringExtra("game_id");

		// プログレスの取得
		progress = new ProgressDialog(GFRankingActivity.this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(PROGRESS_MESSAGE);
		// Back and search keys are consumed while the spinner is showing, so the user cannot close
		// it while loading is under way.
		progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode) {
					return true;// 検索キー, 戻るキーはイベントを消費
				}

				return false;
			}
		});

		RelativeLayout layout = new RelativeLayout(this);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(layoutParams);

		// ランキング表示用WebView
		mWebView = new GFRankingWebView(this, new GFRankingWebViewListener() {

			@Override
			public void onMarket(String marketUrl) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
			}

			@Override
			public void onError(WebView view, int errorCode, String description,
					String failingUrl) {
			}

			/**
			 * ページの読み込みが終わったタイミング
			 */
			@Override
			public void onFinish(WebView view, String url) {
				// The WebView reports page finish even for the error page, so the spinner opened
				// by registUuid's onStart is also dismissed here.
				if (progress.isShowing()) {
					progress.dismiss();
				}
			}

			@Override
			public void onClick(WebView view, String app) {

			}

			/**
			 * ページの読み込み開始時の処理
			 */
			@Override
			public void onStart(WebView view, String url, Bitmap favicon) {
				// The WebView skips this callback while its error flag is set, so loading the
				// error page opens no spinner.
				if (!progress.isShowing()) {
					progress.show();
				}
			}

			// If a URL was loaded before, it is reloaded as it was, for example after the error
			// page. Otherwise the ranking URL is built again, after registering a UUID if none is
			// stored yet.
			@Override
			public void onUpdate() {
				// アップデート
				if (mWebView.mUrl.length() > 0) {
					// 前回表示しようとしたURLがある場合、再度ロード
					mWebView.retry();
				} else if (appController.isUuid()) {
					mWebView.load(appController.getViewRankingUrl(mGameId));
				} else {
					// If registration failed before any load, mUrl is still empty, so pressing
					// update tries registration again instead of retrying a URL.
					registUuid();
				}
			}

			// Activityを閉じる
			@Override
			public void onBack() {
				finish();
			}

			@Override
			public void onBrowser(String url) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		});

		JsObject jsObj = new JsObject(this);
		// The page calls this object as gamefeat.show(). Only methods marked @JavascriptInterface
		// are visible to it.
		mWebView.addJavascriptInterface(jsObj, "gamefeat");
		layout.addView(mWebView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		// ランキングビュー
		setContentView(layout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        // The first load runs only after the layout is attached, so the spinner and WebView
        // already belong to a shown window.
        if (appController.isUuid()) {
            // UUIDあり
            // ランキング画面へ
            mWebView.load(appController.getViewRankingUrl(mGameId));
        } else {
            // UUID無し
            // UUIDを取得して保存
            registUuid();
        }

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * UUIDを登録し、成功したらランキングを表示します。
	 */
	private void registUuid() {
		// On success, the spinner stays up until the WebView's onFinish for the ranking page
		// dismisses it.
		appController
				.registUuid(new GFRankingControllerListener() {
					/**
					 * UUIDの登録に成功
					 */
					@Override
					public void onSuccess() {
						// ランキングの表示
						mWebView.load(appController.getViewRankingUrl(mGameId));
					}

					/**
					 * ローディング中
					 */
					@Override
					public void onStart() {
						if (!progress.isShowing()) {
							progress.show();
						}
					}

					/**
					 * 通信エラー
					 */
					@Override
					public void onError() {
						// The spinner is closed before the error page loads, because the error
						// page's start event is suppressed and would not reopen it.
						if (progress.isShowing()) {
							progress.dismiss();
						}
						// エラーページを表示
						mWebView.showError();
					}

					/**
					 * ローディング終了
					 */
					@Override
					public void onFinish() {
					}
				});
	}

	/**
	 * javascriptと連携
	 */
	public class JsObject {
		private Context context;

		public JsObject(Context c) {
			context = c;
		}

		/**
		 * 広告表示
		 */
		@JavascriptInterface
		public void show() {
			// WebView calls JavaScript interface methods on its own thread, not on the main
			// thread.
			GameFeatAppController.show(GFRankingActivity.this, GFAdsType.RANKING);
		}

	}

}
