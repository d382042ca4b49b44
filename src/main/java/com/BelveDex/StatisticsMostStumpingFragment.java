/*
 * Lists the most stumpings taken from the cached statistics JSON. onCreateView inflates the
 * layout, starts a banner ad, binds the list and wires the back image. onCreateAnimation runs
 * loadMostStumpings after the transition animation ends, or at once when entering with no
 * animation. loadMostStumpings reads result[0]["MOST STUMPINGS"] into MostStumpingEntry objects,
 * and MostStumpingAdapter shows them through MostStumpingViewHolder.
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

public class StatisticsMostStumpingFragment extends Fragment
{
	/**
	 * Bound in onCreateView and given its adapter by loadMostStumpings.
	 */
	ListView listView;
	

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		// When the superclass returns no Animation and nextAnim is not 0, the custom resource is
		// loaded here so a listener can wait for its end.
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (anim == null && nextAnim != 0)
		{
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if (null != anim)
		{

			// The listener goes on any animation present, entering or exiting, so the load runs
			// when either finishes.
			anim.setAnimationListener(new AnimationListener()
			{

				@Override
				public void onAnimationStart(Animation paramAnimation)
				{

				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation)
				{

				}

				@Override
				public void onAnimationEnd(Animation paramAnimation)
				{
					loadMostStumpings();
				}
			});

		}
		else if (enter)
		{
			loadMostStumpings();
		}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.statistics_most_stumping, container, false);

		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		listView = (ListView) rootView.findViewById(R.id.listview);

		View backImage = rootView.findViewById(R.id.iv_iamge);
		backImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);

				// Removes this fragment by the tag StatisticsFragment gave it; that string must
				// stay identical there and here. popBackStack then brings back the menu.
				transaction.remove(getFragmentManager().findFragmentByTag("StatisticsMostStumpingFragment"));
				transaction.commit();

				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}
	
	/**
	 * The path is root, "result", element 0, "MOST STUMPINGS". The empty catch absorbs an empty or
	 * malformed cache and any row lacking match, player or dismissals. The list then gets no new
	 * adapter, so a single bad row leaves it without any rows.
	 */
	public void loadMostStumpings()
	{
		try
		{
			
			String cachedJSON = Prefs.getPref(String.valueOf(AppConstants.statistics), "", getActivity());
			JSONObject jsonObject = new JSONObject(cachedJSON);
			JSONArray resultArray = jsonObject.getJSONArray("result");
			JSONObject jsonObject2 = resultArray.getJSONObject(0);
			JSONArray stumppingArray = jsonObject2.getJSONArray("MOST STUMPINGS");
			ArrayList<MostStumpingEntry> mostWicketList = new ArrayList<MostStumpingEntry>();
			
			// Entries keep array order, with one MostStumpingEntry per object and every value held
			// as its JSON string.
			for (int i = 0; i < stumppingArray.length(); i++)
			{
				MostStumpingEntry obj = new MostStumpingEntry();
				JSONObject item = stumppingArray.getJSONObject(i);
				
				obj.match = item.getString("match");
				obj.playerName = item.getString("player");
				obj.dismissals = item.getString("dismissals");
				mostWicketList.add(obj);
			}
			
			MostStumpingAdapter adapter = new MostStumpingAdapter(getActivity(), R.layout.statistics_most_stumping_custom, mostWicketList);
			listView.setAdapter(adapter);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * One stumping row: player name, match count and dismissals, all as strings.
	 */
	public class MostStumpingEntry
	{
		public String playerName;
		public String match;
		public String dismissals;
	}
	
	static class MostStumpingViewHolder
	{
		TextView playerName;
		TextView match;
		TextView dismissals;
	}
	
	/**
	 * A non-static inner class so getView can inflate rows through the fragment's getActivity().
	 */
	public class MostStumpingAdapter  extends ArrayAdapter<MostStumpingEntry>
	{
		int Resource;
		ArrayList<MostStumpingEntry> entries;

		public MostStumpingAdapter(Context context, int resource, ArrayList<MostStumpingEntry> entries)
		{
			super(context, resource, entries);
			Resource = resource;
			this.entries = entries;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MostStumpingViewHolder holder;
			
			if (convertView == null)
			{
				holder = new MostStumpingViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(Resource, parent, false);
				holder.playerName = (TextView) convertView.findViewById(R.id.text_palyer);
				holder.match = (TextView) convertView.findViewById(R.id.text_m);
				holder.dismissals = (TextView) convertView.findViewById(R.id.text_dismissals);

				assert convertView != null;
				convertView.setTag(holder);
			}
			else
			{
				holder = (MostStumpingViewHolder) convertView.getTag();
			}

			MostStumpingEntry df = entries.get(position);
			
			holder.playerName.setText(df.playerName);
			holder.match.setText(df.match);
			holder.dismissals.setText(df.dismissals);
				
			return convertView;
		}
	}
}
