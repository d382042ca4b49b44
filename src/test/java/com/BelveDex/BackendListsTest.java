/*
 * Robolectric tests that open drawer items of the home screen and check the lists drawn from
 * StubBackend's answers. Drawer position 3 is the schedule, 4 the point table, 6 the venues and 8
 * the history. Some tests seed the app's shared preferences first, to check that a cached list
 * shows before the answer and is replaced or kept afterwards. Tests that change answers point
 * StubBackend at a copy under tmp, and the @After method restores stubs/data.
 */
package com.BelveDex;

import static com.BelveDex.Screens.choose;
import static com.BelveDex.Screens.drawer;
import static com.BelveDex.Screens.popup;
import static com.BelveDex.Screens.step;
import static com.BelveDex.Screens.texts;
import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.BelveDex.model.Prefs;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.StubBackend;

// Schedule, Point Table, History and Venues: the backend's lists through AdLoader.
@RunWith(RobolectricTestRunner.class)
public class BackendListsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restore() {
		// Points StubBackend back at stubs/data after tests that moved it to a copy under tmp.
		StubBackend.setDataDir(new File("stubs/data"));
	}

	@Test
	public void scheduleShowsARowAMatch() {
		// Checks the six texts of the first match's row in layout order. The team images arrive
		// later through the image loader, hence the wait.
		View row = firstRow(3, R.id.schedule_list);
		assertEquals(Arrays.asList("14 Feb 2027", "India", "Match 1", "09:30 AM", "England", "Wankhede Stadium, Mumbai"), texts(row));
		waitFor(() -> image(row, R.id.iv_team1_image) != null && image(row, R.id.iv_team2_image) != null);
	}

	@Test
	public void pointTableShowsARowATeam() {
		View row = firstRow(4, R.id.pointtable_list);
		assertEquals(Arrays.asList("6", "5", "1", "0", "10", "+1.412"), texts(row));
		waitFor(() -> image(row, R.id.team_image) != null);
	}

	@Test
	public void historyShowsARowATournament() {
		// The first history row is the first tournament in the backend's answer.
		assertEquals(Arrays.asList("Year - 2011", ": India, Sri Lanka, Bangladesh", ": Wankhede Stadium, Mumbai", ": India", ": Sri Lanka"),
				texts(firstRow(8, R.id.history_list)));
	}

	@Test
	public void firstVisitShowsTheLoadingPopupUntilTheAnswerOrATap() {
		HomeActiviy home = Screens.startHome();
		// The home screen's own News tab creates the first popup. Once it has closed, it is kept
		// so a new popup can be told apart from it.
		waitFor(() -> popup() != null && !popup().isShowing()); // the home screen's News tab has loaded
		PopupWindow none = popup();
		drawer(home).performItemClick(null, 3, 3);
		step(() -> popup() != none && popup().isShowing());
		PopupWindow answered = popup();
		assertTrue(((ViewGroup) answered.getContentView()).getChildAt(0) instanceof ProgressBar);
		// Nothing was cached, so the schedule has no adapter while the popup shows.
		assertNull(list(home, R.id.schedule_list).getAdapter());
		waitFor(() -> !answered.isShowing());
		assertEquals(3, list(home, R.id.schedule_list).getAdapter().getCount());

		drawer(home).performItemClick(null, 8, 8);
		step(() -> popup() != answered && popup().isShowing());
		PopupWindow tapped = popup();
		// Tapping the popup's content dismisses it at once.
		tapped.getContentView().performClick();
		assertFalse(tapped.isShowing());

		// The schedule is now cached, so the list is drawn at once and no new popup is created:
		// popup() still returns the tapped one.
		choose(home, 3); // a later visit: the cached list, no popup
		assertEquals(3, list(home, R.id.schedule_list).getAdapter().getCount());
		assertSame(tapped, popup());
	}

	@Test
	public void cachedAnswerShowsFirstThenRedrawsOnlyWhenChanged() throws Exception {
		// Seeds key "10" with a one-tournament history and key "9" with the same point table file
		// the backend serves.
		RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.prefsName, 0).edit()
				.putString("10", "[{year:1975,host_nation:England,final_venue:Lord's,winner:'West Indies',runners_up:Australia}]")
				.putString("9", new String(Files.readAllBytes(Paths.get("stubs/data/backend/pointlist.json")), "UTF-8")).commit();
		HomeActiviy home = Screens.startHome();
		drawer(home).performItemClick(null, 8, 8);
		step(() -> list(home, R.id.history_list) != null && list(home, R.id.history_list).getAdapter() != null);
		ListView history = list(home, R.id.history_list);
		// The single cached row shows first, and the backend's three rows then replace it.
		assertEquals(1, history.getAdapter().getCount());
		assertEquals("Year - 1975", row(history, 0).get(0));
		waitFor(() -> history.getAdapter().getCount() == 3);
		assertEquals("Year - 2011", row(history, 0).get(0));

		drawer(home).performItemClick(null, 4, 4);
		step(() -> list(home, R.id.pointtable_list) != null && list(home, R.id.pointtable_list).getAdapter() != null);
		ListView points = list(home, R.id.pointtable_list);
		// The cache equals the answer, so the adapter object must stay the same after the answer
		// has had time to arrive.
		Object cached = points.getAdapter();
		long end = System.currentTimeMillis() + 1000; // the same answer comes back meanwhile
		waitFor(() -> System.currentTimeMillis() > end);
		assertSame(cached, points.getAdapter());
	}

	@Test
	public void emptyAnswerShowsAnEmptyList() throws Exception {
		// Copies stubs/data into tmp, then overwrites the schedule with an empty array and the
		// point table with an empty result list.
		Path from = Paths.get("stubs/data"), to = tmp.getRoot().toPath();
		for (Path f : (Iterable<Path>) Files.walk(from)::iterator)
			if (!Files.isDirectory(f))
				Files.copy(f, Files.createDirectories(to.resolve(from.relativize(f)).getParent()).resolve(f.getFileName()));
		Files.write(to.resolve("backend/getschedule.json"), "[]".getBytes());
		Files.write(to.resolve("backend/pointlist.json"), "{\"result\":[]}".getBytes());
		StubBackend.setDataDir(to.toFile());
		// Key "1" is seeded with the original schedule file, so the empty answer has to replace a
		// stored list.
		RuntimeEnvironment.getApplication().getSharedPreferences(Prefs.prefsName, 0).edit()
				.putString("1", new String(Files.readAllBytes(from.resolve("backend/getschedule.json")), "UTF-8")).commit();
		HomeActiviy home = Screens.startHome();

		choose(home, 3);
		waitFor(() -> list(home, R.id.schedule_list).getAdapter().getCount() == 0);
		choose(home, 4);
		// The point table has no cache, so the test first waits for an adapter to exist and then
		// counts zero rows.
		waitFor(() -> list(home, R.id.pointtable_list).getAdapter() != null);
		assertEquals(0, list(home, R.id.pointtable_list).getAdapter().getCount());
	}

	@Test
	public void venuesListAndAVenuesDetail() {
		HomeActiviy home = Screens.startHome();
		choose(home, 6);
		ListView venues = list(home, R.id.innings_list);
		// Waits for all three venues and the second row's image. That row's only text is the venue
		// name.
		waitFor(() -> venues.getChildCount() == 3 && image(venues.getChildAt(1), R.id.venue_image) != null);
		assertEquals(Arrays.asList("Lord's"), texts(venues.getChildAt(1)));

		venues.getChildAt(1).performClick();
		FragmentManager fm = home.getSupportFragmentManager();
		step(() -> fm.findFragmentByTag("VenuesDetailFragment") != null);
		Fragment detail = fm.findFragmentByTag("VenuesDetailFragment");
		// The detail has replaced the list in container_main with one back stack entry, and its
		// view is animating in.
		assertSame(detail, fm.findFragmentById(R.id.container_main));
		assertNotNull(detail.getView().getAnimation());
		assertEquals(1, fm.getBackStackEntryCount());
		waitFor(() -> image(detail.getView(), R.id.venuedetail_image) != null);
		assertEquals(Arrays.asList("Lord's", "St John's Wood Road, London NW8, England",
				"The Home of Cricket, owned by Marylebone Cricket Club; it hosted four World Cup finals."), texts(detail.getView()));

		// The detail's iv_iamge control removes it and pops its entry, which brings the venues
		// list back.
		detail.getView().findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> fm.findFragmentByTag("VenuesDetailFragment") == null);
		assertEquals(0, fm.getBackStackEntryCount());
		assertTrue(Screens.screen(home) instanceof InningsFragment);
	}

	// chooses the drawer item and returns the first row of its list once drawn
	static View firstRow(int item, int listId) {
		HomeActiviy home = Screens.startHome();
		choose(home, item);
		waitFor(() -> list(home, listId).getChildCount() > 0);
		return list(home, listId).getChildAt(0);
	}


	static ListView list(HomeActiviy home, int id) {
		return (ListView) home.findViewById(id);
	}

	/**
	 * Binds a fresh row from the adapter with no convertView, so it also works for positions that
	 * are not laid out on screen.
	 */
	static List<String> row(ListView list, int position) {
		return texts(list.getAdapter().getView(position, null, list));
	}

	static Drawable image(View row, int id) {
		return ((ImageView) row.findViewById(id)).getDrawable();
	}

}
