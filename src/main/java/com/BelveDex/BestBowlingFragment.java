/*
 * Shows a list of best bowling figures read from a JSON string cached in preferences, along with a
 * banner ad and a back control. onCreateView inflates the layout, starts the ad, keeps the
 * ListView in listView and wires the back image. The list is filled later by loadBowlingStats,
 * which onCreateAnimation calls when a transition ends, or straight away when entering without
 * one. loadBowlingStats turns the entries under result[0]["BEST BOWLING"] into BowlingRecord
 * objects, and BowlingAdapter binds each record's seven strings into one row. listView must
 * already be set by onCreateView before loadBowlingStats runs.
 */
package com.BelveDex;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.model.Prefs;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BestBowlingFragment extends Fragment
{

	ListView listView;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		Animation animation = super.onCreateAnimation(transit, enter, nextAnim);
		// If the base class supplies no animation but a resource id was passed, it is loaded here
		// so that a listener can be attached to it.
		if (animation == null && nextAnim != 0)
			animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);

		if (animation != null)
		{
			// the list is filled once the transition has finished (at once without one)
			animation.setAnimationListener(new Animation.AnimationListener()
			{

				public void onAnimationStart(Animation animation)
				{

				}

				public void onAnimationRepeat(Animation animation)
				{

				}

				// The enter flag is not checked in this callback, so the list is loaded when any
				// animation returned here finishes, exit animations included.
				public void onAnimationEnd(Animation animation)
				{
					loadBowlingStats();

				}
			});
		}
		else if (enter)
			loadBowlingStats();
		// The fragment manager plays the animation returned here, so the listener above only fires
		// if this exact instance is returned.
		return animation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.statistics_best_bowling, container, false);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		listView = (ListView) rootView.findViewById(R.id.listview);
		// The image view acts as the back button for this screen.
		View iv = rootView.findViewById(R.id.iv_iamge);
		iv.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
				// The fragment is looked up by this tag, so the tag has to match the one this
				// fragment was added under, and the cast assumes the found fragment is of this
				// class.
				BestBowlingFragment previous = (BestBowlingFragment) getFragmentManager().findFragmentByTag(
						"StatisticsBestBowlingFragment");
				transaction.remove(previous);
				transaction.commit();
				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}

	public class BowlingAdapter extends ArrayAdapter<BowlingRecord>
	{

		int layoutId;
		ArrayList<BowlingRecord> items;

		public BowlingAdapter(Context context, int layoutId, ArrayList<BowlingRecord> items)
		{
			super(context, layoutId, items);
			this.layoutId = layoutId;
			this.items = items;
		}

		/**
		 * Rows are reused: a null convertView gets a newly inflated row with its holder stored as
		 * a tag, and a recycled row hands back the holder it already has.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final BowlingViewHolder holder;
			if (convertView == null)
			{
				holder = new BowlingViewHolder();
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(layoutId, parent, false);
				holder.playerNameText = (TextView) convertView.findViewById(R.id.player_name);
				holder.oppText = (TextView) convertView.findViewById(R.id.text_opp);
				holder.runText = (TextView) convertView.findViewById(R.id.text_run);
				holder.overText = (TextView) convertView.findViewById(R.id.text_over);
				holder.wicketText = (TextView) convertView.findViewById(R.id.text_wkt);
				holder.maidenText = (TextView) convertView.findViewById(R.id.text_maiden);
				holder.economyText = (TextView) convertView.findViewById(R.id.text_er);
				assert convertView != null;
				convertView.setTag(holder);
			}
			else
			{
				holder = (BowlingViewHolder) convertView.getTag();
			}

			final BowlingRecord bowlingRecord = items.get(position);

			holder.playerNameText.setText(bowlingRecord.player);
			holder.oppText.setText(bowlingRecord.opponent);
			// Every record field is a String, so setText takes the text overload; an int here
			// would be treated as a string resource id.
			holder.runText.setText(bowlingRecord.runs);
			holder.overText.setText(bowlingRecord.overs);
			holder.wicketText.setText(bowlingRecord.wickets);
			holder.maidenText.setText(bowlingRecord.maidens);
			holder.economyText.setText(bowlingRecord.economy);

			return convertView;
		}
	}

	/**
	 * Plain value object whose fields hold the JSON strings exactly as read, with no number
	 * parsing.
	 */
	public class BowlingRecord
	{
		public String player;

		public String opponent;

		public String runs;
		public String overs;
		public String wickets;
		public String maidens;
		public String economy;

	}

	/**
	 * Caches the seven TextView lookups for each row so findViewById runs only when a row is first
	 * inflated.
	 */
	static class BowlingViewHolder
	{
		TextView playerNameText;
		TextView oppText;
		TextView overText;
		TextView wicketText;
		TextView runText;
		TextView maidenText;
		TextView economyText;
	}

	public void loadBowlingStats()
	{
		try
		{

			// If nothing is stored, or the stored text lacks the expected shape, an exception is
			// thrown here or below and caught at the end, and the list keeps no adapter.
			JSONObject ob = new JSONObject(Prefs.getPref((String.valueOf(AppConstants.statistics)), "", getActivity()));
			JSONArray a = ob.getJSONArray("result").getJSONObject(0).getJSONArray("BEST BOWLING");
			ArrayList<BowlingRecord> records = new ArrayList<BowlingRecord>();

			for (int i = 0; i < a.length(); i++)
			{
				BowlingRecord record = new BowlingRecord();
				JSONObject c = a.getJSONObject(i);
				// getString throws on any missing key, so a single incomplete entry stops the
				// whole list from being shown.
				record.player = c.getString("player");
				record.runs = c.getString("runs");
				record.opponent = c.getString("opp");
				record.economy = c.getString("er");
				record.overs = c.getString("overs");
				record.wickets = c.getString("wickets");
				record.maidens = c.getString("maidens");

				records.add(record);
			}

			// The adapter is set only after every entry has parsed, so the list is either shown
			// complete or not updated at all.
			listView.setAdapter(new BowlingAdapter(getActivity(), R.layout.statistics_best_bowling_custom, records));
		}
		catch (Exception e)
		{
		}
	}
}
