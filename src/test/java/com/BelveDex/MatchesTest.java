/*
 * Robolectric tests of the match screens, driven by StubBackend's XML files. They cover the live
 * pager and its dots, the 15 s refresh, the live and past match details with commentary and
 * scorecards, the News and Photo tabs, and the Next and Previous Match lists. A test that changes
 * an answer first copies the data folder into tmp with copyData and edits the copy with regular
 * expressions. The @After method points StubBackend back at stubs/data. Polls are made to fire by
 * moving the main looper's clock with idleFor.
 */
package com.BelveDex;

import static com.BelveDex.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.*;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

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

// Live Score, Next Match, Previous Match and a past match's detail
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every list row to be laid out
public class MatchesTest {

	/**
	 * The first live match's page texts in layout order. The live detail shows the same eight
	 * first.
	 */
	static final List<String> LIVE = asList("India", "287/6", "(50.0)", "R.Rate : 5.74", "Australia", "164/4", "(31.2)", "R.Rate : 5.23");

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
		assertEquals(LIVE, texts(pager.getChildAt(0)));
		// Two live matches give one page each, with the first dot marked.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(0, markedDot(home, R.id.view_page_indicator_live));
	}

	@Test
	public void refreshKeepsTheSwipedPageAndRestartsAfterTheDetail() throws Exception {
		copyData();
		HomeActiviy home = startHome();
		ViewPager pager = pager(home);
		// Swipes to the second match, then raises its runs in the data so the next poll brings
		// 104/3.
		pager.setCurrentItem(1);
		assertEquals(1, markedDot(home, R.id.view_page_indicator_live));
		edit("yql/cricket.scorecard.live.xml", "r=\"98\"", "r=\"104\"");
		poll();
		waitFor(() -> texts(pager).contains("104/3"));
		// The refresh must keep the swiped page and its marked dot.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, markedDot(home, R.id.view_page_indicator_live));

		tap(pager);
		waitFor(() -> liveDetail(home) != null);
		// Changed while the detail is open, so the pager is expected to show 110/3 once the detail
		// has closed.
		edit("yql/cricket.scorecard.live.xml", "r=\"104\"", "r=\"110\"");
		liveDetail(home).getView().findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> liveDetail(home) == null && texts(pager).contains("110/3"));
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void liveDetailShowsScoresCommentaryAndBothInnings() {
		HomeActiviy home = startHome();
		tap(pager(home));
		waitFor(() -> liveDetail(home) != null);
		LiveScoreDetailFragment detail = (LiveScoreDetailFragment) liveDetail(home);
		ViewGroup commentary = (ViewGroup) detail.getView().findViewById(R.id.commentry_view);
		// The commentary is expected to hold four balls, newest first.
		waitFor(() -> commentary.getChildCount() == 4);
		assertEquals(LIVE, texts(detail.getView()).subList(0, 8));
		assertEquals(asList("31.1", "0", "Bumrah to Head, OUT! Edged, and Rahul takes it diving to his right"),
				texts(commentary.getChildAt(0)));
		assertEquals("30.6", texts(commentary.getChildAt(3)).get(0));

		// The scorecard button is pressed only after a poll has filled the first team's batting.
		waitFor(() -> detail.match.teams.get(0).batting != null); // the poll's full scorecard has come
		detail.getView().findViewById(R.id.btn_scorecard).performClick();
		List<String> team1 = scorecard(detail, "Shubman Gill");
		assertEquals(asList("Shubman Gill", "c Carey b Starc", "41", "52", "5", "0", "78.84"), team1.subList(1, 8));
		assertTrue(team1.containsAll(asList("Bowling", "Mitchell Starc", "Pat Cummins")));
		// team2_score_card switches the list to the second innings.
		detail.getView().findViewById(R.id.team2_score_card).performClick();
		assertTrue(scorecard(detail, "Travis Head").containsAll(asList("Bowling", "Jasprit Bumrah", "Mohammed Siraj")));
	}

	@Test
	public void liveDetailScorecardKeepsRefreshingAfterTheAppIsLeftAndResumed() throws Exception {
		copyData();
		HomeActiviy home = startHome();
		tap(pager(home));
		waitFor(() -> liveDetail(home) != null);
		LiveScoreDetailFragment detail = (LiveScoreDetailFragment) liveDetail(home);
		waitFor(() -> detail.match.teams.get(0).batting != null);
		detail.getView().findViewById(R.id.btn_scorecard).performClick();
		scorecard(detail, "Shubman Gill");
		// Pauses and resumes through controller before the data changes. The 20 s of idling covers
		// at least one 15 s poll, so the scorecard must then show 45 and 55.
		controller.pause().resume();
		edit("yql/cricket.scorecard.live.xml", "r=\"41\" b=\"52\"", "r=\"45\" b=\"55\"");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
		assertEquals(asList("Shubman Gill", "c Carey b Starc", "45", "55"), scorecard(detail, "55").subList(1, 5));
	}

	@Test
	public void aLiveMatchThatLacksAFieldIsLeftOutAndTheOthersShow() throws Exception {
		copyData();
		// Removing one match's mid must leave that match out and keep the other.
		edit("yql/cricket.scorecard.live.xml", "<mid>60202</mid>", "");
		HomeActiviy home = startHome();
		ViewPager pager = (ViewPager) home.findViewById(R.id.live_score_list);
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(LIVE, texts(pager.getChildAt(0)));
	}

	@Test
	public void noMatchLiveShowsTheStatusAndTheStoredRecentResults() throws Exception {
		copyData();
		// (?s) lets .* cross lines, so this removes everything from the first Scorecard tag to the
		// last and no match is live.
		edit("yql/cricket.scorecard.live.xml", "(?s)<Scorecard>.*</Scorecard>", "");
		HomeActiviy home = startHome();
		// when the live answer comes before the past matches are stored, the next poll shows them
		waitFor(() -> !Prefs.getPref("2", "", home).isEmpty());
		poll();
		ViewPager pager = pager(home);
		// With nothing live, the status text shows, the live dots hide, and the pager shows the
		// stored past results with their own three dots.
		assertEquals(View.VISIBLE, home.findViewById(R.id.text_match_status).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.view_page_indicator_live).getVisibility());
		assertEquals(asList("India won by 6 wickets", "India", "1st ODI", "Day/Night", "Pakistan", "Eden Gardens, Kolkata"),
				texts(pager.getChildAt(0)));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.view_page_indicator)).getChildCount());
		assertEquals(0, markedDot(home, R.id.view_page_indicator));

		tap(pager);
		waitFor(() -> matchDetail(home) != null && texts(matchDetail(home).getView()).contains("249/4"));
	}

	@Test
	public void newsTabFirstThenPhotoTab() {
		HomeActiviy home = startHome();
		// The News tab opens first, as a one-column grid with its label in white.
		waitFor(() -> tab(home) instanceof NewsFragment && ((GridView) tab(home).getView().findViewById(R.id.news_gird)).getNumColumns() == 1);
		assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
		home.findViewById(R.id.text_photo).performClick();
		waitFor(() -> tab(home) instanceof PhotoFragment && home.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals(Color.WHITE, ((TextView) home.findViewById(R.id.text_photo)).getCurrentTextColor());
		assertNotEquals(Color.WHITE, ((TextView) home.findViewById(R.id.text_news)).getCurrentTextColor());
	}

	@Test
	public void nextMatchListsTheUpcomingMatches() {
		ListView list = open(startHome(), 1, 3);
		assertEquals(asList("2027-02-14  09:30:00", "India", "1st Test", "Day", "England", "Wankhede Stadium, Mumbai"),
				texts(list.getChildAt(0)));
		waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.iv_team2_image)).getDrawable() != null);
	}

	@Test
	public void nextMatchShowsTheCachedListWithoutPopupThenTheChangedOne() throws Exception {
		copyData();
		HomeActiviy home = startHome();
		// The first visit has no cache, so a loading popup is created.
		open(home, 1, 3);
		PopupWindow first = popup();
		assertNotNull(first); // the first visit's loading popup
		edit("yql/cricket.upcoming_matches.xml", "Wankhede", "Brabourne");
		// Leaving and coming back finds the list cached. No new popup is created, and the changed
		// answer still arrives and is shown.
		choose(home, 0);
		choose(home, 1);
		assertSame(first, popup());
		waitFor(() -> texts(list(home)).contains("Brabourne Stadium, Mumbai"));
	}

	@Test
	public void oneMatchAnswerGivesOneRowAndAMatchWithoutResultIsLeftOut() throws Exception {
		copyData();
		// Deletes, from the Match tag to the end of its line, the matches carrying "60302" or
		// "60303", leaving one upcoming match. The next edit drops one past match's Result
		// element, leaving two of the three.
		edit("yql/cricket.upcoming_matches.xml", "<Match[^\n]*\"6030[23]\".*", "");
		edit("yql/cricket.past_matches.xml", "<Result how=\"abandoned\">.*?</Result>", "");
		HomeActiviy home = startHome();
		assertEquals("1st Test", texts(open(home, 1, 1)).get(2));
		open(home, 2, 2); // the match without a Result is left out
	}

	@Test
	public void previousMatchListsTheResultsAndAMatchWithoutScorecardShowsNoData() {
		HomeActiviy home = startHome();
		ListView list = open(home, 2, 3);
		assertEquals(asList("India won by 6 wickets", "India", "1st ODI", "Day/Night", "Pakistan", "Eden Gardens, Kolkata"),
				texts(list.getChildAt(0)));
		assertEquals("England won by 20 runs", texts(list.getChildAt(1)).get(0));
		// The third past match is abandoned. Its detail must show the no-data view.
		assertEquals("Match abandoned", texts(list.getChildAt(2)).get(0));
		list.getChildAt(2).performClick();
		waitFor(() -> matchDetail(home) != null && matchDetail(home).getView().findViewById(R.id.tvNoDataMain).getVisibility() == View.VISIBLE);
		assertEquals("No data", text(home, R.id.tvNoDataMain));
	}

	@Test
	public void matchDetailShowsScoresCommentaryScorecardAndGoesBack() {
		HomeActiviy home = startHome();
		open(home, 2, 3).getChildAt(0).performClick();
		waitFor(() -> matchDetail(home) != null);
		View view = matchDetail(home).getView();
		ViewGroup commentary = (ViewGroup) view.findViewById(R.id.commentry_view);
		// Waits for three commentary rows and the loaded score before reading the header texts.
		waitFor(() -> commentary.getChildCount() == 3 && texts(view).contains("249/4"));
		assertEquals(asList("India", "249/4", "(46.3)", "R.Rate : 5.35", "Pakistan", "245/9", "(50.0)", "R.Rate : 4.90"),
				texts(view).subList(0, 8));
		assertEquals(asList("46.1", "2", "Shaheen Shah Afridi to Kohli, 2 runs, flicked into the gap at square leg"),
				texts(commentary.getChildAt(0)));

		view.findViewById(R.id.btn_scorecard).performClick();
		List<String> team1 = scorecard(matchDetail(home), "Rohit Sharma");
		assertEquals(asList("Rohit Sharma", "c Rizwan b Shaheen Shah Afridi", "86", "75", "9", "3", "114.6"), team1.subList(1, 8));
		assertTrue(team1.containsAll(asList("Bowling", "Shaheen Shah Afridi", "Haris Rauf")));
		view.findViewById(R.id.team2_score_card).performClick();
		assertTrue(scorecard(matchDetail(home), "Fakhar Zaman").containsAll(asList("Bowling", "Jasprit Bumrah", "Kuldeep Yadav")));

		// iv_iamge closes the detail and pops its entry, leaving Previous Match on screen.
		view.findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> matchDetail(home) == null);
		assertTrue(screen(home) instanceof PastMatchesFragment);
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void aTeamThatHasNotBattedHasAnEmptyScorecard() throws Exception {
		copyData();
		// Removes the past_ings block that starts with the a element shown, so the second team has
		// no innings. Its scorecard list must then be empty once the progress bar hides.
		edit("yql/cricket.scorecard.xml", "(?s)<past_ings><s><a i=\"5\".*?</past_ings>", "");
		HomeActiviy home = startHome();
		open(home, 2, 3).getChildAt(0).performClick();
		waitFor(() -> matchDetail(home) != null && texts(matchDetail(home).getView()).contains("249/4"));
		View view = matchDetail(home).getView();
		view.findViewById(R.id.btn_scorecard).performClick();
		scorecard(matchDetail(home), "Rohit Sharma");
		view.findViewById(R.id.team2_score_card).performClick();
		waitFor(() -> view.findViewById(R.id.progress_bar).getVisibility() == View.GONE);
		assertEquals(asList(), texts(view.findViewById(R.id.scorecard_list)));
	}

	// the match pager, once it shows its pages
	static ViewPager pager(HomeActiviy home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.live_score_list);
		// getChildCount counts the page views attached to the pager, not the adapter's pages, so
		// more than one means pages are laid out.
		waitFor(() -> pager.getChildCount() > 1);
		return pager;
	}

	// the clock to the next 15 s poll of the live scores
	static void poll() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
	}

	static Fragment liveDetail(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentByTag("LiveScoreDetailFragment");
	}

	static Fragment tab(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
	}

	/**
	 * Returns the index of the dot whose drawable was created from navigation_circle_background,
	 * read through the Robolectric shadow, or -1 when no dot is marked.
	 */
	static int markedDot(HomeActiviy home, int id) {
		ViewGroup dots = (ViewGroup) home.findViewById(id);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId() == R.drawable.navigation_circle_background)
				return i;
		return -1;
	}

	// a single tap, as the pager's gesture detector confirms it once the double-tap time has passed
	static void tap(View view) {
		// Both events share the down time t, and the up follows 50 ms later at the same point, so
		// the gesture reads as a tap rather than a drag.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	// the scorecard's rows, once the batsman shows
	static List<String> scorecard(Fragment detail, String batsman) {
		// Waits until the batsman's name appears, since the list fills after the click.
		ViewGroup list = (ViewGroup) detail.getView().findViewById(R.id.scorecard_list);
		waitFor(() -> texts(list).contains(batsman));
		return texts(list);
	}

	// a copy of the stand-in backend's data, which it now answers from
	void copyData() throws Exception {
		Path from = Paths.get("stubs/data"), copy = tmp.newFolder().toPath();
		// Files.walk also yields directories. These are skipped, and each file's parent folders
		// are created under the copy at its path relative to stubs/data.
		for (Path p : Files.walk(from).toList())
			if (!Files.isDirectory(p))
				Files.copy(p, Files.createDirectories(copy.resolve(from.relativize(p).toString()).getParent()).resolve(p.getFileName()));
		StubBackend.setDataDir(copy.toFile());
	}

	static void edit(String file, String regex, String to) throws Exception {
		// Edits in place in whatever folder StubBackend serves. Every caller runs copyData first,
		// so stubs/data itself stays unchanged. regex is a Java regular expression, and to is a
		// replacement string in which $ and \ are special.
		Path p = StubBackend.dataDir().toPath().resolve(file);
		Files.writeString(p, Files.readString(p).replaceAll(regex, to));
	}

	// chooses a drawer item and waits for its list's rows
	static ListView open(HomeActiviy home, int position, int rows) {
		choose(home, position);
		// Waits for exactly rows children, so a list with more or fewer rows never ends the wait.
		waitFor(() -> list(home).getChildCount() == rows);
		return list(home);
	}

	static ListView list(HomeActiviy home) {
		// Next and Previous Match both use the id schedule_list, looked up in the screen now
		// shown.
		return (ListView) screen(home).getView().findViewById(R.id.schedule_list);
	}

	static Fragment matchDetail(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentByTag("PreviousMatchDetailFragment");
	}

}
