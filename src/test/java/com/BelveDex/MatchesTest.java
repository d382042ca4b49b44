package com.BelveDex;

import static com.BelveDex.LiveScoreTest.copyData;
import static com.BelveDex.LiveScoreTest.edit;
import static com.BelveDex.LiveScoreTest.scorecard;
import static com.BelveDex.Screens.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.util.List;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stub.StubBackend;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // tall enough for every list row to be laid out
public class MatchesTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void restoreData() {
		StubBackend.setDataDir(new File("stubs/data"));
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
		File data = copyData(tmp);
		HomeActiviy home = startHome();
		open(home, 1, 3);
		PopupWindow first = popup();
		assertNotNull(first); // the first visit's loading popup
		edit(data, "yql/cricket.upcoming_matches.xml", "Wankhede", "Brabourne");
		choose(home, 0);
		choose(home, 1);
		assertSame(first, popup());
		waitFor(() -> texts(list(home)).contains("Brabourne Stadium, Mumbai"));
	}

	@Test
	public void oneMatchAnswerGivesOneRowAndAMatchWithoutResultIsLeftOut() throws Exception {
		File data = copyData(tmp);
		edit(data, "yql/cricket.upcoming_matches.xml", "<Match[^\n]*\"6030[23]\".*", "");
		edit(data, "yql/cricket.past_matches.xml", "</results>", "<Match status=\"post\" matchid=\"60104\"><Venue venueid=\"104\">Lord's</Venue><MatchNo>4th ODI</MatchNo>"
				+ "<Team teamid=\"3\"><Team>England</Team></Team><Team teamid=\"2\"><Team>Australia</Team></Team><MatchTimeSpan>Day</MatchTimeSpan></Match></results>");
		HomeActiviy home = startHome();
		ListView next = open(home, 1, 1);
		assertEquals(1, next.getAdapter().getCount());
		assertEquals("1st Test", texts(next.getChildAt(0)).get(2));
		assertEquals(3, open(home, 2, 3).getAdapter().getCount());
	}

	@Test
	public void previousMatchListsTheResults() {
		ListView list = open(startHome(), 2, 3);
		assertEquals(asList("India won by 6 wickets", "India", "1st ODI", "Day/Night", "Pakistan", "Eden Gardens, Kolkata"),
				texts(list.getChildAt(0)));
		assertEquals("England won by 20 runs", texts(list.getChildAt(1)).get(0));
		assertEquals("Match abandoned", texts(list.getChildAt(2)).get(0));
	}

	@Test
	public void matchDetailShowsScoresCommentaryScorecardAndGoesBack() {
		HomeActiviy home = startHome();
		open(home, 2, 3).getChildAt(0).performClick();
		waitFor(() -> detail(home) != null);
		View view = detail(home).getView();
		ViewGroup commentary = (ViewGroup) view.findViewById(R.id.commentry_view);
		waitFor(() -> commentary.getChildCount() == 3 && texts(view).contains("249/4"));
		assertEquals(asList("India", "249/4", "(46.3)", "R.Rate : 5.35", "Pakistan", "245/9", "(50.0)", "R.Rate : 4.90"),
				texts(view).subList(0, 8));
		assertEquals(asList("46.1", "2", "Shaheen Shah Afridi to Kohli, 2 runs, flicked into the gap at square leg"),
				texts(commentary.getChildAt(0)));

		view.findViewById(R.id.btn_scorecard).performClick();
		List<String> team1 = scorecard(detail(home), "Rohit Sharma");
		assertEquals(asList("Rohit Sharma", "c Rizwan b Shaheen Shah Afridi", "86", "75", "9", "3", "114.6"), team1.subList(1, 8));
		assertTrue(team1.containsAll(asList("Bowling", "Shaheen Shah Afridi", "Haris Rauf")));
		view.findViewById(R.id.team2_score_card).performClick();
		assertTrue(scorecard(detail(home), "Fakhar Zaman").containsAll(asList("Bowling", "Jasprit Bumrah", "Kuldeep Yadav")));

		view.findViewById(R.id.iv_iamge).performClick();
		waitFor(() -> detail(home) == null);
		assertTrue(screen(home) instanceof PastMatchesFragment);
		assertEquals(0, home.getSupportFragmentManager().getBackStackEntryCount());
	}

	@Test
	public void matchWithoutScorecardShowsNoData() {
		HomeActiviy home = startHome();
		open(home, 2, 3).getChildAt(2).performClick();
		waitFor(() -> detail(home) != null && detail(home).getView().findViewById(R.id.tvNoDataMain).getVisibility() == View.VISIBLE);
		assertEquals("No data", text(home, R.id.tvNoDataMain));
	}

	// chooses a drawer item and waits for its list's rows
	static ListView open(HomeActiviy home, int position, int rows) {
		choose(home, position);
		waitFor(() -> list(home).getChildCount() == rows);
		return list(home);
	}

	static ListView list(HomeActiviy home) {
		return (ListView) screen(home).getView().findViewById(R.id.schedule_list);
	}

	static Fragment detail(HomeActiviy home) {
		return home.getSupportFragmentManager().findFragmentByTag("PreviousMatchDetailFragment");
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
