/*
 * Robolectric tests of the home screen's navigation. Each of the 12 drawer items must show its
 * title and icon and open its fragment class. The drawer button must toggle the drawer. Back must
 * first close a venue detail and then finish the activity.
 */
package com.BelveDex;

import static com.BelveDex.Screens.screen;
import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Indexed by drawer position, in the same order as Screens.titles.
	 */
	static final Class<?>[] screens = { LiveScoreFragment.class, ScheduleFragment.class, PastMatchesFragment.class,
			ScheduleFragment2.class, PointTableFragment.class, TeamsFragment.class, InningsFragment.class,
			StatisticsFragment.class, HistoryFragment.class, NewsFragment.class, PhotoFragment.class, VideoFragment.class };

	@Test
	public void eachDrawerItemOpensItsScreenUnderItsTitle() {
		HomeActiviy home = Screens.startHome();
		ListView drawer = Screens.drawer(home);
		ListAdapter items = drawer.getAdapter();
		assertEquals(12, items.getCount());
		// Goes from the last item to the first. For each one it checks the row's label and icon
		// before opening it.
		for (int i = 11; i >= 0; i--) {
			View item = items.getView(i, null, drawer);
			assertEquals(home.getString(Screens.titles[i]), ((TextView) item.findViewById(R.id.drawer_text)).getText().toString());
			assertNotNull(((android.widget.ImageView) item.findViewById(R.id.image_drawer)).getDrawable());
			Screens.choose(home, i);
			assertEquals(screens[i], screen(home).getClass());
			assertEquals(1, ((ViewGroup) home.findViewById(R.id.container)).getChildCount()); // replaced, not piled up
		}
	}

	@Test
	public void drawerButtonOpensAndClosesTheDrawer() {
		HomeActiviy home = Screens.startHome();
		DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawer_layout);
		home.findViewById(R.id.btn_drawwer).performClick();
		waitFor(() -> settle(drawerLayout) && drawerLayout.isDrawerOpen(Gravity.START));
		home.findViewById(R.id.btn_drawwer).performClick();
		waitFor(() -> settle(drawerLayout) && !drawerLayout.isDrawerOpen(Gravity.START));
	}

	/**
	 * Advances the drawer's slide by calling computeScroll and always returns true. This lets it
	 * lead a waitFor condition, so the drawer state is read after each step.
	 */
	static boolean settle(DrawerLayout drawerLayout) {
		drawerLayout.computeScroll();
		return true;
	}

	@Test
	public void backClosesTheDetailThenLeaves() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 6);
		ListView venues = (ListView) home.findViewById(R.id.innings_list);
		waitFor(() -> venues.getChildCount() > 0);
		venues.getChildAt(0).performClick();
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("VenuesDetailFragment") != null);

		home.onBackPressed();
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("VenuesDetailFragment") == null);
		assertTrue(screen(home) instanceof InningsFragment);
		// The first Back only pops the detail, and the activity keeps running until the second
		// Back.
		assertFalse(home.isFinishing());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
