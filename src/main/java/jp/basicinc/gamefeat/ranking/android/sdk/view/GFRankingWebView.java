/*
 * WebView with JavaScript enabled whose client turns certain link URLs into
 * GFRankingWebViewListener callbacks and lets all other URLs load normally. load remembers the
 * requested URL in mUrl so that retry can reload it. showError loads a bundled asset page and sets
 * isError, which hides page-start callbacks until the next link click or retry. The client also
 * answers form resubmission prompts itself.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingWebViewListener;

/**
 * ランキング表示用WEBビュー
 * 
 */
public class GFRankingWebView extends WebView {

	// エラー表示HTMLへのパス
	private String ERROR_URL = "file:///android_asset/gamefeat_error.html";

	// WebViewで表示するURL
	public String mUrl = "";

	// エラーが発生したか
	private boolean isError = false;

	/**
	 * コンストラクタ
	 * 
	 * @param context
	 * @param listener
	 */
	public GFRankingWebView(final Context context,
			final GFRankingWebViewListener listener) {
		super(context);

		WebViewClient client = new WebViewClient() {

			// 二重投稿防止用メッセージ
			private Message mdontResend;

			@Override
			public void onPageFinished(WebView view, String url) {
				listener.onFinish(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (!isError) {
					listener.onStart(view, url, favicon);
				}
			}

			// Any link click clears the error flag, so the next page start is reported again.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// エラーフラグを解除
				isError = false;

				// These are substring checks tried in this order, so a URL containing both
				// "update" and "market" only triggers onUpdate.
				if (url.indexOf("update") >= 0) {
					// アップデート
					listener.onUpdate();
				} else if (url.indexOf("back") >= 0) {
					// 戻る
					listener.onBack();
				} else if (url.indexOf("market") >= 0) {
					listener.onMarket(url);
				} else if (url.indexOf("gfbrowser") >= 0) {
					listener.onBrowser(url);
				} else {
					// Returning false lets the WebView load the URL itself. The true below means
					// the listener handled it and nothing is loaded.
					return false;
				}
				return true;
			}

			// showError sets isError before loading the asset page, so that page's start is not
			// passed to onStart.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// エラーの場合
				showError();
				listener.onError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			}

			// When resend is present it is sent at once and the stored message is cleared. A call
			// without resend keeps dontResend, and the next call sends that stored message
			// instead.
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				// 二重投稿防止対応
				if (mdontResend != null) {
					mdontResend.sendToTarget();
				} else {
					mdontResend = dontResend;
					if (resend != null) {
						resend.sendToTarget();
						mdontResend = null;
					}
				}
			}
		};

		// WebViewClientを設定します
		this.setWebViewClient(client);
		android.webkit.WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		this.setVerticalScrollbarOverlay(true);

	}

	/**
	 * URLを読み込み
	 * 
	 * @param url
	 */
	public void load(String url) {
		// mUrl changes only here, not in showError, so after an error it still holds the failed
		// URL for retry.
		mUrl = url;
		this.loadUrl(mUrl);
	}

	/**
	 * リロード (コネクションエラーなどに使用)
	 */
	public void retry() {
		isError = false;
		load(mUrl);
	}

	/**
	 * エラーHTMLをロード
	 */
	public void showError() {
		isError = true;
		this.loadUrl(ERROR_URL);
	}
}
