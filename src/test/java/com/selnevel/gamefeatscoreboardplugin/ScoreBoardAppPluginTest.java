/*
 * Checks the GameFeat scoreboard plug-in end to end against a local ranking server. The first
 * opening registers a UUID before loading the game's ranking, and later openings load at once.
 * Scores and history scores appear on the served page. A failed registration shows the bundled
 * error page, whose links retry or leave. Store and ad links leave the app.
 */
package com.selnevel.gamefeatscoreboardplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.garralin.shingekinyanko.Game;

import java.nio.charset.StandardCharsets;

import jp.basicinc.gamefeat.android.sdk.controller.GameFeatAppController;
import jp.basicinc.gamefeat.android.sdk.enums.GFAdsType;
import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;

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
	/**
	 * This is the asset page shown when registration or loading fails.
	 */
	private static final String ERROR_URL = "file:///android_asset/gamefeat_error.html";

	private Activity game;
	private RankingServer server;

	@Before
	public void launch() throws Exception {
		game = Game.launch().get();
	}

	@After
	public void stopServer() {
		// Only some tests start a server. Stopping it frees the fixed port for the next test.
		if (server != null) server.stop();
	}

	/**
	 * This checks that the plug-in aims its intent at the ranking activity, then builds that
	 * activity, since Robolectric only records the start.
	 */
	private ActivityController<GFRankingActivity> openScoreBoard(String gameId) {
		ScoreBoardAppPlugin.showScoreBoard(game, gameId);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(GFRankingActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(GFRankingActivity.class, intent).setup();
	}

	@Test
	public void firstOpeningRegistersThenLoadsTheGamesRankingAndLaterOnesLoadAtOnce() throws Exception {
		server = RankingServer.start(PORT);
		ShadowWebView first = Game.rankingWebView(openScoreBoard("game-1").get());
		// A progress dialog shows while the UUID is being registered.
		assertTrue(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
		assertTrue(Game.waitFor(() -> first.getLastLoadedUrl() != null));
		String url = first.getLastLoadedUrl();
		assertTrue(url, url.startsWith("http://127.0.0.1:" + PORT + "/ranking?site_id=10&game_id=game-1&uuid="));
		// The fetch throws if the server cannot serve the page, which fails the test.
		Game.fetch(url);

		// The UUID is stored now, so the second opening has its URL right after setup, and the URL
		// is the same.
		assertEquals(url, Game.rankingWebView(openScoreBoard("game-1").get()).getLastLoadedUrl());
	}

	@Test
	public void scoresAndHistoryScoresReachTheService() throws Exception {
		server = RankingServer.start(PORT);
		ShadowWebView ranking = Game.rankingWebView(openScoreBoard("game-1").get());
		assertTrue(Game.waitFor(() -> ranking.getLastLoadedUrl() != null));
		// Both sends run on background threads, so the page is polled until both appear.
		ScoreBoardAppPlugin.sendScore(game, "game-1", "300");
		ScoreBoardAppPlugin.sendHistoryScore(game, "game-1", "120");
		assertTrue(Game.waitFor(() -> {
			try {
				String page = Game.fetch(ranking.getLastLoadedUrl());
				return page.contains("<li>300 (you)</li>") && page.contains("<h2>History</h2><ul><li>120</li>");
			} catch (Exception e) {
				// A failed fetch fails the test at once instead of waiting out the ten seconds.
				throw new AssertionError(e);
			}
		}));
	}

	@Test
	public void failedRegistrationShowsTheErrorPageWhoseLinksUpdateAndGoBack() throws Exception {
		// No server is running, so registration fails.
		ActivityController<GFRankingActivity> ranking = openScoreBoard("game-1");
		ShadowWebView view = Game.rankingWebView(ranking.get());
		assertTrue(Game.waitFor(() -> ERROR_URL.equals(view.getLastLoadedUrl())));
		// The progress dialog is dismissed once registration has failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		String page = new String(ranking.get().getAssets().open("gamefeat_error.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("href=\"gamefeat://update\"") && page.contains("href=\"gamefeat://back\""));

		// Once the service answers, update registers first and then loads the ranking.
		server = RankingServer.start(PORT);
		WebViewClient client = view.getWebViewClient();
		// Returning true means the activity handled the link itself: it registers again and then
		// loads the ranking.
		assertTrue(client.shouldOverrideUrlLoading(null, "gamefeat://update"));
		assertTrue(Game.waitFor(() -> view.getLastLoadedUrl().startsWith("http://127.0.0.1:" + PORT + "/ranking?site_id=10&game_id=game-1&uuid=")));
		// A UUID was stored, so the URL does not end in "null".
		assertFalse(view.getLastLoadedUrl().endsWith("uuid=null"));
		// A load error switches the view to the error page at once, with no looper run.
		client.onReceivedError(null, -2, "refused", view.getLastLoadedUrl());
		assertEquals(ERROR_URL, view.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(null, "gamefeat://back"));
		assertTrue(ranking.get().isFinishing());
	}

	@Test
	public void rankingPageLinksLeaveForStoreOrBrowserAndItsScriptShowsTheAd() throws Exception {
		// No server is needed, since these links are handled without loading anything.
		GFRankingActivity ranking = openScoreBoard("game-1").get();
		ShadowWebView view = Game.rankingWebView(ranking);
		WebViewClient client = view.getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(null, "market://details?id=jp.example.app"));
		assertEquals("market://details?id=jp.example.app", shadowOf(ranking).getNextStartedActivity().getDataString());
		// An http link marked with "gfbrowser" goes to the outside browser as an ACTION_VIEW
		// intent.
		assertTrue(client.shouldOverrideUrlLoading(null, "http://ad.example.jp/?gfbrowser"));
		Intent browser = shadowOf(ranking).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://ad.example.jp/?gfbrowser", browser.getDataString());

		((GFRankingActivity.JsObject) view.getJavascriptInterface("gamefeat")).show();
		// The page's "gamefeat" script object asks the GameFeat controller for the ranking ad.
		assertEquals(GFAdsType.RANKING, GameFeatAppController.shown);
	}
}
