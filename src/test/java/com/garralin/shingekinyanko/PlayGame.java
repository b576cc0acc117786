/*
 * Plays one session against a local ranking server. It launches the game, calls the ad and review
 * plug-ins as the game's scripts do, and prints the overlaid views and the dialogs. It then opens
 * the ranking screen, sends a score and prints the page once that score appears. It asserts
 * nothing, so it reports rather than checks.
 */
package com.garralin.shingekinyanko;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltenia.android.plugins.askToReview.UnityPlugin;
import com.jaltenia.imobileplugin.IMobileIconPlugin;
import com.selnevel.gamefeatscoreboardplugin.ScoreBoardAppPlugin;
import com.valvatia.aidplugin.AidPlugin;

import jp.basicinc.gamefeat.ranking.android.sdk.activity.GFRankingActivity;
import jp.tjkapp.adfurikunplugin.AdfurikunController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import rankingservice.RankingServer;

/**
 * The example: plays the game's C# side once, calling each plug-in as the game's scripts do, and
 * prints what the screen then holds. No test; run it with `mvn test -Dtest=PlayGame`.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGame {
	@Test
	public void play() throws Exception {
		// 18089 is the port of the ranking service that the manifest's meta-data names.
		RankingServer server = RankingServer.start(18089);
		Activity game = Game.launch().get();

		AdfurikunController.showBottomCenter("example-app-key", 0, AdfurikunController.TYPE_RANDOM, true);
		IMobileIconPlugin.s_init(1, 2, 4, 300, 75, true);
		IMobileIconPlugin.s_show(2, IMobileIconPlugin.Position.TOP.ordinal(), 0, 10);
		AidPlugin.createAid("example-media-code");
		// The plug-ins post their view changes to the main looper, so they are run before the next
		// call and before the views are read.
		idle();
		AidPlugin.showExitDialog();
		UnityPlugin.setRate(1);
		UnityPlugin.showDialog();
		idle();

		System.out.println("Laid over the game:");
		ViewGroup content = game.findViewById(android.R.id.content);
		// This casts each child of the content view to a RelativeLayout whose first child is an ad
		// view, the shape in which the plug-ins add them.
		for (int i = 0; i < content.getChildCount(); i++) {
			RelativeLayout layout = (RelativeLayout) content.getChildAt(i);
			View ad = layout.getChildAt(0);
			// Sizes are in pixels and the gravity is printed in hex, for example 0x51 for bottom
			// and horizontal centre.
			System.out.printf("  %s %dx%d px, gravity 0x%x, visible %b%n", ad.getClass().getSimpleName(),
					ad.getLayoutParams().width, ad.getLayoutParams().height, layout.getGravity(), ad.getVisibility() == View.VISIBLE);
		}
		System.out.println("Dialogs shown:");
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println("  " + shadowOf((AlertDialog) dialog).getTitle());
		}

		ScoreBoardAppPlugin.showScoreBoard(game, "1");
		// Robolectric only records startActivity, so the ranking screen is built by hand from the
		// recorded intent.
		Intent intent = shadowOf(game).getNextStartedActivity();
		GFRankingActivity ranking = Robolectric.buildActivity(GFRankingActivity.class, intent).setup().get();
		ShadowWebView webView = Game.rankingWebView(ranking);
		// Registration runs on another thread, so the URL appears only later. The boolean result
		// is ignored here.
		Game.waitFor(() -> webView.getLastLoadedUrl() != null);
		System.out.println("Ranking screen loaded: " + webView.getLastLoadedUrl());

		ScoreBoardAppPlugin.sendScore(game, "1", "1200");
		// The page is fetched again until the score shows. A failed fetch just counts as not yet.
		Game.waitFor(() -> {
			try {
				return Game.fetch(webView.getLastLoadedUrl()).contains("1200");
			} catch (Exception e) {
				return false;
			}
		});
		System.out.println("Its page after a score of 1200: " + Game.fetch(webView.getLastLoadedUrl()));
		server.stop();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
