package com.garralin.shingekinyanko;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Starts the game as Android does (the launcher intent that the manifest resolves), and looks at it. */
public final class Game {
	private Game() {}

	public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		// Resolves the manifest's launcher entry, so tests start whichever activity the game
		// declares as its launcher.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup drives the activity through create, start, resume and visible.
		return Robolectric.buildActivity(activity, intent).setup();
	}

	/** The ranking screen's web view. */
	public static ShadowWebView rankingWebView(Activity ranking) {
		// Expects the content's first child to be a layout whose first child is the WebView.
		ViewGroup layout = (ViewGroup) ((ViewGroup) ranking.findViewById(android.R.id.content)).getChildAt(0);
		return Shadows.shadowOf((WebView) layout.getChildAt(0));
	}

	/** Runs the main looper until the condition holds, for ten seconds at most; says whether it held. */
	public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Idles the main looper on every 20 ms pass, so work that background threads post through
		// the main-looper handler runs.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
		}
		return false;
	}

	public static String fetch(String url) throws Exception {
		// Reads the page straight from the service, with no web view, so its current markup can be
		// checked.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
