/*
 * Lists the leading run-scorers taken from the cached statistics JSON. onCreateView inflates the
 * layout, starts a banner ad, binds list_leading_run and wires the back image. onCreateAnimation
 * fills the list once the transition animation ends, or at once when entering with no animation.
 * loadLeadingRunScores walks result[0]["LEADING RUN-SCORERS"] into LeadingRunScore objects, and
 * LeadingRunAdapter binds them to recycled rows through LeadingRunViewHolder.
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

public class StatisticsLeadingRunFragment extends Fragment {
	/**
	 * Bound to list_leading_run in onCreateView; loadLeadingRunScores sets its adapter.
	 */
	ListView listView;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if (anim != null) {

			// The load runs on animation end for both entering and exiting transitions, since the
			// listener is attached whenever an animation exists.
			anim.setAnimationListener(new AnimationListener() {

				@Override
				public void onAnimationStart(Animation paramAnimation) {

				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation) {

				}

				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					loadLeadingRunScores();
				}
			});

		} else if (enter) {
			loadLeadingRunScores();
		}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.statistics_leading_run,
				container, false);

		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		listView = (ListView) rootView.findViewById(R.id.list_leading_run);

		View backImage = rootView.findViewById(R.id.iv_iamge);
		// The back image removes this fragment by the tag "StatisticsLeadingRunFragment", which
		// must match the tag used when StatisticsFragment added it, and then pops the back stack.
		backImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				transaction.remove(getFragmentManager().findFragmentByTag(
						"StatisticsLeadingRunFragment"));
				transaction.commit();
				getFragmentManager().popBackStack();

			}
		});

		return rootView;
	}

	/**
	 * Reads the shared cache and goes root, then "result", then element 0, then "LEADING
	 * RUN-SCORERS". The empty catch covers an empty or malformed cache and any row missing one of
	 * avg, four, match, player, runs, six or sr. Any of these leaves the list without a new
	 * adapter, so one incomplete row hides every row.
	 */
	public void loadLeadingRunScores() {
		try {
			
			
			String cachedJSON = Prefs.getPref(String.valueOf(AppConstants.statistics), "", getActivity());
			JSONObject jsonObject = new JSONObject(cachedJSON);
			JSONArray resultArray = jsonObject.getJSONArray("result");
			JSONObject jsonObject2 = resultArray.getJSONObject(0);
			JSONArray leadingRunArray = jsonObject2
					.getJSONArray("LEADING RUN-SCORERS");

			ArrayList<LeadingRunScore> leadingRunList = new ArrayList<LeadingRunScore>();
			// One LeadingRunScore per array object, kept in array order. Values are copied as
			// strings, so an "avg" of 45.5 is displayed as the text it arrived as.
			for (int i = 0; i < leadingRunArray.length(); i++) {
				LeadingRunScore df = new LeadingRunScore();
				JSONObject obj = leadingRunArray.getJSONObject(i);
				df.average = obj.getString("avg");
				df.fours = obj.getString("four");
				df.match = obj.getString("match");
				df.playerName = obj.getString("player");
				df.runs = obj.getString("runs");
				df.sixes = obj.getString("six");
				df.strikeRate = obj.getString("sr");
				leadingRunList.add(df);
			}

			final LeadingRunAdapter adapter = new LeadingRunAdapter(getActivity(),
					R.layout.statistics_leading_run_custom, leadingRunList);

			listView.setAdapter(adapter);
		} catch (Exception e) {

		}
	}

	/**
	 * Plain carrier for one run-scorer row; every field is the raw JSON string.
	 */
	public class LeadingRunScore {
		public String playerName;
		public String match;
		public String runs;
		public String average;
		public String strikeRate;
		public String fours;
		public String sixes;
	}

	/**
	 * An inner, non-static adapter, so it can call the fragment's getActivity() to inflate rows.
	 * It indexes its own list reference by position.
	 */
	public class LeadingRunAdapter extends ArrayAdapter<LeadingRunScore> {

		ArrayList<LeadingRunScore> leadingRunList;
		/**
		 * Layout resource id for each row, statistics_leading_run_custom in this fragment.
		 */
		int Resource;

		public LeadingRunAdapter(Context context, int resource,
				ArrayList<LeadingRunScore> bl) {
			super(context, resource, bl);
			Resource = resource;
			leadingRunList = bl;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LeadingRunViewHolder holder;
			if (convertView == null) {
				holder = new LeadingRunViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(Resource, parent,
						false);
				holder.playerName = (TextView) convertView
						.findViewById(R.id.text_player_name);
				holder.match = (TextView) convertView
						.findViewById(R.id.text_match);
				holder.runs = (TextView) convertView
						.findViewById(R.id.text_runs);
				holder.average = (TextView) convertView
						.findViewById(R.id.text_avarage);
				holder.strikeRate = (TextView) convertView
						.findViewById(R.id.text_strike_rate);
				holder.fours = (TextView) convertView
						.findViewById(R.id.text_4s);
				holder.sixes = (TextView) convertView
						.findViewById(R.id.text_6s);

				assert convertView != null;
				convertView.setTag(holder);
			} else {
				holder = (LeadingRunViewHolder) convertView.getTag();
			}

			LeadingRunScore df = leadingRunList.get(position);
			holder.playerName.setText(df.playerName);
			holder.match.setText(df.match);
			holder.runs.setText(df.runs);
			holder.average.setText(df.average);
			holder.strikeRate.setText(df.strikeRate);
			holder.fours.setText(df.fours);
			holder.sixes.setText(df.sixes);

			return convertView;
		}
	}

	static class LeadingRunViewHolder {
		TextView playerName;
		TextView match;
		TextView runs;
		TextView average;
		TextView strikeRate;
		TextView fours;
		TextView sixes;
	}
}
