/*
 * Lists finished matches with two team logos, a result line and the venue, and opens a detail
 * screen when a row is tapped. onCreateView first fills the list from JSON cached in preferences
 * under AppConstants.PAST_MATCHES. It then starts a YqlRequestTask, passing false when the cache
 * produced an adapter and true when it did not. loadMatches reads query.results.Match as either an
 * array or a single object and hands each entry to parseMatch. parseMatch returns a MatchSummary,
 * or null for entries whose result it cannot read, and those entries are dropped. PastMatchAdapter
 * binds the summaries into rows, loads logos through the shared imageLoader with per-row progress
 * bars, and routes taps to MatchDetailFragment.
 */
package com.BelveDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.BaseUrlHolder;
import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.MatchSummary;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.YqlRequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PastMatchesFragment extends Fragment
{

	ListView listView;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.schedule_fragment, container, false);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// imageLoader is a field initialised when the fragment is constructed, so it already
		// exists here even though it is declared further down; it has to be initialised before the
		// adapter calls displayImage.
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
		
		listView = (ListView) rootView.findViewById(R.id.schedule_list);

		// The cached data is loaded before the request starts, so the list can show right away;
		// getAdapter is non-null only if loadMatches got as far as setting an adapter.
		loadMatches(AppConstants.PAST_MATCHES);
		if (listView.getAdapter() != null)
		{
			// The two requests use the same URL and differ only in the flag, which records whether
			// cached data already filled the list.
			YqlRequestTask task = new YqlRequestTask(AppConstants.PAST_MATCHES, PastMatchesFragment.this, false);
			task.execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.past_matches%20where%20status%20=%20%27post%27&diagnostics=true&env=store%3A%2F%2FYQL_ENV_STORE_KEY&format=json");
		}
		else
		{
			YqlRequestTask task = new YqlRequestTask(AppConstants.PAST_MATCHES, PastMatchesFragment.this, true);
			task.execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.past_matches%20where%20status%20=%20%27post%27&diagnostics=true&env=store%3A%2F%2FYQL_ENV_STORE_KEY&format=json");
		}

		return rootView;
	}

	ImageLoader imageLoader = ImageLoader.getInstance();


	/**
	 * matchid, Venue.content, MatchNo, Team and MatchTimeSpan are read outside the inner try, so a
	 * missing one throws JSONException to the caller instead of returning null.
	 */
	private MatchSummary parseMatch(JSONObject c) throws JSONException
	{
		MatchSummary match = new MatchSummary();
		match.matchId = c.getString("matchid");

		
		match.venue = c.getJSONObject("Venue").getString("content");
		match.matchNo = c.getString("MatchNo");
		JSONArray teams = c.getJSONArray("Team");

		// The first team entry fills the team1 fields, and each later entry overwrites the team2
		// fields. With teamid "7", for example, the image URL is the BaseUrlHolder base URL
		// followed by "/pastupcomingimages/cy_7.png".
		for (int j = 0; j < teams.length(); j++)
		{
			JSONObject jsonObject = teams.getJSONObject(j);
			if (j == 0)
			{
				match.team1Image = new BaseUrlHolder(getActivity().getResources().getString(R.string.ad_unit_id_s)).baseUrl+"/" + "pastupcomingimages/cy_" + jsonObject.getString("teamid") + ".png";
				match.team1Name = jsonObject.getString("Team");
				match.team1Id = jsonObject.getString("teamid");
			}
			else
			{
				match.team2Image = new BaseUrlHolder(getActivity().getResources().getString(R.string.ad_unit_id_s)).baseUrl+"/" + "pastupcomingimages/cy_" + jsonObject.getString("teamid") + ".png";
				match.team2Name = jsonObject.getString("Team");
				match.team2Id = jsonObject.getString("teamid");
			}

		}

		match.timeSpan = c.getString("MatchTimeSpan");

		try{
		// A missing Result object or Team array throws inside this try, so such matches become
		// null and are left out of the list.
		JSONObject result = c.getJSONObject("Result");
		JSONArray resultTeams = result.getJSONArray("Team");
		for (int i = 0; i < resultTeams.length(); i++)
		{
			JSONObject jsonObject = resultTeams.getJSONObject(i);
			// Both branches do the same thing: the first result entry with matchwon "yes" decides
			// the winner. Its id is compared with team1Id, and any other id names team2. With
			// team1Name "Alpha", by "5" and how "runs", the text becomes "Alpha won by 5 runs".
			if (i == 0)
			{
				String won = jsonObject.getString("matchwon");
				if (won != null && won.equals("yes"))
				{
					if (jsonObject.getString("id").equals(match.team1Id))
					{
						match.result = new StringBuilder(String.valueOf(match.team1Name)).append(" won by ").append(result.getString("by")).append(" ")
								.append(result.getString("how")).toString();
					}
					else
					{
						match.result = new StringBuilder(String.valueOf(match.team2Name)).append(" won by ").append(result.getString("by")).append(" ")
								.append(result.getString("how")).toString();
					}

					break;
				}

			}
			else
			{
				String won = jsonObject.getString("matchwon");
				if (won != null && won.equals("yes"))
				{
					if (jsonObject.getString("id").equals(match.team1Id))
					{
						match.result = new StringBuilder(String.valueOf(match.team1Name)).append(" won by ").append(result.getString("by")).append(" ")
								.append(result.getString("how")).toString();
					}
					else
					{
						match.result = new StringBuilder(String.valueOf(match.team2Name)).append(" won by ").append(result.getString("by")).append(" ")
								.append(result.getString("how")).toString();
					}

					break;
				}
			}
			
		}
		// When no entry is marked as the winner, the text falls back to "Match " plus how; for
		// example, how "drawn" gives "Match drawn".
		if(match.result==null || match.result.equals(""))
		{
			match.result="Match "+result.getString("how");
		}
		}catch(Exception e)
		{
			// Any failure while building the result text, such as a missing by or how key,
			// discards the whole match.
			return null;
		}
		return match;
	}

	/**
	 * Caches the row's text, image and progress views; it is stored as the row's tag so recycled
	 * rows skip findViewById.
	 */
	public static class PastMatchViewHolder
	{
		TextView headerText;
		TextView dayNightText;
		TextView matchNoText;
		TextView team1NameText;
		TextView team2NameText;
		TextView footerText;
		ImageView team1Image;
		ImageView team2Image;
		CustomSeekBar progressBar1;
		CustomSeekBar progressBar2;
	}

	/**
	 * The adapter binds MatchSummary items into schedule_custom rows, reusing the row and holder
	 * pattern of the schedule list.
	 */
	class PastMatchAdapter extends ArrayAdapter<MatchSummary>
	{
		int layoutId;
		ArrayList<MatchSummary> items;

		public PastMatchAdapter(Context context, int layoutId, ArrayList<MatchSummary> items)
		{
			super(context, layoutId, items);
			this.layoutId = layoutId;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final PastMatchViewHolder holder;
			if (convertView == null)
			{
				holder = new PastMatchViewHolder();
				LayoutInflater inflater = getActivity().getLayoutInflater();
				convertView = inflater.inflate(layoutId, parent, false);
				holder.headerText = (TextView) convertView.findViewById(R.id.header_Schedule);
				holder.dayNightText = (TextView) convertView.findViewById(R.id.text_day_night);
				holder.matchNoText = (TextView) convertView.findViewById(R.id.text_match_no);
				holder.team1NameText = (TextView) convertView.findViewById(R.id.tv_team1_name);
				holder.team2NameText = (TextView) convertView.findViewById(R.id.tv_team2_name);
				holder.footerText = (TextView) convertView.findViewById(R.id.footer_schedule);
				holder.team1Image = (ImageView) convertView.findViewById(R.id.iv_team1_image);
				holder.team2Image = (ImageView) convertView.findViewById(R.id.iv_team2_image);
				holder.progressBar1 = (CustomSeekBar) convertView.findViewById(R.id.progressBar1);
				holder.progressBar2 = (CustomSeekBar) convertView.findViewById(R.id.progressBar2);
				assert convertView != null;
				convertView.setTag(holder);
			}
			else
			{
				holder = (PastMatchViewHolder) convertView.getTag();
			}

			final MatchSummary match = items.get(position);
			// A logo is requested only when ImageUtils accepts the URL, and each logo has its own
			// progress bar.
			if (ImageUtils.isValidUrl(match.team1Image))
			{
				imageLoader.displayImage(match.team1Image, holder.team1Image, ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener()
				{

					// The bar is reset to a 0 to 100 range and the old bitmap is cleared, so a
					// recycled row does not show the previous team's logo while loading.
					public void onLoadingStarted(String imageUri, View view)
					{
						holder.progressBar1.setProgress(0);
						holder.progressBar1.setMax(100);
						holder.team1Image.setImageBitmap(null);
						holder.progressBar1.setVisibility(View.VISIBLE);

					}

					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						// The bar is hidden whether loading fails or completes, so it never stays
						// on screen after an attempt.
						holder.progressBar1.setVisibility(View.GONE);

					}

					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						holder.progressBar1.setVisibility(View.GONE);

					}

				}, new ImageLoadingProgressListener()
				{
					public void onProgressUpdate(String imageUri, View view, int current, int total)
					{
						// Progress is shown as a percentage of the bytes received; 30 of 120 gives
						// Math.round(25.0f), which is 25.
						holder.progressBar1.setProgress(Math.round(100.0f * current / total));

					}
				});
			}
			if (ImageUtils.isValidUrl(match.team2Image))
			{
				imageLoader.displayImage(match.team2Image, holder.team2Image, ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener()
				{

					public void onLoadingStarted(String imageUri, View view)
					{
						holder.progressBar2.setProgress(0);
						holder.progressBar2.setMax(100);
						holder.team2Image.setImageBitmap(null);
						holder.progressBar2.setVisibility(View.VISIBLE);

					}

					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
						holder.progressBar2.setVisibility(View.GONE);

					}

					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
					{
						holder.progressBar2.setVisibility(View.GONE);

					}

				}, new ImageLoadingProgressListener()
				{
					public void onProgressUpdate(String imageUri, View view, int current, int total)
					{
						holder.progressBar2.setProgress(Math.round(100.0f * current / total));

					}
				});
			}
			// In this list the header shows the result text, and the footer shows the venue.
			holder.headerText.setText(match.result);
			holder.dayNightText.setText(match.timeSpan);
			holder.matchNoText.setText(match.matchNo);
			holder.team1NameText.setText(match.team1Name);
			holder.team2NameText.setText(match.team2Name);
			holder.footerText.setText(match.venue);
			// The listener is attached again on every bind, so a recycled row opens the match it
			// shows now instead of the one it showed before.
			convertView.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					Bundle bundle= new Bundle();
					bundle.putString("MatchId", match.matchId);
					MatchDetailFragment matchDetail = new MatchDetailFragment();
					matchDetail.setArguments(bundle);
					
					FragmentTransaction transaction = getFragmentManager().beginTransaction();
					// The first two animations play when the detail screen opens, and the last two
					// play when it is popped on back.
					transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
					// The list is replaced in container_main and the change is added to the back
					// stack, so pressing back returns to this list.
					transaction.replace(R.id.container_main,matchDetail, "PreviousMatchDetailFragment");
					transaction.addToBackStack(null);
					transaction.commit();
				}
			});

			return convertView;
		}
	}

	/**
	 * Builds the list from the JSON cached under the given request type; the outer catch leaves
	 * the list without a new adapter when even the single-object path fails.
	 */
	public void loadMatches(int requestType)
	{
		try
		{
			ArrayList<MatchSummary> matches = new ArrayList<MatchSummary>();
			try{
				// Prints the cached text followed by "sds" to standard output.
				System.out.println(Prefs.getPref((String.valueOf(requestType)), "", getActivity())+"sds");
				JSONObject json = new JSONObject(Prefs.getPref(String.valueOf(requestType), "", getActivity()));
				// getJSONArray throws when Match is a single object. That exception, or any other
				// one in this block, including one from parseMatch, moves control to the
				// single-object path below.
				JSONArray array = json.getJSONObject("query").getJSONObject("results").getJSONArray("Match");
				for (int i = 0; i < array.length(); i++)
				{
					MatchSummary match = parseMatch(array.getJSONObject(i));  
					if(match!=null)
					{
						matches.add(match);
					}
					
				}
			}catch(Exception e)
			{
				// a single match comes as an object instead of an array
				JSONObject json=new JSONObject(Prefs.getPref((String.valueOf(requestType)), "", getActivity()));
				// The single-object path parses the stored text again and reads Match as one
				// object; if that also fails, the outer catch is reached.
				JSONObject singleObject=json.getJSONObject("query").getJSONObject("results").getJSONObject("Match");
				MatchSummary match=parseMatch(singleObject);
				if(match!=null)
				matches.add(match);
			}
			// The adapter is set even when no match was parsed, so an empty cached array still
			// counts as loaded in onCreateView.
			listView.setAdapter(new PastMatchAdapter(getActivity(), R.layout.schedule_custom, matches));
		}
		catch (Exception e)
		{
			
		}
	}
}
