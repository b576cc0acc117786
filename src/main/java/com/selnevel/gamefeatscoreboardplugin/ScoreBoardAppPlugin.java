package com.selnevel.gamefeatscoreboardplugin;

import android.app.Activity;
import android.util.Log;

import jp.basicinc.gamefeat.ranking.android.sdk.controller.GFRankingController;

public class ScoreBoardAppPlugin {
	/*
	 * アプリからスコアボードを表示するための関数
	 * gameId ゲームフィードのゲームID 
	 */
	public static void showScoreBoard(Activity context, String gameId) {
		GFRankingController.show(context, gameId);
	}
	
	/*
	 * ゲームのスコアを送信する 
	 * gameId:ゲームフィードのゲームID
	 * score:ゲームのスコア
	 */
	public static void sendScore(final Activity activity, final String gameId, final String score) {
		// The send runs on the UI thread, so this method returns before the score is sent and any
		// failure is only logged, never reported to the caller.
		activity.runOnUiThread(new Runnable() {
			  public void run() {
				  try {
						// リーダーボードに渡す値の作成
						String[] gameIds = {gameId};
						// The controller takes parallel arrays, so each call sends exactly one
						// game ID paired with one score.
						String[] scores = {score};
								
						//リーダーボードにスコアを渡す処理
						GFRankingController appController = GFRankingController.getInstance(activity);
						// Any exception here, including from getInstance, is caught and logged at
						// debug level, so a failed send is silent.
						appController.sendScore(gameIds, scores);
					} catch (Exception e) {
						// リーダーボードの値代入に失敗
						Log.d("ScoreBordPlugin", e.toString());
					}
			  }
			});
	}
	
	/*
	 * ゲームの履歴スコアを送信する
	 * gameId:ゲームフィードのゲームID
	 * score:ゲームのスコア
	 */
	public static void sendHistoryScore(final Activity activity, final String gameId, final String score) {
		activity.runOnUiThread(new Runnable() {
			  public void run() {
				  try {
						// リーダーボードに渡す値の作成
						String[] gameIds = {gameId};
						String[] scores = {score};
								
						// リーダーボードにスコアを渡す処理
						GFRankingController appController = GFRankingController.getInstance(activity);
						// Same one-element arrays as sendScore, but posted as a history score
						// rather than a ranking score.
						appController.sendHistoryScore(gameIds, scores);
					} catch (Exception e) {
						// リーダーボードの値代入に失敗
						Log.d("ScoreBordPlugin", e.toString());
					}
			  }
			});
	}
}
