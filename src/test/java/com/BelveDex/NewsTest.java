/*
 * Tests the News and Photo screens, reached through the drawer with the Screens helpers, which
 * start HomeActiviy, pick drawer items by position and run the main looper until a condition
 * holds. Each test checks a two-column grid of square cells against the fetched feed, in feed
 * order. It then taps one cell and finds the detail fragment it opens by tag. Tapping that
 * fragment's arrow removes it and leaves the list screen in the container. The static helpers at
 * the end are also imported by VideoTest.
 */
package com.BelveDex;

import static com.BelveDex.Screens.popup;
import static com.BelveDex.Screens.screen;
import static com.BelveDex.Screens.texts;
import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.model.Prefs;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * Titles in the order the grid shows them: entry i is compared with grid child i, and entry 2
	 * is the item whose cell has no image.
	 */
	static final String[] titles = { "Kohli century sets up India's win", "Root and Brook power England past New Zealand",
			"Rain washes out Sydney decider", "Bumrah back to the top of the Test rankings" };

	@Test
	public void newsShowsTheCachedGridThenTheFetchedOne() {
		// startHome starts StubBackend and returns once some fragment is in the container, which
		// is the Live Score screen at start.
		HomeActiviy home = Screens.startHome();
		// the Live Score screen's News tab has fetched the feed; then a cache of an older feed is left
		waitFor(() -> home.findViewById(R.id.news_gird) != null && ((GridView) home.findViewById(R.id.news_gird)).getChildCount() > 0);
		// Stores a one-item feed under the NEWS key after the first fetch, so choosing News finds
		// a cache; the four fetched titles asserted below, not "Old", show that the grid is
		// refilled when the fetch answers.
		Prefs.setRssPref(String.valueOf(AppConstants.NEWS), "[{\"title\":\"Old\",\"description\":\"\",\"image\":\"\"}]", home);
		// Kept for comparison: if choosing News showed a loading popup, popup() would return a
		// newer window and the assertSame below would fail.
		PopupWindow popup = popup();
		// Position 9 in Screens.titles is R.string.news.
		Screens.choose(home, 9);
		assertSame(popup, popup()); // the cached grid shows at once, with no loading popup
		GridView grid = grid(home, R.id.news_gird);
		// Waits for the last cell's drawable as well as the count, because images arrive after the
		// texts; counting children alone could read cells before their images are set.
		waitFor(() -> grid.getChildCount() == 4 && image(grid.getChildAt(3), R.id.news_image).getDrawable() != null);
		assertEquals(2, grid.getNumColumns());
		for (int i = 0; i < 4; i++) {
			// Each cell's only visible text is its title, so texts gives a one-element list.
			assertEquals(Arrays.asList(titles[i]), texts(grid.getChildAt(i)));
			assertSquare(grid.getChildAt(i), R.id.news_image);
			// the third item has no image: its title only
			assertEquals(i != 2, image(grid.getChildAt(i), R.id.news_image).getDrawable() != null);
		}
	}

	/**
	 * Opens the second news item and checks that its detail shows title and description, and that
	 * its arrow removes it without leaving a back stack entry.
	 */
	@Test
	public void newsDetailShowsTheItemAndItsArrowReturns() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 9);
		GridView grid = grid(home, R.id.news_gird);
		waitFor(() -> grid.getChildCount() == 4);
		// Index 1, so the detail must show titles[1] and that item's description.
		grid.getChildAt(1).performClick();
		// instanceof is also false for null, so this waits until a fragment exists under the tag.
		waitFor(() -> tagged(home, "NewsDetailFragment") instanceof NewsDetailFragment);
		View detail = tagged(home, "NewsDetailFragment").getView();
		// Waits for the image before reading texts, so the view is fully filled.
		waitFor(() -> image(detail, R.id.newsdetail_image).getDrawable() != null);
		assertEquals(Arrays.asList(titles[1], "England defended 312 in Hamilton to win by 20 runs."), texts(detail));

		detail.findViewById(R.id.iv_iamge).performClick();
		// A detached view means the fragment has been removed from its container.
		waitFor(() -> detail.getParent() == null);
		assertTrue(!(tagged(home, "NewsDetailFragment") instanceof NewsDetailFragment) && screen(home) instanceof NewsFragment);
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	/**
	 * Position 10 in Screens.titles is R.string.photo; the pager must hold every feed image and
	 * open at the tapped index.
	 */
	@Test
	public void photosShowTheFeedsImagesAndOpenAPagerAtTheTappedOne() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 10);
		GridView grid = grid(home, R.id.photo_gird);
		waitFor(() -> grid.getChildCount() == 4 && image(grid.getChildAt(3), R.id.photo_image).getDrawable() != null);
		assertEquals(2, grid.getNumColumns());
		assertSquare(grid.getChildAt(0), R.id.photo_image);
		// Tapping index 1 should make the pager start at item 1 of its 4 pages.
		grid.getChildAt(1).performClick();
		waitFor(() -> tagged(home, "PhotoDetailFragment") != null);
		View detail = tagged(home, "PhotoDetailFragment").getView();
		ViewPager pager = (ViewPager) detail.findViewById(R.id.photo_viewer);
		// Waits for the pager to lay out pages before its adapter and current item are read.
		waitFor(() -> pager.getChildCount() > 0);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());

		detail.findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> tagged(home, "PhotoDetailFragment") == null);
		assertTrue(screen(home) instanceof PhotoFragment);
	}


	/**
	 * Looks up the view of whichever fragment is in the container now, so it must be called after
	 * choose has swapped screens.
	 */
	static GridView grid(HomeActiviy home, int id) {
		return (GridView) screen(home).getView().findViewById(id);
	}

	static ImageView image(View view, int id) {
		return (ImageView) view.findViewById(id);
	}

	/**
	 * Returns null when no fragment carries the tag, which the tests use to tell that a detail
	 * screen has gone.
	 */
	static Fragment tagged(HomeActiviy home, String tag) {
		return home.getSupportFragmentManager().findFragmentByTag(tag);
	}

	// a square cell: a square image with the title on it
	static void assertSquare(View cell, int imageId) {
		// The image must be as wide as it is tall.
		View image = cell.findViewById(imageId);
		assertEquals(image.getWidth(), image.getHeight());
		// The cell's height is the image's plus only its vertical padding, so the title sits on
		// the image rather than below it; for example, a 200 px image with 4 px padding above and
		// below needs a 208 px cell.
		assertEquals(image.getHeight() + cell.getPaddingTop() + cell.getPaddingBottom(), cell.getHeight());
	}
}
