/*
 * Lists the highest individual innings taken from the cached statistics JSON. onCreateView
 * inflates the layout, starts a banner ad, binds the list and wires the back image.
 * onCreateAnimation decides when to fill the list: after the transition animation ends, or at once
 * when entering with no animation. loadHighestIndividualScores walks result[0]["HIGHEST INDIVIDUAL
 * SCORES"], copies each object's strings into a HighestIndividualScore, and hands the list to
 * HighestIndividualAdapter, which fills recycled rows through HighestIndividualViewHolder.
 */
package com.BelveDex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.model.Prefs;
import com.BelveDex.Util.AppConstants;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsHighestIndividualFragment extends Fragment {
	/**
	 * Set in onCreateView and given its adapter by loadHighestIndividualScores.
	 */
	ListView listView;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if (anim != null) {

			// The list is filled only when the animation ends, so rows appear after the slide
			// finishes. This listener is attached to exit animations as well, so the load also
			// runs when this fragment slides out.
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation paramAnimation) {

				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation) {

				}

				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					loadHighestIndividualScores();
				}
			});

		} else if (enter) {
			loadHighestIndividualScores();
		}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.statistics_highest_individual, container, false);

		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		listView = (ListView) rootView.findViewById(R.id.listview);

		View backImage = rootView.findViewById(R.id.iv_iamge);
		// The back image removes this fragment by its tag, which must match the tag
		// StatisticsFragment passed to replace, and then pops the back stack so the statistics
		// menu shows again.
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				transaction.remove(getFragmentManager().findFragmentByTag(
						"StatisticsHighestIndividualFragment"));
				transaction.commit();
				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}

	/**
	 * The path is root object, its "result" array, element 0, then the named array. Any failure is
	 * swallowed by the catch: an empty cache (new JSONObject("") throws), a missing key, or a row
	 * lacking one of the seven fields. In each case listView gets no new adapter, so one bad row
	 * drops the whole list.
	 */
	public void loadHighestIndividualScores() {
		try {
			String cachedJSON = Prefs.getPref(String.valueOf(AppConstants.statistics), "", getActivity());
			JSONObject jsonObject = new JSONObject(cachedJSON);
			JSONArray resultArray = jsonObject.getJSONArray("result");
			JSONObject jsonObject2 = resultArray.getJSONObject(0);
			JSONArray highestIndividualArray = jsonObject2
					.getJSONArray("HIGHEST INDIVIDUAL SCORES");

			ArrayList<HighestIndividualScore> highestIndividualList = new ArrayList<HighestIndividualScore>();
			// Rows keep array order: an array of 3 objects yields 3 entries in the same order.
			// Each value stays the raw string from the JSON, so "sr" is shown exactly as sent,
			// with no number formatting.
			for (int i = 0; i < highestIndividualArray.length(); i++) {
				HighestIndividualScore individualScore = new HighestIndividualScore();
				JSONObject individualObj = highestIndividualArray
						.getJSONObject(i);
				individualScore.playerName = individualObj.getString("player");
				individualScore.runs = individualObj.getString("runs");
				individualScore.strikeRate = individualObj.getString("sr");
				individualScore.fours = individualObj.getString("four");
				individualScore.sixes = individualObj.getString("six");
				individualScore.opponent = individualObj.getString("opp");
				individualScore.balls = individualObj.getString("balls");
				highestIndividualList.add(individualScore);
			}

			final HighestIndividualAdapter adapter = new HighestIndividualAdapter(
					getActivity(),
					R.layout.statistics_leading_highest_custom,
					highestIndividualList);

			listView.setAdapter(adapter);
		} catch (Exception e) {

		}
	}

	/**
	 * One row's values, all strings read from the keys player, opp, runs, balls, sr, four and six.
	 */
	public class HighestIndividualScore {
		public String playerName;
		public String opponent;
		public String runs;
		public String balls;
		public String strikeRate;
		public String fours;
		public String sixes;
	}

	/**
	 * A non-static inner class, so getView can reach the fragment's getActivity() for an inflater.
	 * It keeps its own reference to the list it was built with and reads rows from it by position.
	 */
	public class HighestIndividualAdapter extends
			ArrayAdapter<HighestIndividualScore> {

		ArrayList<HighestIndividualScore> highestIndividualList;
		/**
		 * Row layout resource id, inflated for each new row.
		 */
		int Resource;

		public HighestIndividualAdapter(Context context, int resource,
				ArrayList<HighestIndividualScore> bl) {
			super(context, resource, bl);
			Resource = resource;
			highestIndividualList = bl;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HighestIndividualViewHolder holder;
			if (convertView == null) {
				holder = new HighestIndividualViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(Resource,
						parent, false);
				holder.playerName = (TextView) convertView
						.findViewById(R.id.player_name);
				holder.opponent = (TextView) convertView
						.findViewById(R.id.text_opp);
				holder.runs = (TextView) convertView
						.findViewById(R.id.text_runs);
				holder.balls = (TextView) convertView
						.findViewById(R.id.text_balls);
				holder.strikeRate = (TextView) convertView
						.findViewById(R.id.text_strike_rate);
				holder.fours = (TextView) convertView
						.findViewById(R.id.text_4s);
				holder.sixes = (TextView) convertView
						.findViewById(R.id.text_6s);

				assert convertView != null;
				convertView.setTag(holder);
			} else {
				holder = (HighestIndividualViewHolder) convertView.getTag();
			}

			HighestIndividualScore df = highestIndividualList.get(position);
			holder.playerName.setText(df.playerName);
			holder.opponent.setText(df.opponent);
			holder.runs.setText(df.runs);
			holder.balls.setText(df.balls);
			holder.strikeRate.setText(df.strikeRate);
			holder.fours.setText(df.fours);
			holder.sixes.setText(df.sixes);

			return convertView;
		}
	}

	static class HighestIndividualViewHolder {
		TextView playerName;
		TextView opponent;
		TextView runs;
		TextView balls;
		TextView strikeRate;
		TextView fours;
		TextView sixes;
	}
}
