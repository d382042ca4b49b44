/*
 * Tests the Video screen, drawer position 11. The first visit shows a loading popup, hidden once a
 * three-cell, two-column grid of square cells has its images. Tapping a cell adds a
 * VideoDetailFragment to the back stack with that item's title and a WebView loaded with its page.
 * The detail's arrow pops it and returns to VideoFragment. Grid, image, cell and tag lookups reuse
 * NewsTest's helpers.
 */
package com.BelveDex;

import static com.BelveDex.NewsTest.assertSquare;
import static com.BelveDex.NewsTest.grid;
import static com.BelveDex.NewsTest.image;
import static com.BelveDex.NewsTest.tagged;
import static com.BelveDex.Screens.popup;
import static com.BelveDex.Screens.screen;
import static com.BelveDex.Screens.texts;
import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Test
	public void videosShowAGridAndPlayTheTappedOne() {
		HomeActiviy home = Screens.startHome();
		PopupWindow before = popup();
		Screens.choose(home, 11);
		// Read right after choose, so it is the popup shown for this screen's first load.
		PopupWindow loading = popup();
		assertNotSame(before, loading); // first visit: the loading popup
		GridView grid = grid(home, R.id.video_gird);
		// Waits for the last cell's image; by then loading must be over, and the popup hidden.
		waitFor(() -> grid.getChildCount() == 3 && image(grid.getChildAt(2), R.id.video_iamge).getDrawable() != null);
		assertFalse(loading.isShowing());
		assertEquals(2, grid.getNumColumns());
		assertSquare(grid.getChildAt(0), R.id.video_iamge);
		assertEquals(Arrays.asList("Highlights: Kohli's 112 against Australia"), texts(grid.getChildAt(0)));

		grid.getChildAt(2).performClick();
		waitFor(() -> tagged(home, "VideoDetailFragment") != null);
		View detail = tagged(home, "VideoDetailFragment").getView();
		// The detail's only visible text is the title; the WebView is not a TextView, so it adds
		// nothing.
		assertEquals(Arrays.asList("Bumrah on bowling at the death"), texts(detail));
		// getLastLoadedUrl reports the URL last given to this WebView to load.
		assertEquals("http://www.espncricinfo.com/video/player/1103.html",
				shadowOf((WebView) detail.findViewById(R.id.video_webview)).getLastLoadedUrl());
		// Opening a video adds one back stack entry, which the arrow removes below.
		assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());

		detail.findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> tagged(home, "VideoDetailFragment") == null);
		assertTrue(screen(home) instanceof VideoFragment);
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}
}
