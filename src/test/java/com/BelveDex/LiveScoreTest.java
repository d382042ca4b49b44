package com.BelveDex;

import static com.BelveDex.Screens.texts;
import static com.BelveDex.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every list row to be laid out
public class LiveScoreTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreData() {
		StubBackend.setDataDir(new File("stubs/data"));
	}

	@Test
	public void liveMatchesShowOnePageEach() {
		HomeActiviy home = Screens.startHome();
		ViewPager pager = pager(home);
		waitFor(() -> pager.getChildCount() == 2);
		assertEquals(Arrays.asList("India", "287/6", "(50.0)", "R.Rate : 5.74", "Australia", "164/4", "(31.2)", "R.Rate : 5.23"),
				texts(pager.getChildAt(0)));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, markedDot(home, R.id.view_page_indicator_live));
		assertEquals(View.GONE, home.findViewById(R.id.text_match_status).getVisibility());
	}

	@Test
	public void swipeMovesTheDotAndTheRefreshKeepsThePageAndRestartsAfterTheDetail() throws Exception {
		File data = copyData(tmp);
		HomeActiviy home = Screens.startHome();
		ViewPager pager = pager(home);
		waitFor(() -> pager.getChildCount() == 2);
		pager.setCurrentItem(1);
		assertEquals(1, markedDot(home, R.id.view_page_indicator_live));

		edit(data, "yql/cricket.scorecard.live.xml", "r=\"98\"", "r=\"104\"");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> texts(pager).contains("104/3"));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, markedDot(home, R.id.view_page_indicator_live));

		tap(pager);
		waitFor(() -> detail(home) != null);
		edit(data, "yql/cricket.scorecard.live.xml", "r=\"104\"", "r=\"110\"");
		detail(home).getView().findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> detail(home) == null && texts(pager).contains("110/3"));
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void liveDetailShowsScoresCommentaryAndBothInnings() {
		HomeActiviy home = Screens.startHome();
		ViewPager pager = pager(home);
		waitFor(() -> pager.getChildCount() == 2);
		tap(pager);
		waitFor(() -> detail(home) != null);
		LiveScoreDetailFragment detail = (LiveScoreDetailFragment) detail(home);
		ViewGroup commentary = (ViewGroup) detail.getView().findViewById(R.id.commentry_view);
		waitFor(() -> commentary.getChildCount() == 4);
		assertEquals(Arrays.asList("India", "287/6", "(50.0)", "R.Rate : 5.74", "Australia", "164/4", "(31.2)", "R.Rate : 5.23"),
				texts(detail.getView()).subList(0, 8));
		assertEquals(Arrays.asList("31.1", "0", "Bumrah to Head, OUT! Edged, and Rahul takes it diving to his right"),
				texts(commentary.getChildAt(0)));
		assertEquals("30.6", texts(commentary.getChildAt(3)).get(0));

		waitFor(() -> detail.match.teams.get(0).batting != null); // the 20 s poll's full scorecard has come
		detail.getView().findViewById(R.id.btn_scorecard).performClick();
		List<String> team1 = scorecard(detail, "Shubman Gill");
		assertEquals(Arrays.asList("Batting", "Shubman Gill", "c Carey b Starc", "41", "52", "5", "0", "78.84"), team1.subList(0, 8));
		assertTrue(team1.containsAll(Arrays.asList("Bowling", "Mitchell Starc", "Pat Cummins")));
		detail.getView().findViewById(R.id.team2_score_card).performClick();
		List<String> team2 = scorecard(detail, "Travis Head");
		assertEquals(Arrays.asList("Batting", "Travis Head", "c Rahul b Bumrah"), team2.subList(0, 3));
		assertTrue(team2.containsAll(Arrays.asList("Bowling", "Jasprit Bumrah", "Mohammed Siraj")));
	}

	@Test
	public void noMatchLiveShowsTheStatusAndTheStoredRecentResults() throws Exception {
		File data = copyData(tmp);
		Files.writeString(data.toPath().resolve("yql/cricket.scorecard.live.xml"), "<results/>");
		HomeActiviy home = Screens.startHome();
		ViewPager pager = pager(home);
		// the live answer may come before the past matches are stored: then the next poll shows them
		waitFor(() -> !com.BelveDex.model.Prefs.getPref("2", "", home).isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		waitFor(() -> pager.getChildCount() > 0);
		assertEquals(View.VISIBLE, home.findViewById(R.id.text_match_status).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.view_page_indicator_live).getVisibility());
		assertEquals(Arrays.asList("India won by 6 wickets", "India", "1st ODI", "Day/Night", "Pakistan", "Eden Gardens, Kolkata"),
				texts(pager.getChildAt(0)));
		assertEquals(0, markedDot(home, R.id.view_page_indicator));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.view_page_indicator)).getChildCount());

		tap(pager);
		waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("PreviousMatchDetailFragment") != null);
		View detail = home.getSupportFragmentManager().findFragmentByTag("PreviousMatchDetailFragment").getView();
		waitFor(() -> texts(detail).contains("249/4"));
		assertEquals("India", ((TextView) detail.findViewById(R.id.text_team1_name)).getText().toString());
	}

	@Test
	public void newsTabFirstThenPhotoTab() {
		HomeActiviy home = Screens.startHome();
		waitFor(() -> tab(home) instanceof NewsFragment && ((GridView) tab(home).getView().findViewById(R.id.news_gird)).getChildCount() > 0);
		assertEquals(1, ((GridView) tab(home).getView().findViewById(R.id.news_gird)).getNumColumns());
		int white = home.getResources().getColor(android.R.color.white);
		assertEquals(white, ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
		home.findViewById(R.id.text_photo).performClick();
		waitFor(() -> tab(home) instanceof PhotoFragment && home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals(white, ((TextView) home.findViewById(R.id.text_photo)).getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.background), ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
	}

	static ViewPager pager(HomeActiviy home) {
		return (ViewPager) home.findViewById(R.id.live_score_list);
	}

	static Fragment detail(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentByTag("LiveScoreDetailFragment");
	}

	static Fragment tab(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	// the position of the marked indicator dot
	static int markedDot(HomeActiviy home, int id) {
		ViewGroup dots = (ViewGroup) home.findViewById(id);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((android.widget.ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.navigation_circle_background)
				return i;
		return -1;
	}

	// a single tap as the pager's gesture detector takes it (confirmed once the double-tap time has passed)
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	// the scorecard's rows once the batsman shows
	static List<String> scorecard(Fragment detail, String batsman) {
		ViewGroup list = (ViewGroup) detail.getView().findViewById(R.id.scorecard_list);
		waitFor(() -> texts(list).contains(batsman));
		return texts(list);
	}

	// a copy of the stand-in backend's data that the backend now answers from
	static File copyData(TemporaryFolder tmp) throws Exception {
		File copy = tmp.newFolder();
		Path from = Paths.get("stubs/data");
		for (Path p : Files.walk(from).toList()) {
			Path to = copy.toPath().resolve(from.relativize(p).toString());
			if (Files.isDirectory(p))
				Files.createDirectories(to);
			else
				Files.copy(p, to);
		}
		StubBackend.setDataDir(copy);
		return copy;
	}

	static void edit(File data, String file, String from, String to) throws Exception {
		Path p = data.toPath().resolve(file);
		Files.writeString(p, Files.readString(p).replaceAll(from, to));
	}
}
