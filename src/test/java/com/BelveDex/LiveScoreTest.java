package com.BelveDex;

import static com.BelveDex.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.BelveDex.model.Prefs;

import java.io.File;
import java.nio.file.*;
import java.time.Duration;
import java.util.List;

import org.junit.*;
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
		HomeActiviy home = startHome();
		ViewPager pager = pager(home);
		assertEquals(asList("India", "287/6", "(50.0)", "R.Rate : 5.74", "Australia", "164/4", "(31.2)", "R.Rate : 5.23"),
				texts(pager.getChildAt(0)));
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, markedDot(home, R.id.view_page_indicator_live));
		assertEquals(View.GONE, home.findViewById(R.id.text_match_status).getVisibility());
	}

	@Test
	public void refreshKeepsTheSwipedPageAndRestartsAfterTheDetail() throws Exception {
		File data = copyData(tmp);
		HomeActiviy home = startHome();
		ViewPager pager = pager(home);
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
		HomeActiviy home = startHome();
		tap(pager(home));
		waitFor(() -> detail(home) != null);
		LiveScoreDetailFragment detail = (LiveScoreDetailFragment) detail(home);
		ViewGroup commentary = (ViewGroup) detail.getView().findViewById(R.id.commentry_view);
		waitFor(() -> commentary.getChildCount() == 4);
		assertEquals(asList("India", "287/6", "(50.0)", "R.Rate : 5.74", "Australia", "164/4", "(31.2)", "R.Rate : 5.23"),
				texts(detail.getView()).subList(0, 8));
		assertEquals(asList("31.1", "0", "Bumrah to Head, OUT! Edged, and Rahul takes it diving to his right"),
				texts(commentary.getChildAt(0)));
		assertEquals("30.6", texts(commentary.getChildAt(3)).get(0));

		waitFor(() -> detail.match.teams.get(0).batting != null); // the poll's full scorecard has come
		detail.getView().findViewById(R.id.btn_scorecard).performClick();
		List<String> team1 = scorecard(detail, "Shubman Gill");
		assertEquals(asList("Shubman Gill", "c Carey b Starc", "41", "52", "5", "0", "78.84"), team1.subList(1, 8));
		assertTrue(team1.containsAll(asList("Bowling", "Mitchell Starc", "Pat Cummins")));
		detail.getView().findViewById(R.id.team2_score_card).performClick();
		assertTrue(scorecard(detail, "Travis Head").containsAll(asList("Bowling", "Jasprit Bumrah", "Mohammed Siraj")));
	}

	@Test
	public void noMatchLiveShowsTheStatusAndTheStoredRecentResults() throws Exception {
		edit(copyData(tmp), "yql/cricket.scorecard.live.xml", "(?s)<Scorecard>.*</Scorecard>", "");
		HomeActiviy home = Screens.startHome();
		// when the live answer comes before the past matches are stored, the next poll shows them
		waitFor(() -> !Prefs.getPref("2", "", home).isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		ViewPager pager = pager(home);
		assertEquals(View.VISIBLE, home.findViewById(R.id.text_match_status).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.view_page_indicator_live).getVisibility());
		assertEquals(asList("India won by 6 wickets", "India", "1st ODI", "Day/Night", "Pakistan", "Eden Gardens, Kolkata"),
				texts(pager.getChildAt(0)));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.view_page_indicator)).getChildCount());
		assertEquals(0, markedDot(home, R.id.view_page_indicator));

		tap(pager);
		waitFor(() -> MatchesTest.detail(home) != null && texts(MatchesTest.detail(home).getView()).contains("249/4"));
	}

	@Test
	public void newsTabFirstThenPhotoTab() {
		HomeActiviy home = startHome();
		waitFor(() -> tab(home) instanceof NewsFragment && ((GridView) tab(home).getView().findViewById(R.id.news_gird)).getChildCount() > 0);
		assertEquals(1, ((GridView) tab(home).getView().findViewById(R.id.news_gird)).getNumColumns());
		int white = home.getResources().getColor(android.R.color.white);
		assertEquals(white, ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
		home.findViewById(R.id.text_photo).performClick();
		waitFor(() -> tab(home) instanceof PhotoFragment && home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals(white, ((TextView) home.findViewById(R.id.text_photo)).getCurrentTextColor());
		assertEquals(home.getResources().getColor(R.color.background), ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
	}

	// the match pager, once it shows its pages
	static ViewPager pager(HomeActiviy home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.live_score_list);
		waitFor(() -> pager.getChildCount() > 1);
		return pager;
	}

	static Fragment detail(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentByTag("LiveScoreDetailFragment");
	}

	static Fragment tab(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	static int markedDot(HomeActiviy home, int id) {
		ViewGroup dots = (ViewGroup) home.findViewById(id);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.navigation_circle_background)
				return i;
		return -1;
	}

	// a single tap, as the pager's gesture detector confirms it once the double-tap time has passed
	static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	// the scorecard's rows, once the batsman shows
	static List<String> scorecard(Fragment detail, String batsman) {
		ViewGroup list = (ViewGroup) detail.getView().findViewById(R.id.scorecard_list);
		waitFor(() -> texts(list).contains(batsman));
		return texts(list);
	}

	// a copy of the stand-in backend's data, which it now answers from
	static File copyData(TemporaryFolder tmp) throws Exception {
		Path from = Paths.get("stubs/data"), copy = tmp.newFolder().toPath();
		for (Path p : Files.walk(from).toList())
			if (!Files.isDirectory(p))
				Files.copy(p, Files.createDirectories(copy.resolve(from.relativize(p).toString()).getParent()).resolve(p.getFileName()));
		StubBackend.setDataDir(copy.toFile());
		return copy.toFile();
	}

	static void edit(File data, String file, String regex, String to) throws Exception {
		Path p = data.toPath().resolve(file);
		Files.writeString(p, Files.readString(p).replaceAll(regex, to));
	}
}
