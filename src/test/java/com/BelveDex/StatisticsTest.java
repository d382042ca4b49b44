/*
 * Tests the Statistics screen, drawer position 7, whose menu has six rows that each open a table
 * fragment found by tag. On the first visit a loading popup shows, and the rows have no click
 * listeners until the data arrives. On a later visit they are wired at once, with no new popup.
 * Each table goes on the back stack, shows an expected first row, and its arrow returns to the
 * menu. A table restored by recreating the activity fills without its task running. TeamsTest's
 * screen, line and back helpers do the fragment lookups and text reading.
 */
package com.BelveDex;

import static com.BelveDex.Screens.popup;
import static com.BelveDex.Screens.step;
import static com.BelveDex.Screens.waitFor;
import static com.BelveDex.TeamsTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

	/**
	 * Menu rows in order; index i pairs with tables[i] in the second test, and rows[5] is the row
	 * waited on before the menu is used.
	 */
	static final int[] rows = { R.id.rel_leading_run, R.id.rel_highest_individual, R.id.rel_best_bowling,
			R.id.rel_most_wicket, R.id.rel_most_catch, R.id.rel_most_stumpping };

	@Test
	public void menuWaitsForTheDataOnFirstVisitOnly() {
		HomeActiviy home = Screens.startHome();
		// Waits until the home screen's popup is hidden, so the next popup() can be told apart as
		// a new one.
		waitFor(() -> popup() != null && !popup().isShowing()); // the home screen's News tab has loaded
		PopupWindow before = popup();
		// Clicks directly instead of through choose, which waits for the progress bar to go, by
		// which time the data could already have come.
		Screens.drawer(home).performItemClick(null, 7, 7);
		// step runs one looper task at a time, so the rows can be tried while the loading popup
		// still shows.
		step(() -> popup() != before && popup().isShowing());
		View menu = Screens.screen(home).getView();
		for (int row : rows)
			assertFalse(menu.findViewById(row).performClick());
		// Waits for the popup to hide and the last row to gain a listener; the loop below then
		// checks all six.
		waitFor(() -> !popup().isShowing() && menu.findViewById(rows[5]).hasOnClickListeners());
		for (int row : rows)
			assertTrue(menu.findViewById(row).hasOnClickListeners());

		PopupWindow seen = popup();
		Screens.choose(home, 7);
		for (int row : rows)
			assertTrue(Screens.screen(home).getView().findViewById(row).hasOnClickListeners());
		// The same popup as before means the second visit showed no loading popup.
		assertSame(seen, popup());
	}

	@Test
	public void eachRowOpensItsTableAndItsArrowReturns() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 7);
		View menu = Screens.screen(home).getView();
		waitFor(() -> menu.findViewById(rows[5]).hasOnClickListeners());
		// Each pair holds a table's fragment tag and the joined texts of its first row.
		String[][] tables = { { "StatisticsLeadingRunFragment", "Virat Kohli 11 765 95.62 90.31 68 9" },
				{ "StatisticsHighestIndividualFragment", "Glenn Maxwell Afghanistan 201* 128 157.0 21 10" },
				{ "StatisticsBestBowlingFragment", "Mohammed Shami New Zealand 57 9.5 7 0 5.79" },
				{ "StatisticsMostWicketFragment", "Mohammed Shami 7 48.5 24 257 4 5.26" },
				{ "StatisticsMostCatchFragment", "Daryl Mitchell 10 11" }, { "StatisticsMostStumpingFragment", "KL Rahul 11 3" } };
		for (int i = 0; i < 6; i++) {
			String tag = tables[i][0];
			menu.findViewById(rows[i]).performClick();
			waitFor(() -> screen(home, tag) != null);
			// Each table is one back stack entry above the menu.
			assertEquals(1, home.getSupportFragmentManager().getBackStackEntryCount());
			// The leading-run table uses its own list id; the other five share R.id.listview.
			ListView table = (ListView) screen(home, tag).findViewById(i == 0 ? R.id.list_leading_run : R.id.listview);
			waitFor(() -> table.getChildCount() == 2);
			assertEquals(tables[i][1], TeamsTest.line(table.getChildAt(0)));
			TeamsTest.back(home, tag);
			assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
			// After back, the menu view is showing again and the loop can tap the next row.
			assertTrue(menu.isShown());
		}
	}

	@Test
	public void aTableRestoredWithoutItsAnimationFillsAtOnce() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 7);
		View menu = Screens.screen(home).getView();
		waitFor(() -> menu.findViewById(rows[5]).hasOnClickListeners());
		menu.findViewById(rows[5]).performClick();
		waitFor(() -> screen(home, "StatisticsMostStumpingFragment") != null);
		ShadowPausedAsyncTask.overrideExecutor(task -> {}); // the new start's drawer task waits, so the back stack and the table stay
		// Recreating the activity restores the fragment manager's state, so the stumping table
		// comes back under the same tag even though no task runs.
		HomeActiviy rotated = Screens.controller.recreate().get();
		ListView table = (ListView) screen(rotated, "StatisticsMostStumpingFragment").findViewById(R.id.listview);
		waitFor(() -> table.getChildCount() == 2);
		assertEquals("KL Rahul 11 3", TeamsTest.line(table.getChildAt(0)));
	}
}
