/*
 * Reads the ranking service's base URL from the app's manifest meta-data, keeps a server-issued
 * UUID in private SharedPreferences, and talks to the service with form POSTs on background
 * threads. registUuid POSTs to "regist", stores the trimmed reply as the UUID and reports back to
 * the listener on the main thread. The score senders and getViewRankingUrl read that stored UUID,
 * so registration should come first. Without a stored UUID, Uri.encode gives null and the text
 * "null" is sent.
 */
package jp.basicinc.gamefeat.ranking.android.sdk.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.basicinc.gamefeat.ranking.android.sdk.listener.GFRankingControllerListener;

/**
 * ランキングサービスとの通信、UUIDの保存、ランキング画面の表示
 *
 */
public class GFRankingController {

	private static final String TAG = "GFRankingController";
	// サービスのURLを指定するmeta-data名
	private static final String META_SERVICE_URL = "gamefeat_ranking_url";
	/**
	 * getUuid reads this file and key, and registUuid writes them.
	 */
	private static final String PREFS_NAME = "gamefeat_ranking";
	private static final String PREFS_KEY_UUID = "uuid";

	/**
	 * Holds the application context rather than the caller's Activity, so a controller that
	 * outlives a screen does not keep that screen alive.
	 */
	private final Context context;
	private final String serviceUrl;

	private GFRankingController(Context context) throws PackageManager.NameNotFoundException {
		this.context = context.getApplicationContext();
		// If the manifest has no meta-data at all, metaData is null and this throws
		// NullPointerException.
		serviceUrl = this.context.getPackageManager().getApplicationInfo(this.context.getPackageName(),
				PackageManager.GET_META_DATA).metaData.getString(META_SERVICE_URL);
	}

	/**
	 * コントローラーを取得
	 */
	public static GFRankingController getInstance(Context context) {
		try {
			// Each call builds a new controller. All state lives in preferences, so instances
			// share the UUID.
			return new GFRankingController(context);
		} catch (PackageManager.NameNotFoundException e) {
			// Failing to find the app's own package is turned into an unchecked exception, so
			// callers need no try.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * ランキング画面を表示
	 */
	public static void show(Activity activity, String gameId) {
		// This needs no controller or UUID. The started activity reads the game id from the
		// "game_id" extra.
		Intent intent = new Intent(activity, GFRankingActivity.class);
		intent.putExtra("game_id", gameId);
		activity.startActivity(intent);
	}

	/**
	 * UUIDが保存されているか
	 */
	public boolean isUuid() {
		// This is true once any reply has been stored, even an empty one.
		return getUuid() != null;
	}

	/**
	 * UUIDを取得して保存し、結果をUIスレッドでリスナーへ通知
	 */
	public void registUuid(final GFRankingControllerListener listener) {
		// Callbacks are posted to the main looper whatever thread calls this. onStart, however,
		// runs at once on the caller's thread.
		final Handler handler = new Handler(Looper.getMainLooper());
		listener.onStart();
		new Thread(new Runnable() {
			public void run() {
				boolean success;
				try {
					// The trimmed reply becomes the UUID, so a trailing newline from the server is
					// dropped.
					String uuid = post("regist", "").trim();
					// commit writes synchronously, so the UUID is readable before onSuccess runs.
					prefs().edit().putString(PREFS_KEY_UUID, uuid).commit();
					success = true;
				} catch (Exception e) {
					// Any failure, including a non-200 reply thrown by post, leaves the stored
					// UUID as it was.
					Log.d(TAG, e.toString());
					success = false;
				}
				final boolean registered = success;
				handler.post(new Runnable() {
					public void run() {
						if (registered) {
							listener.onSuccess();
						} else {
							listener.onError();
						}
						// onFinish follows onSuccess or onError every time.
						listener.onFinish();
					}
				});
			}
		}).start();
	}

	/**
	 * ランキング画面のURL
	 */
	public String getViewRankingUrl(String gameId) {
		return serviceUrl + "ranking?site_id=" + GFRankingActivity.GAME_FEAT_SITE_ID
				+ "&game_id=" + Uri.encode(gameId) + "&uuid=" + Uri.encode(getUuid());
	}

	/**
	 * スコアを送信
	 */
	public void sendScore(String[] gameIds, String[] scores) {
		send("score", gameIds, scores);
	}

	/**
	 * 履歴スコアを送信
	 */
	public void sendHistoryScore(String[] gameIds, String[] scores) {
		send("history_score", gameIds, scores);
	}

	// ゲームごとにスコアを別スレッドで送信
	private void send(final String path, final String[] gameIds, final String[] scores) {
		// The UUID is read once on the caller's thread, so every request of one call carries the
		// same UUID.
		final String uuid = getUuid();
		new Thread(new Runnable() {
			public void run() {
				// There is one POST per index, for example "game_id=game-1&uuid=…&score=300". A
				// failure, including a scores array shorter than gameIds, is logged and the loop
				// goes on, with no retry and no callback.
				for (int i = 0; i < gameIds.length; i++) {
					try {
						post(path, "game_id=" + Uri.encode(gameIds[i]) + "&uuid=" + Uri.encode(uuid) + "&score=" + Uri.encode(scores[i]));
					} catch (Exception e) {
						Log.d(TAG, e.toString());
					}
				}
			}
		}).start();
	}

	private String getUuid() {
		return prefs().getString(PREFS_KEY_UUID, null);
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	// フォームをPOSTし、応答の本文を返す
	private String post(String path, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl + path).openConnection();
		try {
			// setDoOutput makes HttpURLConnection send a POST with the form as its body.
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// Any status other than 200 becomes an exception, so callers treat it like a network
			// failure.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Reading stops when read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// This disconnects even when writing, the status check or reading throws.
			connection.disconnect();
		}
	}
}
