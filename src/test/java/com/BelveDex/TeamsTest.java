/*
 * Tests the Teams screen, drawer position 5, which shows teams, then a team's players, then a
 * player's profile with batting and bowling tabs. openTeam and openPlayer use step, which runs one
 * looper task at a time, so a screen is returned before its fetch answers. This lets the tests
 * check the empty first state and whether reopened data comes from a cache. back taps a screen's
 * arrow and waits for its fragment to go. rows, line and tabs turn lists, layouts and tabs into
 * values that can be compared.
 */
package com.BelveDex;

import static com.BelveDex.Screens.popup;
import static com.BelveDex.Screens.step;
import static com.BelveDex.Screens.texts;
import static com.BelveDex.Screens.waitFor;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.graphics.Color.WHITE;
import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {

	@Test
	public void teamsListEachTeamWithFlagAndRankings() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 5);
		ListView teams = (ListView) home.findViewById(R.id.team_list);
		// Waits for the first row's flag too, so rows are read only after images load.
		waitFor(() -> teams.getChildCount() == 4 && hasImage(teams.getChildAt(0), R.id.team_image));
		assertEquals("India 1 3 1", line(teams.getChildAt(0)));
		assertEquals("Pakistan 6 2 3", line(teams.getChildAt(3)));
	}

	@Test
	public void teamPlayersListedAndCachedPerTeam() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 5);
		// An empty result means the players list had no rows when first shown; rows gives "" for a
		// missing adapter or a count of zero.
		assertEquals("", rows(openTeam(home, 0)));
		String india = "Virat Kohli Cheteshwar Pujara Jasprit Bumrah";
		// Waits for both the player rows and the team image, which arrive separately.
		waitFor(() -> rows(players(home)).equals(india) && hasImage(screen(home, "TeamPlayerFragment"), R.id.ivTeamImage));
		assertEquals("India", text(screen(home, "TeamPlayerFragment"), R.id.tvTeamName));
		back(home, "TeamPlayerFragment");
		assertEquals("", rows(openTeam(home, 1))); // not India's list
		waitFor(() -> rows(players(home)).equals("Steve Smith Pat Cummins Tim David"));
		back(home, "TeamPlayerFragment");
		// Shown at once, before any fetch could answer, so India's players come from a kept copy.
		assertEquals(india, rows(openTeam(home, 0))); // India's list kept
		back(home, "TeamPlayerFragment");
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void playerProfileTestAndOdiRecordsNoT20() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 5);
		openTeam(home, 0);
		View profile = openPlayer(home, 1);
		// Right after the profile opens, the loading popup is up and the name field is still
		// empty.
		assertTrue(popup().isShowing());
		assertEquals("", text(profile, R.id.tvFname));
		waitFor(() -> !popup().isShowing() && hasImage(profile, R.id.ivPlayer));
		// The first four visible texts are first name, last name, date and role.
		assertEquals(asList("Cheteshwar", "Pujara", "Jan 25, 1988", "Batsman"), texts(profile).subList(0, 4));
		// line joins every visible text in the batting layout, so any change in column order or
		// visibility changes this string.
		assertEquals("103 5 - 176 5 - 7195 51 - 206 27 - 43.60 10.20 - 44.36 39.23 - 19 - - 35 0 -",
				line(profile.findViewById(R.id.layoutBatting)));
		assertEquals("103 5 - 2 0 - 0 0 - 0/2 - - - - - 3.00 - - 0 0 - 0 0 -", line(profile.findViewById(R.id.layoutBowling)));
		// g is the app's background colour; batting means the batting tab has a g background and
		// white text, the bowling tab the reverse, and only the batting table shows; bowling is
		// the opposite.
		int g = profile.getResources().getColor(R.color.background);
		List<Integer> batting = asList(g, WHITE, WHITE, g, VISIBLE, GONE), bowling = asList(WHITE, g, g, WHITE, GONE, VISIBLE);
		assertEquals(batting, tabs(profile));
		// Each tab's click swaps both tabs' colours and which table shows, and clicking batting
		// restores the first state.
		profile.findViewById(R.id.btnBowling).performClick();
		assertEquals(bowling, tabs(profile));
		profile.findViewById(R.id.btnBatting).performClick();
		assertEquals(batting, tabs(profile));

		back(home, "TeamPlayerDetailFragment");
		assertTrue(screen(home, "TeamPlayerFragment").isShown());
		PopupWindow seen = popup();
		// openPlayer returns as soon as the fragment exists, so a name already filled, with no new
		// popup, must come from the cache.
		assertEquals("Cheteshwar", text(openPlayer(home, 1), R.id.tvFname)); // from the cache, no popup
		assertEquals(seen, popup());
	}

	@Test
	public void t20OnlyPlayerDashesInTestAndOdiColumns() {
		HomeActiviy home = Screens.startHome();
		Screens.choose(home, 5);
		openTeam(home, 1);
		View profile = openPlayer(home, 2);
		waitFor(() -> text(profile, R.id.tvFname).equals("Tim"));
		// For this player only the T20 cells hold values; the other columns show dashes.
		assertEquals("- - 58 - - 4 - - 2 - - 1/18 - - 28.50 - - 8.14 - - 0 - - 0", line(profile.findViewById(R.id.layoutBowling)));
	}

	// taps a team and returns its players list as it first shows (the fetch not yet back)
	static ListView openTeam(HomeActiviy home, int row) {
		ListView teams = (ListView) home.findViewById(R.id.team_list);
		waitFor(() -> teams.getChildCount() > row);
		teams.getChildAt(row).performClick();
		// step rather than waitFor, so the list is returned before the players' fetch is
		// processed.
		step(() -> screen(home, "TeamPlayerFragment") != null);
		return players(home);
	}

	static View openPlayer(HomeActiviy home, int row) {
		// Waits until the list has a child at that row before tapping it.
		waitFor(() -> players(home).getChildCount() > row);
		players(home).getChildAt(row).performClick();
		step(() -> screen(home, "TeamPlayerDetailFragment") != null);
		// May still be empty when returned; callers wait for its texts themselves.
		return screen(home, "TeamPlayerDetailFragment");
	}

	static ListView players(HomeActiviy home) {
		// Needs the TeamPlayerFragment to have a view already.
		return (ListView) screen(home, "TeamPlayerFragment").findViewById(R.id.lvPlayer);
	}

	// what a list shows: the texts of the rows its adapter makes
	static String rows(ListView list) {
		List<String> out = new ArrayList<String>();
		// getView(i, null, list) builds every row afresh, so rows off screen count too, and what
		// is drawn on screen plays no part.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			out.add(line(list.getAdapter().getView(i, null, list)));
		return String.join(" ", out);
	}

	// the texts shown under a view, on one line
	static String line(View view) {
		// For example, a row showing "India", "1", "3" and "1" gives "India 1 3 1".
		return String.join(" ", texts(view));
	}

	// each tab's background and text colours, then whether each table shows
	static List<Integer> tabs(View p) {
		View batting = p.findViewById(R.id.btnBatting), bowling = p.findViewById(R.id.btnBowling);
		// Order: batting background, batting text, bowling background, bowling text, batting table
		// visibility, bowling table visibility; both tab backgrounds must be ColorDrawables.
		return asList(((ColorDrawable) batting.getBackground()).getColor(), ((TextView) batting).getCurrentTextColor(),
				((ColorDrawable) bowling.getBackground()).getColor(), ((TextView) bowling).getCurrentTextColor(),
				p.findViewById(R.id.scrollBatting).getVisibility(), p.findViewById(R.id.scrollBowling).getVisibility());
	}

	// the screen's arrow takes it away
	static void back(HomeActiviy home, String tag) {
		screen(home, tag).findViewById(R.id.iv_iamge).performClick();
		// Returns only after the fragment is gone, so the caller sees the screen beneath.
		waitFor(() -> screen(home, tag) == null);
	}

	// the view of the screen under that tag, once it has one
	static View screen(HomeActiviy home, String tag) {
		Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
		// Null both when no fragment has the tag and when it has no view yet.
		return f == null ? null : f.getView();
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static boolean hasImage(View view, int id) {
		return ((ImageView) view.findViewById(id)).getDrawable() != null;
	}


}
