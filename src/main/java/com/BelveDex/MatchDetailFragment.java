/*
 * Shows one cricket match: both teams' header scores, a scorecard for whichever team is selected,
 * and ball-by-ball commentary. onCreateView binds the views and wires the tab listeners. When a
 * MatchId argument is present, it also starts two ScorecardLoader requests, each handed this
 * fragment. setMatch stores the match and setCommentaries fills the commentary list. Display
 * refreshes run through LoadScoreTask, whose onPostExecute calls populateDetails when a match is
 * set and otherwise shows the no-data view. team1Selected and scorecardAdapter are shared state:
 * clearing the adapter makes the next populateDetails build a fresh one for the chosen team.
 */
package com.BelveDex;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class MatchDetailFragment extends Fragment {

	/**
	 * Shared loader instance; it is initialised in onCreateView before populateDetails can ask it
	 * to display team images.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	Match match;
	ProgressBar progressBar;
	ImageView team1Image;
	ImageView team2Image;
	TextView team1Name;
	TextView team2Name;
	TextView team1Score;
	TextView team2Score;
	TextView team1Overs;
	TextView team2Overs;
	TextView team1RunRate;
	TextView team2RunRate;
	Button commentaryButton;
	Button scorecardButton;
	ListView commentaryList;
	/**
	 * Chooses which team's batting and bowling entries populateDetails resolves and hands to the
	 * scorecard adapter; the first team is shown by default.
	 */
	boolean team1Selected = true;
	ExpandableListView scorecardList;
	/**
	 * Null means the next populateDetails must build a new adapter; otherwise it only notifies the
	 * existing one.
	 */
	ScorecardAdapter scorecardAdapter;
	/**
	 * The fragment keeps this one list instance and hands it to CommentaryAdapter, so refilling it
	 * in place is what updates the commentary rows.
	 */
	ArrayList<BallEvent> commentaries = new ArrayList<BallEvent>();
	CommentaryAdapter commentaryAdapter;
	LinearLayout scoreboardLayout;
	TextView team1ScoreCardButton;
	TextView team2ScoreCardButton;
	TextView noDataView;


	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {


		View v = inflater.inflate(R.layout.livescore_detail, container, false);

		AdView adView=(AdView)v.findViewById(R.id.adView);  //Add Admob		
		AdRequest adRequest=new AdRequest.Builder().build();        
		adView.loadAd(adRequest);

		// Runs on every view creation, before any displayImage call in populateDetails.
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		v.findViewById(R.id.iv_iamge).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				FragmentTransaction transaction=getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				// Removes the fragment registered under this tag, then pops the back stack so the
				// previous screen returns with the back-slide animation.
				transaction.remove(getFragmentManager().findFragmentByTag("PreviousMatchDetailFragment"));
				transaction.commit();
				getFragmentManager().popBackStack();
			}
		});

		noDataView = (TextView) v.findViewById(R.id.tvNoDataMain);
		team1Image = (ImageView) v.findViewById(R.id.iv_team1_image);
		team2Image = (ImageView) v.findViewById(R.id.iv_team2_image);
		team1Name = (TextView) v.findViewById(R.id.text_team1_name);
		team2Name = (TextView) v.findViewById(R.id.text_team2_name);
		team1Score = (TextView) v.findViewById(R.id.text_team1_score);
		team2Score = (TextView) v.findViewById(R.id.text_team2_score);
		team1Overs = (TextView) v.findViewById(R.id.text_team1_over);
		team2Overs = (TextView) v.findViewById(R.id.text_team2_over);
		team1RunRate = (TextView) v.findViewById(R.id.text_team1_r_rate);
		team2RunRate = (TextView) v.findViewById(R.id.text_team2_r_rate);
		team1ScoreCardButton = (TextView) v.findViewById(R.id.team1_score_card);
		team2ScoreCardButton = (TextView) v.findViewById(R.id.team2_score_card);
		scoreboardLayout= (LinearLayout) v.findViewById(R.id.scoreboard);
		commentaryButton= (Button) v.findViewById(R.id.btn_commentary);
		scorecardButton= (Button) v.findViewById(R.id.btn_scorecard);
		scorecardList= (ExpandableListView) v.findViewById(R.id.scorecard_list);
		progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
		// The bar stays hidden until a tab tap or a refresh starts.
		showProgress(false);
		team1ScoreCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				team1ScoreCardButton.setTextColor(getResources().getColor(android.R.color.white));
				team1ScoreCardButton.setBackgroundColor(getResources().getColor(R.color.color_045142));
				team2ScoreCardButton.setTextColor(getResources().getColor(R.color.color_045142));
				team2ScoreCardButton.setBackgroundColor(getResources().getColor(android.R.color.white));
				team1Selected = true;
				// Dropping the adapter and detaching it from the list clears the old team's rows
				// and forces populateDetails to create an adapter over the newly selected team's
				// lists.
				scorecardAdapter = null;
				scorecardList.setAdapter(scorecardAdapter);
				showProgress(true);
				new LoadScoreTask().execute();
			}
		});
		team2ScoreCardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				team1ScoreCardButton.setTextColor(getResources().getColor(R.color.color_045142));
				team1ScoreCardButton.setBackgroundColor(getResources().getColor(android.R.color.white));
				team2ScoreCardButton.setTextColor(getResources().getColor(android.R.color.white));
				team2ScoreCardButton.setBackgroundColor(getResources().getColor(R.color.color_045142));
				team1Selected = false;
				scorecardAdapter = null;
				scorecardList.setAdapter(scorecardAdapter);
				showProgress(true);
				new LoadScoreTask().execute();
			}
		});
		commentaryButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentaryButton.setTextColor(getResources().getColor(android.R.color.white));
				commentaryButton.setBackgroundColor(getResources().getColor(R.color.background));

				scorecardButton.setTextColor(getResources().getColor(R.color.background));
				scorecardButton.setBackgroundColor(getResources().getColor(android.R.color.white));

				// Commentary and scoreboard occupy the same area, so one becomes visible while the
				// other is hidden; the task then repopulates from the already loaded match.
				commentaryList.setVisibility(View.VISIBLE);
				scoreboardLayout.setVisibility(View.GONE);
				showProgress(true);
				new LoadScoreTask().execute();
			}
		});

		scorecardButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commentaryButton.setTextColor(getResources().getColor(R.color.background));
				commentaryButton.setBackgroundColor(getResources().getColor(android.R.color.white));

				scorecardButton.setTextColor(getResources().getColor(android.R.color.white));
				scorecardButton.setBackgroundColor(getResources().getColor(R.color.background));
				showProgress(true);
				scoreboardLayout.setVisibility(View.VISIBLE);
				commentaryList.setVisibility(View.GONE);
				new LoadScoreTask().execute();
			}
		});
		// The tab listeners above only run after this method returns, so this field is bound
		// before any of them read it.
		commentaryList = (ListView) v.findViewById(R.id.commentry_view);

		// With no arguments no request is made, match stays null, and later refreshes show the
		// no-data view.
		Bundle b = getArguments();
		if (b != null) {
			String matchId = b.getString("MatchId");

			// Both loaders are given this fragment and a request-type constant; the match id is
			// concatenated into the query string as it arrives.
			ScorecardLoader scorecardLoader = new ScorecardLoader(AppConstants.MATCH_DETAIL, this, true);
			ScorecardLoader commentaryLoader = new ScorecardLoader(AppConstants.COMMENTARY, this, true);
			scorecardLoader.loadScorecard("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.scorecard%20where%20match_id=" + matchId +"&diagnostics=true&env=store://0TxIGQMQbObzvU4Apia0V0&format=json");
			commentaryLoader.loadScorecard("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.commentary%20where%20match_id=" + matchId +"&diagnostics=true&env=store://0TxIGQMQbObzvU4Apia0V0&format=json");
		}

		return v;
	}
	/**
	 * Set up match detail here.
	 */
	public void populateDetails() {

		// Assumes the match has at least two teams, taken in this order as first and second.
		MatchTeam t1 = match.teams.get(0);
		MatchTeam t2 = match.teams.get(1);
		MatchTeam shown = team1Selected ? t1 : t2;
		// Images load only for URLs that pass the validity check; clearing the bitmap when loading
		// starts keeps a previous image from showing during the load.
		if(ImageUtils.isValidUrl(t1.imageUrl)){
			imageLoader.displayImage(t1.imageUrl,
					team1Image, ImageUtils.getDisplayOptions(),new SimpleImageLoadingListener() {@Override
					public void onLoadingStarted(String imageUri, View view) {
						team1Image.setImageBitmap(null);
					}});
		}
		if(ImageUtils.isValidUrl(t2.imageUrl)){
			imageLoader.displayImage(t2.imageUrl,
					team2Image, ImageUtils.getDisplayOptions(),new SimpleImageLoadingListener() {@Override
					public void onLoadingStarted(String imageUri, View view) {
						team2Image.setImageBitmap(null);
					}});
		}
		team1Name.setText(t1.name);
		team2Name.setText(t2.name);
		team1ScoreCardButton.setText(t1.name);
		team2ScoreCardButton.setText(t2.name);
		// Score reads runs over wickets, so 245 runs and 6 wickets become "245/6", and overs are
		// wrapped in parentheses, for example "(50)".
		team1Score.setText(t1.runs+"/"+t1.wickets);
		team2Score.setText(t2.runs+"/"+t2.wickets);
		team1Overs.setText("("+t1.overs+")");
		team2Overs.setText("("+t2.overs+")");
		team1RunRate.setText("R.Rate : "+t1.runRate);
		team2RunRate.setText("R.Rate : "+t2.runRate);

		//  replace batting player keys with the matching player names.
		if(shown.batting !=null){
			ArrayList<PlayerName> playerNames = null;
			ArrayList<BattingEntry> batsmen = null;
			if (team1Selected) {
				playerNames = t1.players;
				batsmen = t1.batting;
			} else {
				playerNames = t2.players;
				batsmen = t2.batting;
			}
			// Each batting entry's player key is compared with the ids in the same team's roster;
			// the first equal id replaces the key with that player's name in place, and entries
			// with no match keep their key.
			for(int i=0;i<batsmen.size();i++){
				for(int j=0;j<playerNames.size();j++){
					if(playerNames.get(j).playerId.equals(batsmen.get(i).player)){
						batsmen.get(i).player= playerNames.get(j).name;
						break;
					}
				}
			}
		}
		// replace bowler player keys with the matching names from the other team.
		if(shown.bowling != null){
			ArrayList<PlayerName> playerNames = null;
			ArrayList<BowlingEntry> bowlers = null;
			if (team1Selected) {
				// The selected team's bowling entries are resolved against the other team's
				// roster, so team 1's bowling is matched to team 2's players and the reverse.
				playerNames = t2.players ;
				bowlers = t1.bowling;
			} else {
				playerNames = t1.players ;
				bowlers = t2.bowling;
			}

			for(int i=0;i<bowlers.size();i++){
				for(int j=0;j<playerNames.size();j++){
					if(playerNames.get(j).playerId.equals(bowlers.get(i).player)){
						bowlers.get(i).player= playerNames.get(j).name;
						break;
					}
				}
			}
		}
		// The scorecard is only built or refreshed when the shown team has both batting and
		// bowling lists.
		if(shown.bowling != null && shown.batting != null){
			// reset the adapter here. Setting up expandable list view.
			if (scorecardAdapter==null) {
				if (team1Selected) {
					scorecardAdapter = new ScorecardAdapter(
							getActivity(), t1.batting, t1.bowling);
				} else {
					scorecardAdapter = new ScorecardAdapter(
							getActivity(), t2.batting, t2.bowling);
				}
				scorecardList.setAdapter(scorecardAdapter);
				// The first two groups are opened so the scorecard appears expanded without a tap.
				scorecardList.expandGroup(0);
				scorecardList.expandGroup(1);
			}else{
				// The existing adapter already refers to these lists, whose entries were renamed
				// in place above, so a notify is enough.
				scorecardAdapter.notifyDataSetChanged();
			}	
		}
	}
	/**
	 * Set up match data.
	 */
	public void setMatch(  int requestType, Match m) {
		this.match = m;
		// The display is refreshed from onPostExecute on the main thread rather than directly from
		// this method.
		new LoadScoreTask().execute();
	}
	/**
	 * Set up match commentaries.
	 */
	public void setCommentaries(int requestType, ArrayList<BallEvent> l) {
		// The list is refilled rather than replaced so an existing adapter keeps pointing at the
		// current data; passing an empty list leaves the commentary empty.
		commentaries.clear();
		commentaries.addAll(l);
		if (commentaryAdapter == null) {
			commentaryAdapter = new CommentaryAdapter(
					getActivity(), R.layout.livescore_detail_commentary_custom, commentaries);
			// The first call creates the adapter and attaches it; later calls only notify it.
			commentaryList.setAdapter(commentaryAdapter);
			
		} else {
			commentaryAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Refresh the displayed match details.
	 */
	public class LoadScoreTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Performs no background work and returns null, so the task's effect is applyResult
		 * running on the main thread after doInBackground completes.
		 */
		protected Void fetchData(Void... params) {
			return null;
		} 
		protected void applyResult(Void result){
			super.onPostExecute(result);
			// A null match means nothing has arrived yet, so the no-data view is shown instead of
			// the details.
			if(match!=null){
				populateDetails();
				noDataView.setVisibility(View.GONE);
			} else{
				noDataView.setVisibility(View.VISIBLE);
			}
			// Whichever branch ran, the progress bar shown by a tab tap is hidden again.
			showProgress(false);
		}
		@Override
		protected Void doInBackground(Void... params) {
			return fetchData(params);
		}
		@Override
		protected void onPostExecute(Void result) {
			applyResult(result);
		}
	}
	/**
	 * Show or hide the progress bar.
	 */
	public void showProgress(boolean show) {
		if(show){
			progressBar.setVisibility(View.VISIBLE);
		}else{
			progressBar.setVisibility(View.GONE);
		}
		
	}	
	/**
	 * Only shows the view; applyResult hides it again once a match is set.
	 */
	public void showNoData(){
		noDataView.setVisibility(View.VISIBLE);
	}
	/**
	 * Commentary adapter showing each ball's number, run and commentary.
	 */
	public class CommentaryAdapter extends ArrayAdapter<BallEvent> {
		ArrayList<BallEvent> items;
		int layoutResourceId;

		/**
		 * The list passed in is kept both by the superclass and in items, so items.get reads the
		 * same rows the adapter counts.
		 */
		public CommentaryAdapter(Context context, int layoutResourceId, ArrayList<BallEvent> items) {
			super(context, layoutResourceId, items);
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			this.layoutResourceId = layoutResourceId;
			this.items = items;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = convertView;
			ViewHolder holder = null;


			// A new row is inflated only when there is no recycled view; recycled rows reuse the
			// holder stored in their tag and skip the findViewById lookups.
			if (v == null) {
				holder = new ViewHolder();
				v = getActivity().getLayoutInflater().inflate( layoutResourceId, parent, false);
				assert v != null;
				holder.ballNo = (TextView) v.findViewById(R.id.text_ball_no);
				holder.run = (TextView) v.findViewById(R.id.text_run);
				holder.commentary = (TextView) v.findViewById(R.id.text_commentary);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			final BallEvent item = items.get(position);


			holder.ballNo.setText(item.number);
			holder.run.setText(item.runs);
			// Commentary text is parsed as HTML, so markup in it is rendered rather than shown as
			// raw tags.
			holder.commentary.setText(Html.fromHtml(item.commentary));

			return v;
		}
	}
	/**
	 * Caches one row's three text views so a recycled row can be refilled without searching its
	 * view tree again.
	 */
	static class ViewHolder{
		TextView ballNo; //for ball no.
		TextView run;  // for run.
		TextView commentary;  // for commentary.
	}
}
