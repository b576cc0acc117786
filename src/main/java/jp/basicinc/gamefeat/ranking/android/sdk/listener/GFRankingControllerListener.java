package jp.basicinc.gamefeat.ranking.android.sdk.listener;

import java.util.EventListener;

/**
* ランキングコントローラーリスナーインターフェース
*
*/
public interface GFRankingControllerListener extends EventListener {
	/**
	 * 通信開始
	 */
	public void onStart();
	/**
	 * 通信成功
	 */
	public void onSuccess();
	/**
	 * 通信エラー
	 */
	public void onError();
	/**
	 * 通信終了
	 */
	public void onFinish();
}
