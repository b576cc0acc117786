package jp.basicinc.gamefeat.ranking.android.sdk.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.EventListener;

/**
* ランキングWebViewリスナーインターフェース
*
*/
public interface GFRankingWebViewListener extends EventListener {
	/**
	 * ローディング開始
	 * @param view
	 * @param url
	 * @param favicon
	 */
    public void onStart(WebView view, String url, Bitmap favicon);
    /**
     * ローディング終了
     * @param view
     * @param url
     */
    public void onFinish(WebView view, String url);
    /**
     * クリック
     * @param view
     * @param packageName
     */
    public void onClick(WebView view, String packageName);
    /**
     * マーケット遷移
     * @param url
     */
    public void onMarket(String url);
    /**
     * ブラウザ遷移
     * @param url
     */
    public void onBrowser(String url);
    /**
     * エラー
     * @param view
     * @param errorCode
     * @param description
     * @param failingUrl
     */
    public void onError(WebView view, int errorCode, String description, String failingUrl);
    /**
     * アップデートボタンが押された時の処理
     */
    public void onUpdate();
    /**
     * 戻るボタンが押された時の処理
     */
    public void onBack();
}
