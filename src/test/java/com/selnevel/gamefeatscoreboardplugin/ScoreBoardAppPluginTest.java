package com.selnevel.gamefeatscoreboardplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

import com.garralin.shingekinyanko.Game;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;
import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.basicinc.gamefeat.ranking.android.sdk.view.GFRankingWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import rankingservice.RankingServer;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardAppPluginTest {
	// The port of the ranking service that AndroidManifest.xml's meta-data names.
	private static final int PORT = 18089;
	private static final String ERROR_URL = "file:///android_asset/gamefeat_error.html";

	private Activity game;
	private RankingServer server;

	@Before
	public void launch() throws Exception {
		game = Game.launch().get();
	}

	@After
	public void stopServer() {
		if (server != null) server.stop();
	}

	private ActivityController<GFRankingActivity> openScoreBoard(String gameId) {
		ScoreBoardAppPlugin.showScoreBoard(game, gameId);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(GFRankingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GFRankingActivity.class, intent).setup();
	}

	private static ShadowWebView webView(Activity ranking) {
		ViewGroup layout = (ViewGroup) ((ViewGroup) ranking.findViewById(android.R.id.content)).getChildAt(0);
		return shadowOf((GFRankingWebView) layout.getChildAt(0));
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
			assertTrue(System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	public void firstOpeningRegistersThenLoadsTheGamesRankingAndLaterOnesLoadAtOnce() throws Exception {
		server = RankingServer.start(PORT);
		ShadowWebView first = webView(openScoreBoard("game-1").get());
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		waitFor(() -> first.getLastLoadedUrl() != null);
		String url = first.getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + PORT + "/ranking?site_id=10&game_id=game-1&uuid="));
		fetch(url);

		assertEquals(url, webView(openScoreBoard("game-1").get()).getLastLoadedUrl());
	}

	@Test
	public void scoresAndHistoryScoresReachTheService() throws Exception {
		server = RankingServer.start(PORT);
		ShadowWebView ranking = webView(openScoreBoard("game-1").get());
		waitFor(() -> ranking.getLastLoadedUrl() != null);
		ScoreBoardAppPlugin.sendScore(game, "game-1", "300");
		ScoreBoardAppPlugin.sendHistoryScore(game, "game-1", "120");
		waitFor(() -> {
			try {
				String page = fetch(ranking.getLastLoadedUrl());
				return page.contains("<li>300 (you)</li>") && page.contains("<h2>History</h2><ul><li>120</li>");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void failedRegistrationShowsTheErrorPageWhoseLinksUpdateAndGoBack() throws Exception {
		ActivityController<GFRankingActivity> ranking = openScoreBoard("game-1");
		ShadowWebView view = webView(ranking.get());
		waitFor(() -> ERROR_URL.equals(view.getLastLoadedUrl()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String page = new String(ranking.get().getAssets().open("gamefeat_error.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("href=\"gamefeat://update\"") && page.contains("href=\"gamefeat://back\""));

		WebViewClient client = view.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(null, "gamefeat://update"));
		assertTrue(view.getLastLoadedUrl().startsWith("http://127.0.0.1:" + PORT + "/ranking?site_id=10&game_id=game-1"));
		client.onReceivedError(null, -2, "refused", view.getLastLoadedUrl());
		assertEquals(ERROR_URL, view.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(null, "gamefeat://back"));
		assertTrue(ranking.get().isFinishing());
	}

	@Test
	public void rankingPageLinksLeaveForStoreOrBrowserAndItsScriptShowsTheAd() throws Exception {
		GFRankingActivity ranking = openScoreBoard("game-1").get();
		ShadowWebView view = webView(ranking);
		WebViewClient client = view.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(null, "market://details?id=jp.example.app"));
		assertEquals("market://details?id=jp.example.app", shadowOf(ranking).getNextStartedActivity().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(null, "http://ad.example.jp/?gfbrowser"));
		Intent browser = shadowOf(ranking).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ad.example.jp/?gfbrowser", browser.getDataString());

		((GFRankingActivity.JsObject) view.getJavascriptInterface("gamefeat")).show();
		assertEquals(GFAdsType.RANKING, GameFeatAppController.shown);
	}
}
