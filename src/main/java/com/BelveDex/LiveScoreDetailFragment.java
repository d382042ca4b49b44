/*
 * Shows one live match in detail: a header with both teams' logos, scores, overs and run rates,
 * and a switch between a ball-by-ball commentary list and one team's batting and bowling
 * scorecard. A main-thread Handler re-runs a polling Runnable that asks one ScorecardLoader for
 * the scorecard and, while commentary is shown, another for commentary; both loaders are given
 * this fragment. setMatch and updateCommentary take in fresh data, and the flags showTeam1 and
 * showCommentary decide what updateScores redraws. Polling starts when the view is built or
 * resumed and stops on pause.
 */
package com.BelveDex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.Util.ScorecardAdapter;
import com.BelveDex.model.BallEvent;
import com.BelveDex.model.Match;
import com.BelveDex.model.Match.MatchTeam;
import com.BelveDex.model.Match.MatchTeam.BattingEntry;
import com.BelveDex.model.Match.MatchTeam.BowlingEntry;
import com.BelveDex.model.Match.MatchTeam.PlayerName;
import com.BelveDex.network.ScorecardLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class LiveScoreDetailFragment extends Fragment {

	TextView team1Name;
	TextView team2Name;
	TextView team1Score;
	TextView team2Score;
	TextView team1Over;
	TextView team2Over;
	TextView team1RunRate;
	TextView team2RunRate;
	TextView team1ScoreCard;
	TextView team2ScoreCard;
	TextView noDataText;
	ImageView team1Image;
	ImageView team2Image;
	ListView commentaryList;
	ExpandableListView scorecardList;
	ProgressBar progressBar;
	Button commentaryButton;
	Button scorecardButton;
	LinearLayout scoreboard;

	/**
	 * Shared loader instance, configured in onCreateView before any image is displayed.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Chooses whose scorecard updateScores shows; it is true by default, matching the initial tab
	 * colours set below.
	 */
	boolean showTeam1 = true;
	/**
	 * Read by the polling Runnable, to decide whether commentary is fetched, and by updateScores,
	 * which touches the scorecard only when this is false.
	 */
	boolean showCommentary = true;
	Match match;
	/**
	 * Null tells updateScores to build a new adapter for the selected team; non-null means it only
	 * calls notifyDataSetChanged.
	 */
	ScorecardAdapter scorecardAdapter;
	CommentaryAdapter commentaryAdapter;
	/**
	 * This one list instance is handed to CommentaryAdapter, so updateCommentary refills it in
	 * place rather than replacing it.
	 */
	ArrayList<BallEvent> commentaries = new ArrayList<BallEvent>();
	/**
	 * Created on the main thread in onCreateView, so the polling Runnable and the loaders it
	 * starts are always invoked there.
	 */
	Handler handler;
	Runnable refreshRunnable;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.livescore_detail, container,
				false);
		AdView adView = (AdView) view.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		view.findViewById(R.id.iv_iamge).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Restarts polling on the list screen before this screen is removed, so
						// the list resumes refreshing when it comes back.
						LiveScoreFragment liveFragment = (LiveScoreFragment) getFragmentManager()
								.findFragmentByTag("LiveScoreFragment");
						if (liveFragment != null) {
							liveFragment.startRefresh();
						}
						FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
						fragmentTransaction.setCustomAnimations(
								R.anim.back_slide_in, R.anim.back_slide_out);
						fragmentTransaction
								.remove(getFragmentManager().findFragmentByTag(
										"LiveScoreDetailFragment"));
						fragmentTransaction.commit();
						getFragmentManager().popBackStack();
					}
				});
		team1Image = (ImageView) view.findViewById(R.id.iv_team1_image);
		team2Image = (ImageView) view.findViewById(R.id.iv_team2_image);
		team1Name = (TextView) view.findViewById(R.id.text_team1_name);
		team2Name = (TextView) view.findViewById(R.id.text_team2_name);
		team1Score = (TextView) view.findViewById(R.id.text_team1_score);
		team2Score = (TextView) view.findViewById(R.id.text_team2_score);
		team1Over = (TextView) view.findViewById(R.id.text_team1_over);
		team2Over = (TextView) view.findViewById(R.id.text_team2_over);
		team1RunRate = (TextView) view.findViewById(R.id.text_team1_r_rate);
		team2RunRate = (TextView) view.findViewById(R.id.text_team2_r_rate);
		team1ScoreCard = (TextView) view.findViewById(R.id.team1_score_card);
		team2ScoreCard = (TextView) view.findViewById(R.id.team2_score_card);
		scoreboard = (LinearLayout) view.findViewById(R.id.scoreboard);

		commentaryButton = (Button) view.findViewById(R.id.btn_commentary);
		scorecardButton = (Button) view.findViewById(R.id.btn_scorecard);
		scorecardList = (ExpandableListView) view
				.findViewById(R.id.scorecard_list);
		noDataText = (TextView) view.findViewById(R.id.tvNoData);
		progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);

		// Team 1's tab starts highlighted because showTeam1 starts true.
		team1ScoreCard.setTextColor(getResources().getColor(
				android.R.color.white));
		team1ScoreCard.setBackgroundColor(getResources().getColor(
				R.color.color_045142));
		team2ScoreCard.setTextColor(getResources().getColor(
				R.color.color_045142));
		team2ScoreCard.setBackgroundColor(getResources().getColor(
				android.R.color.white));

		team1ScoreCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				team1ScoreCard.setTextColor(getResources().getColor(
						android.R.color.white));
				team1ScoreCard.setBackgroundColor(getResources().getColor(
						R.color.color_045142));

				team2ScoreCard.setTextColor(getResources().getColor(
						R.color.color_045142));
				team2ScoreCard.setBackgroundColor(getResources().getColor(
						android.R.color.white));

				showTeam1 = true;
				// Dropping the adapter makes updateScores build a new one from the other team's
				// lists instead of notifying one that still holds the old lists.
				scorecardAdapter = null;
				scorecardList.setAdapter(scorecardAdapter);
				showProgress(true);
				// The task does no background work; its onPostExecute runs updateScores on the
				// main thread and then hides the progress bar.
				new ScorecardLoadTask().execute();
			}
		});
		team2ScoreCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				team1ScoreCard
						.setTextColor(getResources().getColor(
								R.color.color_045142));
				team1ScoreCard
						.setBackgroundColor(getResources().getColor(
								android.R.color.white));

				team2ScoreCard.setTextColor(getResources().getColor(
						android.R.color.white));
				team2ScoreCard.setBackgroundColor(getResources().getColor(
						R.color.color_045142));

				showTeam1 = false;
				scorecardAdapter = null;
				scorecardList.setAdapter(scorecardAdapter);
				showProgress(true);
				new ScorecardLoadTask().execute();
			}
		});

		commentaryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentaryButton.setTextColor(getResources().getColor(
						android.R.color.white));
				commentaryButton.setBackgroundColor(getResources().getColor(
						R.color.background));

				scorecardButton.setTextColor(getResources().getColor(
						R.color.background));
				scorecardButton.setBackgroundColor(getResources().getColor(
						android.R.color.white));

				commentaryList.setVisibility(View.VISIBLE);
				scoreboard.setVisibility(View.GONE);

				showCommentary = true;
				showProgress(true);

				// Removing before posting keeps a single pending run, and the 100 ms delay fetches
				// commentary almost at once instead of waiting up to 20 seconds.
				handler.removeCallbacks(refreshRunnable);
				handler.postDelayed(refreshRunnable, 100);
			}
		});

		scorecardButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commentaryButton.setTextColor(getResources().getColor(
						R.color.background));
				commentaryButton.setBackgroundColor(getResources().getColor(
						android.R.color.white));

				scorecardButton.setTextColor(getResources().getColor(
						android.R.color.white));
				scorecardButton.setBackgroundColor(getResources().getColor(
						R.color.background));

				showCommentary = false;
				showProgress(true);
				scoreboard.setVisibility(View.VISIBLE);
				commentaryList.setVisibility(View.GONE);
				// With showCommentary now false, updateScores takes the scorecard branch when this
				// task finishes.
				new ScorecardLoadTask().execute();
			}
		});

		// It is assigned after the click listeners above, which is enough because they read the
		// field only when clicked.
		commentaryList = (ListView) view.findViewById(R.id.commentry_view);

		final ScorecardLoader scorecardLoader = new ScorecardLoader(AppConstants.SCORECARD,
				this, false);
		final ScorecardLoader commentaryLoader = new ScorecardLoader(AppConstants.OVERS,
				this, false);
		handler = new Handler();
		// polls the scorecard (and the commentary while it is shown) every 20 seconds
		refreshRunnable = new Runnable() {

			@Override
			public void run() {
				scorecardLoader
						.loadScorecard("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.scorecard.live%20where%20mid="
								+ match.matchId
								+ "&diagnostics=true&env=store://0TxIGQMQbObzvU4Apia0V0&format=json");

				if (showCommentary) {
					commentaryLoader
							.loadScorecard("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.commentary%20where%20match_id="
									+ match.matchId
									+ "&diagnostics=true&env=store://0TxIGQMQbObzvU4Apia0V0&format=json");
				}
				// The Runnable reposts itself, so polling continues until onPause removes it.
				handler.postDelayed(this, 20000);
			}
		};

		Bundle bundle = getArguments();
		if (bundle != null) {
			// The run is queued before match is assigned, but match is set on the next line, well
			// before the 500 ms delay ends.
			handler.postDelayed(refreshRunnable, 500);
			match = (Match) bundle.getSerializable("data");
			new ScorecardLoadTask().execute();
		}
		return view;
	}

	@Override
	public void onResume() {
		// match is non-null only once onCreateView has read the arguments. Removing first avoids
		// running two polling chains when onCreateView has already posted one.
		if (match != null) {
			handler.removeCallbacks(refreshRunnable);
			handler.postDelayed(refreshRunnable, 500);
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		// handler is created in onCreateView, so this guards a pause that arrives before a view
		// was built.
		if (handler != null) {
			handler.removeCallbacks(refreshRunnable);
		}
		super.onPause();
	}

	/**
	 * Used purely to defer the view refresh to onPostExecute, so updateScores always runs on the
	 * main thread after any pending UI work.
	 */
	public class ScorecardLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			return fetchData(params);
		}

		protected Void fetchData(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			refreshViews(result);
		}

		protected void refreshViews(Void result) {
			super.onPostExecute(result);
			updateScores();
			showProgress(false);
		}
	}

	/**
	 * Needs a non-null match with at least two teams; index 0 fills every team-1 view and index 1
	 * every team-2 view.
	 */
	public void updateScores() {
		MatchTeam team1 = match.teams.get(0);
		MatchTeam team2 = match.teams.get(1);

		if (ImageUtils.isValidUrl(team1.imageUrl)) {
			imageLoader.displayImage(team1.imageUrl, team1Image,
					ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							// Clears the previous logo while the new one loads, so a stale image
							// is not shown.
							team1Image.setImageBitmap(null);
						}
					});
		}

		if (ImageUtils.isValidUrl(team2.imageUrl)) {
			imageLoader.displayImage(team2.imageUrl, team2Image,
					ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							team2Image.setImageBitmap(null);
						}
					});
		}

		team1Name.setText(team1.name);
		team2Name.setText(team2.name);
		team1ScoreCard.setText(team1.name);
		team2ScoreCard.setText(team2.name);
		// For example, runs 145 and wickets 3 show as "145/3", and overs 18.2 shows as "(18.2)".
		team1Score.setText(team1.runs + "/" + team1.wickets);
		team2Score.setText(team2.runs + "/" + team2.wickets);
		team1Over.setText("(" + team1.overs + ")");
		team2Over.setText("(" + team2.overs + ")");
		team1RunRate.setText("R.Rate : " + team1.runRate);
		team2RunRate.setText("R.Rate : " + team2.runRate);

		if (!showCommentary) {
			// replace short player names in the batting list with full names
			ArrayList<PlayerName> playerList;
			ArrayList<BattingEntry> battingList;
			if (showTeam1) {
				playerList = team1.players;
				battingList = team1.batting;
			} else {
				playerList = team2.players;
				battingList = team2.batting;
			}
			// Each entry's player field holds an id; the first player whose playerId equals it
			// supplies the name, and unmatched entries keep the id. Entries are changed in place
			// inside match, so a later call finds names there rather than ids.
			if (battingList != null && playerList != null) {
				for (int b = 0; b < battingList.size(); b++) {
					for (int p = 0; p < playerList.size(); p++) {
						if (playerList.get(p).playerId
								.equals(battingList.get(b).player)) {
							battingList.get(b).player = playerList.get(p).name;
							break;
						}
					}
				}
			}

			// bowlers come from the opposing team's players
			ArrayList<BowlingEntry> bowlingList;
			if (showTeam1) {
				playerList = team2.players;
				bowlingList = team1.bowling;
			} else {
				playerList = team1.players;
				bowlingList = team2.bowling;
			}
			if (bowlingList != null && playerList != null) {
				for (int b = 0; b < bowlingList.size(); b++) {
					for (int p = 0; p < playerList.size(); p++) {
						if (playerList.get(p).playerId
								.equals(bowlingList.get(b).player)) {
							bowlingList.get(b).player = playerList.get(p).name;
							break;
						}
					}
				}
			}

			// A new adapter is built only when neither list is null; otherwise the "no data" text
			// is shown instead of the list.
			if (scorecardAdapter == null) {
				if (showTeam1) {
					if (team1.batting != null
							&& team1.bowling != null) {
						scorecardAdapter = new ScorecardAdapter(getActivity(),
								team1.batting, team1.bowling);

					}
				} else {
					if (team2.batting != null
							&& team2.bowling != null) {
						scorecardAdapter = new ScorecardAdapter(getActivity(),
								team2.batting, team2.bowling);
					}
				}
				if (scorecardAdapter != null) {
					scorecardList.setAdapter(scorecardAdapter);
					// Opens the first two groups of the scorecard so they are expanded by default.
					scorecardList.expandGroup(0);
					scorecardList.expandGroup(1);
					scorecardList.setVisibility(View.VISIBLE);
					noDataText.setVisibility(View.GONE);
				} else {
					scorecardList.setVisibility(View.GONE);
					noDataText.setVisibility(View.VISIBLE);
				}

			} else {
				// The existing adapter already holds these same lists, whose names were just
				// replaced, so a notify is enough.
				scorecardAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * requestType is not read here. Clearing the adapter makes the refresh that follows rebuild it
	 * against the new match's lists.
	 */
	public void setMatch(int requestType, Match match) {
		this.match = match;
		scorecardAdapter = null;
		new ScorecardLoadTask().execute();
	}

	/**
	 * requestType is not read. The first delivery creates the adapter over the shared list, and
	 * later ones refill that list and notify.
	 */
	public void updateCommentary(int requestType,
			ArrayList<BallEvent> commentary) {
		commentaries.clear();
		commentaries.addAll(commentary);
		if (commentaryAdapter == null) {
			commentaryAdapter = new CommentaryAdapter(getActivity(),
					R.layout.livescore_detail_commentary_custom,
					commentaries);
			commentaryList.setAdapter(commentaryAdapter);
		} else {
			commentaryAdapter.notifyDataSetChanged();
		}
	}

	public void showProgress(boolean show) {
		if (show) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Binds each BallEvent to a row showing ball number, runs and commentary text.
	 */
	public class CommentaryAdapter extends ArrayAdapter<BallEvent> {
		int layoutId;
		ArrayList<BallEvent> items;

		public CommentaryAdapter(Context context, int resource,
				ArrayList<BallEvent> objects) {
			super(context, resource, objects);

			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			layoutId = resource;
			items = objects;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CommentaryViewHolder holder = null;

			// A fresh row is inflated once and its views cached in a holder tag; a recycled row
			// reuses the holder.
			if (convertView == null) {
				holder = new CommentaryViewHolder();
				LayoutInflater inflater = getActivity()
						.getLayoutInflater();
				convertView = inflater.inflate(layoutId, parent, false);
				assert convertView != null;
				holder.ballNo = (TextView) convertView
						.findViewById(R.id.text_ball_no);
				holder.runs = (TextView) convertView
						.findViewById(R.id.text_run);
				holder.commentary = (TextView) convertView
						.findViewById(R.id.text_commentary);
				convertView.setTag(holder);
			} else {
				holder = (CommentaryViewHolder) convertView.getTag();
			}
			BallEvent ball = items.get(position);

			holder.ballNo.setText(ball.number);
			holder.runs.setText(ball.runs);
			// Commentary may contain HTML markup, which fromHtml turns into styled text.
			holder.commentary.setText(Html.fromHtml(ball.commentary));
			return convertView;
		}
	}

	static class CommentaryViewHolder {
		TextView ballNo;
		TextView commentary;
		TextView runs;
	}
}
