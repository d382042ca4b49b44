/*
 * Lists the most catches, excluding wicketkeepers, taken from the cached statistics JSON.
 * onCreateView inflates the layout, binds the list, starts a banner ad and wires the back image.
 * onCreateAnimation runs loadMostCatches after the transition animation ends, or at once when
 * entering with no animation. loadMostCatches reads result[0]["MOST CATCHES (EXCLUDING AS
 * WICKETKEEPER)"] into MostCatchEntry objects, and MostCatchAdapter shows them through
 * MostCatchViewHolder.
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

public class StatisticsMostCatchFragment extends Fragment
{
	/**
	 * Bound in onCreateView and given its adapter by loadMostCatches.
	 */
	ListView listView;


	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
	{
		// If the superclass supplies no Animation but the transaction named one (nextAnim not 0),
		// it is loaded here so its end can trigger the load.
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		if (anim == null && nextAnim != 0)
		{
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}

		if (null != anim)
		{

			// Attached to whatever animation exists, entering or exiting, so loadMostCatches runs
			// at the end of either.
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
					loadMostCatches();
				}
			});

		}
		else if (enter)
		{
			loadMostCatches();
		}

		return anim;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.statistics_most_catch, container, false);

		listView = (ListView) rootView.findViewById(R.id.listview);

		AdView adView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		View backImage = rootView.findViewById(R.id.iv_iamge);
		backImage.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);

				// The tag "StatisticsMostCatchFragment" must match the tag StatisticsFragment used
				// in replace. After this removal commits, popBackStack returns to the menu.
				transaction.remove(getFragmentManager().findFragmentByTag("StatisticsMostCatchFragment"));
				transaction.commit();

				getFragmentManager().popBackStack();
			}
		});

		return rootView;
	}
	
	/**
	 * The JSON key must match the server's key exactly, including the bracketed text. An empty
	 * cache, a missing key, or a row without player, match or catches throws inside the try. The
	 * empty catch then leaves the list without a new adapter, so no rows show at all.
	 */
	public void loadMostCatches()
	{
		try
		{
			
			String cachedJSON = Prefs.getPref(String.valueOf(AppConstants.statistics), "", getActivity());
			JSONObject jsonObject = new JSONObject(cachedJSON);
			JSONArray resultArray = jsonObject.getJSONArray("result");
			JSONObject jsonObject2 = resultArray.getJSONObject(0);
			JSONArray mostCatchArray = jsonObject2.getJSONArray("MOST CATCHES (EXCLUDING AS WICKETKEEPER)");
			ArrayList<MostCatchEntry> mostCatchesList = new ArrayList<MostCatchEntry>();
			
			// Entries keep array order, with one MostCatchEntry per object, and all values stay
			// strings.
			for (int i = 0; i < mostCatchArray.length(); i++)
			{
				MostCatchEntry obj = new MostCatchEntry();
				JSONObject item = mostCatchArray.getJSONObject(i);
				
				obj.playerName = item.getString("player");
				obj.match = item.getString("match");
				obj.playerName = item.getString("player");
				obj.catches= item.getString("catches");
				mostCatchesList.add(obj);
			}
			
			MostCatchAdapter adapter = new MostCatchAdapter(getActivity(), R.layout.statistics_most_catch_custom, mostCatchesList);
			listView.setAdapter(adapter);
		}
		catch(Exception e)
		{}
	}
	
	/**
	 * One catches row: player name, match count and catch count, all as strings.
	 */
	public class MostCatchEntry
	{
		public String playerName;
		public String match;
		public String catches;
	}
	
	static class MostCatchViewHolder
	{
		TextView playerName;
		TextView match;
		TextView catches;
	}
	
	/**
	 * A non-static inner class so getView can use the fragment's getActivity() to inflate rows.
	 */
	public class MostCatchAdapter  extends ArrayAdapter<MostCatchEntry>
	{
		ArrayList<MostCatchEntry> entries;
		int Resource;

		public MostCatchAdapter(Context context, int resource, ArrayList<MostCatchEntry> entries)
		{
			super(context, resource, entries);
			Resource = resource;
			this.entries = entries;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MostCatchViewHolder holder;
			
			if (convertView == null)
			{
				holder = new MostCatchViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(Resource, parent, false);
				holder.playerName = (TextView) convertView.findViewById(R.id.text_player);
				holder.match = (TextView) convertView.findViewById(R.id.text_m);
				holder.catches = (TextView) convertView.findViewById(R.id.text_catch);

				assert convertView != null;
				convertView.setTag(holder);
			}
			else
			{
				holder = (MostCatchViewHolder) convertView.getTag();
			}

			MostCatchEntry df = entries.get(position);
			
			holder.playerName.setText(df.playerName);
			holder.match.setText(df.match);
			holder.catches.setText(df.catches);
				
			return convertView;
		}
	}
}
