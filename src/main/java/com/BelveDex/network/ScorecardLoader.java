/*
 * Downloads a JSON document whose payload sits under query.results and turns it into Match or
 * BallEvent lists according to the request type. The result goes to the fragment bound by the
 * constructor. Each branch first reads the payload as an array; if that throws, it re-reads the
 * same key as one object, so a lone element given without an array still parses. parseMatch reads
 * teams and up to two innings scores, and parseMatchDetailed adds squads plus batting and bowling
 * cards. As in AdLoader, an optional full-screen progress popup shows in onStart and closes on a
 * tap, onFinish, onFailure or the end of onSuccess.
 */
package com.BelveDex.network;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.BelveDex.LiveScoreDetailFragment;
import com.BelveDex.LiveScoreFragment;
import com.BelveDex.MatchDetailFragment;
import com.BelveDex.R;
import com.BelveDex.Util.AppConstants;
import com.BelveDex.model.BallEvent;
import com.BelveDex.model.Match;
import com.BelveDex.model.Match.MatchTeam;
import com.BelveDex.model.Match.MatchTeam.BattingEntry;
import com.BelveDex.model.Match.MatchTeam.BowlingEntry;
import com.BelveDex.model.Match.MatchTeam.PlayerName;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScorecardLoader {

	/**
	 * Selects the onSuccess branch and so the fragment it uses. SCORECARD_LIST needs listFragment,
	 * SCORECARD and OVERS need scorecardFragment, and MATCH_DETAIL and COMMENTARY need
	 * commentaryFragment.
	 */
	int requestType;
	boolean showDialog = false;
	/**
	 * Set by parseOver after it reads an over whose Ball is a single object. If a later step then
	 * throws, the OVERS and COMMENTARY branches skip their single-object fallback. Both branches
	 * reset it before parsing.
	 */
	boolean overFailed = false;

	/**
	 * Only the fragment handed to the constructor is set; the other two stay null.
	 */
	LiveScoreFragment listFragment;
	LiveScoreDetailFragment scorecardFragment;
	MatchDetailFragment commentaryFragment;

	private PopupWindow dialog;
	LayoutInflater inflater;

	public ScorecardLoader(int requestType, LiveScoreFragment listFragment, boolean showDialog) {
		this.requestType = requestType;
		this.listFragment = listFragment;
		this.showDialog = showDialog;
		// The fragment must already be attached, since getActivity() is dereferenced here.
		inflater = (LayoutInflater) listFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ScorecardLoader(int requestType, LiveScoreDetailFragment scorecardFragment, boolean showDialog) {
		this.requestType = requestType;
		this.scorecardFragment = scorecardFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) scorecardFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public ScorecardLoader(int requestType, MatchDetailFragment commentaryFragment, boolean showDialog) {
		this.requestType = requestType;
		this.commentaryFragment = commentaryFragment;
		this.showDialog = showDialog;
		inflater = (LayoutInflater) commentaryFragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Uses the URL as given, with only spaces escaped as %20 and no base prefix added. The request
	 * runs asynchronously, and the method returns at once.
	 */
	public void loadScorecard(String url) {
		System.out.println(requestType);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url.replace(" ", "%20"), new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {

				if (showDialog) {
					View view = inflater.inflate(R.layout.dialog_progress, null);
					dialog = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					dialog.showAtLocation(view, Gravity.CENTER, 0, 0);
					view.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							dismissDialog();
						}
					});
				}

			}

			@Override
			public void onFinish() {
				dismissDialog();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable error) {
				dismissDialog();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					// Only a JSONException from parseMatch is caught per match; any other failure
					// in this block moves to the single-object fallback.
					if (requestType == AppConstants.SCORECARD_LIST) {
						ArrayList<Match> matches = new ArrayList<Match>();
						try {
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONArray array = results.getJSONArray("Scorecard");

							for (int ii = 0; ii < array.length(); ii++) {
								JSONObject innerObject = array.getJSONObject(ii);
								try {
									matches.add(parseMatch(innerObject));
								} catch (JSONException e) {
									// a match that lacks a field is left out
								}
							}
						} catch (Exception e) {
							// Reached when Scorecard is one object, for which getJSONArray throws.
							// If Scorecard is an array, or the lone match fails to parse, this
							// block throws. finally still runs, but showMatches is skipped because
							// the exception goes to the outer catch.
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONObject array = results.getJSONObject("Scorecard");
							matches.add(parseMatch(array));
						} finally {
							// An empty list shows the empty state whether or not parsing threw.
							// When nothing threw, showMatches then still receives the empty list.
							if (matches.size() == 0) {
								listFragment.showEmptyState();
							}
						}

						listFragment.showMatches(requestType, matches);

					} else if (requestType == AppConstants.SCORECARD) {
						// Here a match that fails to parse aborts the loop, and the fallback then
						// throws on the array, so nothing reaches the fragment. Only the first
						// parsed match is passed on.
						ArrayList<Match> matches = new ArrayList<Match>();
						try {
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONArray array = results.getJSONArray("Scorecard");

							for (int ii = 0; ii < array.length(); ii++) {
								JSONObject innerObject = array.getJSONObject(ii);
								matches.add(parseMatchDetailed(innerObject));
							}
						} catch (Exception e) {
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONObject array = results.getJSONObject("Scorecard");
							matches.add(parseMatchDetailed(array));
						}

						if (matches.size() > 0)
							scorecardFragment.setMatch(requestType, matches.get(0));

					} else if (requestType == AppConstants.OVERS) {
						overFailed = false;
						ArrayList<BallEvent> balls = new ArrayList<BallEvent>();
						try {

							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONArray array = results.getJSONArray("Over");

							for (int ii = 0; ii < array.length(); ii++) {
								JSONObject innerObject = array.getJSONObject(ii);
								parseOver(balls, innerObject);
							}
						} catch (Exception e) {

							// Re-reads Over as a single object only while no over has taken
							// parseOver's single-object path. After that, a failure skips the
							// fallback, and the outer catch then drops the balls read so far.
							if (!overFailed) {
								JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
								JSONObject query = jsonObject.getJSONObject("query");
								JSONObject results = query.getJSONObject("results");
								JSONObject innerObject = results.getJSONObject("Over");
								parseOver(balls, innerObject);
							}
						}

						// Balls reach the fragment only when at least one was parsed; an over list
						// without any "ball" entries gives no update.
						if (balls.size() > 0)
							scorecardFragment.updateCommentary(requestType, balls);

					} else if (requestType == AppConstants.MATCH_DETAIL) {
						ArrayList<Match> matches = new ArrayList<Match>();
						try {
							System.out.println(new String(response, "UTF-8"));
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONArray array = results.getJSONArray("Scorecard");

							for (int ii = 0; ii < array.length(); ii++) {
								JSONObject innerObject = array.getJSONObject(ii);
								matches.add(parseMatchDetailed(innerObject));
							}
						} catch (Exception e) {
							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONObject array = results.getJSONObject("Scorecard");
							matches.add(parseMatchDetailed(array));
						} finally {
							// Runs even when the fallback throws, so the commentary fragment gets
							// either the first match or showNoData before the exception reaches
							// the outer catch.
							if (matches.size() > 0)
								commentaryFragment.setMatch(requestType, matches.get(0));
							else
								commentaryFragment.showNoData();
						}

					} else if (requestType == AppConstants.COMMENTARY) {
						// Same parsing and fallback rule as OVERS, but the balls go to the
						// commentary fragment.
						overFailed = false;
						ArrayList<BallEvent> balls = new ArrayList<BallEvent>();
						try {

							JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
							JSONObject query = jsonObject.getJSONObject("query");
							JSONObject results = query.getJSONObject("results");
							JSONArray array = results.getJSONArray("Over");

							for (int ii = 0; ii < array.length(); ii++) {
								JSONObject innerObject = array.getJSONObject(ii);
								parseOver(balls, innerObject);
							}
						} catch (Exception e) {

							if (!overFailed) {
								JSONObject jsonObject = new JSONObject(new String(response, "UTF-8"));
								JSONObject query = jsonObject.getJSONObject("query");
								JSONObject results = query.getJSONObject("results");
								JSONObject innerObject = results.getJSONObject("Over");
								parseOver(balls, innerObject);
							}

						}
						if (balls.size() > 0)
							commentaryFragment.setCommentaries(requestType, balls);

					}

				} catch (Exception e) {

				} finally {
					// Runs after every branch, also when parsing threw and the outer catch took
					// over.
					dismissDialog();
				}

			}

			// Turns the one-based over number into a zero-based prefix: num "5" gives "4", so a
			// ball with n "3" is numbered "4.3". Only entries whose type is "ball" become
			// BallEvents. A non-numeric num throws NumberFormatException out of this method.
			public void parseOver(ArrayList<BallEvent> balls, JSONObject object) throws JSONException {

				String over = String.valueOf(Integer.parseInt(object.getString("num")) - 1);

				try {
					JSONArray array = object.getJSONArray("Ball");

					for (int ii = 0; ii < array.length(); ii++) {
						JSONObject innerObject = array.getJSONObject(ii);

						if (innerObject.getString("type").equals("ball")) {
							balls.add(parseBall(innerObject, over));
						}
					}
				} catch (Exception e) {

					// Reached when Ball is one object, but also when an array entry lacks a field.
					// In that case the balls added so far stay, and getJSONObject throws on the
					// array, so the exception leaves parseOver with overFailed unchanged.
					JSONObject innerObject = object.getJSONObject("Ball");

					if (innerObject.getString("type").equals("ball")) {
						balls.add(parseBall(innerObject, over));
					}
					overFailed = true;
				}
			}

			// Keys n, c and r must all be present; otherwise JSONException propagates to the
			// caller's fallback rules.
			public BallEvent parseBall(JSONObject innerObject, String over) throws JSONException {
				BallEvent ball = new BallEvent();
				ball.number = over + "." + innerObject.getString("n");
				ball.commentary = innerObject.getString("c");
				ball.runs = innerObject.getString("r");
				return ball;
			}
		});
	}

	/**
	 * Every team needs i, fn and flag.roundlarge, or the whole match throws. Innings scores come
	 * from past_ings, read as an array of at most two entries or, in the catch, as one object.
	 * With past_ings missing, both reads throw, and so does the match.
	 */
	public Match parseMatch(JSONObject mObject) throws JSONException {

		Match match = new Match();

		match.matchId = mObject.getString("mid");

		JSONArray tArray = mObject.getJSONArray("teams");
		match.teams = new ArrayList<Match.MatchTeam>();

		for (int ii = 0; ii < tArray.length(); ii++) {
			MatchTeam team = match.new MatchTeam();
			JSONObject teamObject = tArray.getJSONObject(ii);
			team.id = teamObject.getString("i");
			team.name = teamObject.getString("fn");
			JSONObject logo = teamObject.getJSONObject("flag");
			team.imageUrl = logo.getString("roundlarge");
			match.teams.add(team);
		}

		JSONArray iArray = null;

		try {
			iArray = mObject.getJSONArray("past_ings");
			int inningsCount = iArray.length();
			// Caps the read at two: a past_ings of four entries applies only entries 0 and 1.
			if (inningsCount > 2)
				inningsCount = 2;

			for (int ii = 0; ii < inningsCount; ii++) {
				parseInnings(match, iArray.getJSONObject(ii));
			}

		} catch (Exception e) {
			parseInnings(match, mObject.getJSONObject("past_ings"));
		}

		return match;
	}

	/**
	 * Copies runs, overs, wickets and run rate from s.a to each team whose id equals its i. An id
	 * matching no team changes nothing, and a later innings for the same team overwrites an
	 * earlier one.
	 */
	private void parseInnings(Match match, JSONObject iObject) throws JSONException {

		JSONObject scoreObject = iObject.getJSONObject("s").getJSONObject("a");

		for (int jj = 0; jj < match.teams.size(); jj++) {
			if (match.teams.get(jj).id.equals(scoreObject.getString("i"))) {
				match.teams.get(jj).runs = scoreObject.getString("r");
				match.teams.get(jj).overs = scoreObject.getString("o");
				match.teams.get(jj).wickets = scoreObject.getString("w");
				match.teams.get(jj).runRate = scoreObject.getString("cr");
			}
		}
	}

	// parsing full match
	public Match parseMatchDetailed(JSONObject mObject) throws JSONException {

		// Builds teams as parseMatch does and also fills each team's players from squad, taking i
		// as the id and medium as the name. A team without squad makes the whole match throw.
		Match match = new Match();

		match.matchId = mObject.getString("mid");

		JSONArray tArray = mObject.getJSONArray("teams");
		match.teams = new ArrayList<Match.MatchTeam>();

		for (int ii = 0; ii < tArray.length(); ii++) {
			MatchTeam team = match.new MatchTeam();
			JSONObject teamObject = tArray.getJSONObject(ii);
			team.id = teamObject.getString("i");
			team.name = teamObject.getString("fn");
			JSONObject logo = teamObject.getJSONObject("flag");
			team.imageUrl = logo.getString("roundlarge");

			JSONArray playerArray = teamObject.getJSONArray("squad");
			team.players = new ArrayList<PlayerName>();

			for (int jj = 0; jj < playerArray.length(); jj++) {
				JSONObject playerObj = playerArray.getJSONObject(jj);

				Match.MatchTeam.PlayerName player = team.new PlayerName();
				player.playerId = playerObj.getString("i");
				player.name = playerObj.getString("medium");
				team.players.add(player);

			}
			match.teams.add(team);
		}

		JSONArray iArray = null;

		try {
			iArray = mObject.getJSONArray("past_ings");
			int inningsCount = iArray.length();
			// Same two-innings cap as parseMatch.
			if (inningsCount > 2)
				inningsCount = 2;

			for (int ii = 0; ii < inningsCount; ii++) {
				parseInningsDetailed(match, iArray.getJSONObject(ii));
			}

		} catch (Exception e) {
			parseInningsDetailed(match, mObject.getJSONObject("past_ings"));
		}

		return match;
	}

	/**
	 * Fills the score, the batting card from d.a.t and the bowling card from d.o.t for the first
	 * team whose id equals s.a.i, then returns. Any later team with the same id is left unfilled,
	 * and no match leaves every team unchanged.
	 */
	private void parseInningsDetailed(Match match, JSONObject iObject) throws JSONException {

		JSONObject scoreObject = iObject.getJSONObject("s").getJSONObject("a");

		for (int jj = 0; jj < match.teams.size(); jj++) {

			MatchTeam tempTeam = match.teams.get(jj);

			if (tempTeam.id.equals(scoreObject.getString("i"))) {
				tempTeam.runs = scoreObject.getString("r");
				tempTeam.overs = scoreObject.getString("o");
				tempTeam.wickets = scoreObject.getString("w");
				tempTeam.runRate = scoreObject.getString("cr");

				// Once a team matches, both cards are required; a missing d block throws after the
				// score fields were already written.
				JSONArray batArray = iObject.getJSONObject("d").getJSONObject("a").getJSONArray("t");
				tempTeam.batting = new ArrayList<BattingEntry>();

				for (int jj2 = 0; jj2 < batArray.length(); jj2++) {
					BattingEntry batTeam = tempTeam.new BattingEntry();

					JSONObject batObject = batArray.getJSONObject(jj2);

					batTeam.player = batObject.getString("i");
					// The literal text "null" is stored as an empty dismissal.
					batTeam.dismissal = batObject.getString("c").equals("null") ? "" : batObject.getString("c");
					batTeam.runs = batObject.getString("r");
					batTeam.balls = batObject.getString("b");
					batTeam.strikeRate = batObject.getString("sr");
					// Strike rate is cut to five characters: "133.33333" becomes "133.3", while
					// "50.0" is kept as is.
					if (batTeam.strikeRate.length() > 5)
						batTeam.strikeRate = batTeam.strikeRate.substring(0, 5);
					batTeam.fours = batObject.getString("four");
					batTeam.sixes = batObject.getString("six");
					tempTeam.batting.add(batTeam);
				}

				JSONArray bowlArray = iObject.getJSONObject("d").getJSONObject("o").getJSONArray("t");
				tempTeam.bowling = new ArrayList<BowlingEntry>();

				for (int jj3 = 0; jj3 < bowlArray.length(); jj3++) {
					BowlingEntry bowlTeam = tempTeam.new BowlingEntry();

					JSONObject bowlObject = bowlArray.getJSONObject(jj3);

					bowlTeam.player = bowlObject.getString("i");
					bowlTeam.overs = bowlObject.getString("o");
					bowlTeam.maidens = bowlObject.getString("mo");
					bowlTeam.runs = bowlObject.getString("r");
					bowlTeam.wickets = bowlObject.getString("w");
					bowlTeam.strikeRate = bowlObject.getString("sr");
					bowlTeam.noBalls = bowlObject.getString("nb");
					bowlTeam.wides = bowlObject.getString("wd");
					tempTeam.bowling.add(bowlTeam);
				}

				match.teams.set(jj, tempTeam);
				return;

			}
		}
	}

	/**
	 * Clears the reference even if dismiss throws, so the callbacks and the tap listener can each
	 * call it, with no effect after the first.
	 */
	public void dismissDialog() {
		try {
			if (dialog != null) {
				if (dialog.isShowing())
					dialog.dismiss();
			}
			this.dialog = null;
		} catch (Exception e) {
			this.dialog = null;
		}
	}
}
