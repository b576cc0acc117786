/*
 * Checks the i-mobile icon plug-in at xhdpi, where one dp is two pixels. Every position from 0 to
 * 8 gets the right gravity and padding from offsets given in dp. Icon and title settings reach the
 * SDK's view parameters. Hide and show toggle visibility, and they do nothing for a spot that was
 * never shown.
 */
package com.jaltenia.imobileplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garralin.shingekinyanko.Game;

import jp.co.imobile.android.AdIconView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class IMobileIconPluginTest {
	private ViewGroup content;

	@Before
	public void launch() throws Exception {
		content = Game.launch().get().findViewById(android.R.id.content);
	}

	/**
	 * Each call initialises and shows one spot and returns the newest wrapper layout the plug-in
	 * added to the content view.
	 */
	private RelativeLayout show(int spotId, int position, int offsetX, int offsetY) {
		IMobileIconPlugin.s_init(1, spotId, 4, 300, 75, true);
		IMobileIconPlugin.s_show(spotId, position, offsetX, offsetY);
		shadowOf(Looper.getMainLooper()).idle();
		return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
	}

	@Test
	public void iconsArePlacedAtEachPositionWithOffsetsInDp() {
		// The second argument, 48, is the icon size. The test later expects it to be stored
		// unchanged.
		IMobileIconPlugin.s_setIconParams(100, 48, "center", 4, 1, 2, 3, 5);
		// Colours are passed as hex strings and are expected as parsed colour ints, for example
		// "#ffffff" as Color.WHITE.
		IMobileIconPlugin.s_setTitleParams(100, "#ffffff", 12, "title.ttf", "center", true, "#000000", 1f, 1f, 2f);
		// Positions run row by row: top, middle and bottom, each left, centre and right.
		int[] gravities = {Gravity.TOP | Gravity.LEFT, Gravity.TOP | Gravity.CENTER, Gravity.TOP | Gravity.RIGHT,
				Gravity.CENTER_VERTICAL | Gravity.LEFT, Gravity.CENTER, Gravity.CENTER_VERTICAL | Gravity.RIGHT,
				Gravity.BOTTOM | Gravity.LEFT, Gravity.BOTTOM | Gravity.CENTER, Gravity.BOTTOM | Gravity.RIGHT};
		// Offsets of 5 and 10 dp become 10 and 20 px. They go only on the sides the icons hug, so
		// position 8, bottom right, gets right 10 and bottom 20, and position 4, centre, gets
		// none.
		int[][] paddings = {{10, 20, 0, 0}, {0, 20, 0, 0}, {0, 20, 10, 0}, {10, 0, 0, 0}, {0, 0, 0, 0},
				{0, 0, 10, 0}, {10, 0, 0, 20}, {0, 0, 0, 20}, {0, 0, 10, 20}};
		for (int position = 0; position < 9; position++) {
			// A new spot id per position gives each its own layout, so none replaces another.
			RelativeLayout layout = show(100 + position, position, 5, 10);
			assertEquals(gravities[position], layout.getGravity());
			assertArrayEquals(paddings[position], new int[] {layout.getPaddingLeft(), layout.getPaddingTop(),
					layout.getPaddingRight(), layout.getPaddingBottom()});
		}

		// Nine layouts were added, so the ninth from the end is the first, spot 100.
		AdIconView ad = (AdIconView) ((RelativeLayout) content.getChildAt(content.getChildCount() - 9)).getChildAt(0);
		assertTrue(ad.started);
		assertEquals(100, ad.spotId);
		assertEquals(4, ad.iconCount);
		// 300 by 75 dp from s_init becomes 600 by 150 px at xhdpi.
		assertEquals(600, ad.getLayoutParams().width);
		assertEquals(150, ad.getLayoutParams().height);
		assertEquals(48, ad.params.values.get("iconSize"));
		assertEquals(Color.WHITE, ad.params.values.get("iconTitleFontColor"));
		assertEquals(Color.BLACK, ad.params.values.get("iconTitleShadowColor"));
	}

	@Test
	public void iconsAreHiddenAndShownAgain() {
		// Hiding and showing spot 200 before it exists must neither fail nor add a view.
		int children = content.getChildCount();
		IMobileIconPlugin.s_hide(200);
		IMobileIconPlugin.s_show(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(children, content.getChildCount());

		View ad = show(200, IMobileIconPlugin.Position.TOP.ordinal(), 0, 0).getChildAt(0);
		IMobileIconPlugin.s_hide(200);
		shadowOf(Looper.getMainLooper()).idle();
		// Hiding makes the view invisible rather than removing it, so the same view is shown
		// again.
		assertEquals(View.INVISIBLE, ad.getVisibility());
		IMobileIconPlugin.s_show(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
