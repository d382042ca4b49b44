/*
 * Lists upcoming cricket matches, built from cached YQL JSON and refreshed by a YqlRequestTask.
 * onCreateView loads the banner ad, configures the shared ImageLoader and fills the list through
 * loadMatches. It then starts the request with a flag that is false when the cache already
 * produced an adapter and true otherwise. loadMatches walks query → results → Match and turns each
 * entry into a MatchInfo through parseMatch. ScheduleAdapter binds the date, day/night span, match
 * number, venue, both team names and two team logos, each logo with its own progress bar.
 */
package com.BelveDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import com.BelveDex.model.MatchInfo;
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

public class ScheduleFragment extends Fragment {

	/**
	 * Singleton shared with the other fragments; init below must run before the adapter requests
	 * any logo.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	ListView scheduleList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.schedule_fragment, container,
				false);

		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder()
				.build());

		// configure the image loader
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		scheduleList = (ListView) rootView.findViewById(R.id.schedule_list);

		// The cache must be read first, because the flag passed below depends on whether it
		// produced an adapter.
		loadMatches(AppConstants.SCHEDULE_TYPE);
		if (scheduleList.getAdapter() != null) {
			new YqlRequestTask(AppConstants.SCHEDULE_TYPE,
					ScheduleFragment.this, false)
					.execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.upcoming_matches&diagnostics=true&env=store%3A%2F%2F0TxIGQMQbObzvU4Apia0V0&format=json");
		} else {
			new YqlRequestTask(AppConstants.SCHEDULE_TYPE,
					ScheduleFragment.this, true)
					.execute("http://query.yahooapis.com/v1/public/yql?q=select%20*%20from%20cricket.upcoming_matches&diagnostics=true&env=store%3A%2F%2F0TxIGQMQbObzvU4Apia0V0&format=json");
		}

		return rootView;
	}

	// parses a json object into a match object
	private MatchInfo parseMatch(JSONObject json) throws JSONException {
		// Reads StartDate, the "content" of the Venue object, MatchNo, MatchTimeSpan and the Team
		// array. Any missing key throws JSONException, which loadMatches catches.
		MatchInfo match = new MatchInfo();
		match.startDate = json.getString("StartDate");
		JSONObject VenueJsonObj = json.getJSONObject("Venue");
		match.venue = VenueJsonObj.getString("content");
		match.matchNo = json.getString("MatchNo");
		JSONArray jsonArray = json.getJSONArray("Team");
		JSONObject TeamJsonObj;
		// Index 0 fills team 1 and every later index overwrites team 2. A three-entry array
		// therefore leaves team 2 as the third entry, and a one-entry array leaves team 2 unset.
		for (int i = 0; i < jsonArray.length(); i++) {
			TeamJsonObj = jsonArray.getJSONObject(i);
			if (i == 0) {
				// The logo URL is the BaseUrlHolder's baseUrl plus "/pastupcomingimages/cy_", the
				// teamid and ".png", so teamid 5 gives baseUrl + "/pastupcomingimages/cy_5.png". A
				// fresh holder is built for each team.
				match.team1Image = new BaseUrlHolder(getActivity().getResources()
						.getString(R.string.ad_unit_id_s)).baseUrl
						+ "/pastupcomingimages/cy_" + TeamJsonObj.getString("teamid") + ".png";
				match.team1Name = TeamJsonObj.getString("Team");

			} else {
				match.team2Image = new BaseUrlHolder(getActivity().getResources()
						.getString(R.string.ad_unit_id_s)).baseUrl
						+ "/pastupcomingimages/cy_" + TeamJsonObj.getString("teamid") + ".png";
				match.team2Name = TeamJsonObj.getString("Team");
			}
		}
		match.timeSpan = json.getString("MatchTimeSpan");
		return match;
	}
	
	// fills the schedule list from the JSON that Prefs returns for the given type;
	// "Match" may be an array or a single object
	public void loadMatches(int requestType) {
		try {
			// The inner try first reads "Match" as an array. The catch below handles a single
			// object by re-reading the cache and parsing that one object alone.
			try {
				ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
				JSONObject matchJSON = new JSONObject(
						Prefs.getPref(String.valueOf(requestType), "", getActivity()));
				matchJSON = matchJSON.getJSONObject("query");
				matchJSON = matchJSON.getJSONObject("results");
				JSONArray matches = matchJSON.getJSONArray("Match");
				JSONObject match;
				for (int i = 0; i < matches.length(); i++) {
					match = matches.getJSONObject(i);
					matchList.add(parseMatch(match));
				}
				scheduleList.setAdapter(new ScheduleAdapter(getActivity(),
						R.layout.schedule_custom, matchList));
			} catch (Exception ex) {
				// This path runs on any failure above, including a bad entry inside an array. If
				// "Match" is an array, getJSONObject fails here too, and the outer catch returns
				// without changing the list.
				ArrayList<MatchInfo> matchList = new ArrayList<MatchInfo>();
				JSONObject matchJSON = new JSONObject(
						Prefs.getPref(String.valueOf(requestType), "", getActivity()));
				matchJSON = matchJSON.getJSONObject("query");
				matchJSON = matchJSON.getJSONObject("results");
				JSONObject match = matchJSON.getJSONObject("Match");
				matchList.add(parseMatch(match));
				scheduleList.setAdapter(new ScheduleAdapter(getActivity(),
						R.layout.schedule_custom, matchList));
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * ArrayAdapter over MatchInfo rows with holder-based recycling; each row starts two
	 * independent logo loads with separate bars.
	 */
	class ScheduleAdapter extends ArrayAdapter<MatchInfo> {
		int layoutResId;
		ArrayList<MatchInfo> items;

		public ScheduleAdapter(Context context, int textViewResourceId,
				ArrayList<MatchInfo> objects) {
			super(context, textViewResourceId, objects);
			layoutResId = textViewResourceId;
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;

			ScheduleViewHolder holder = null;

			// New rows look up all ten child views once and keep them in the tag; recycled rows
			// take them back from it.
			if (v == null) {
				holder = new ScheduleViewHolder();

				LayoutInflater inflator = getActivity().getLayoutInflater();
				v = inflator.inflate(layoutResId, parent, false);

				holder.headerView = (TextView) v
						.findViewById(R.id.header_Schedule);
				holder.dayNightView = (TextView) v
						.findViewById(R.id.text_day_night);
				holder.matchNoView = (TextView) v
						.findViewById(R.id.text_match_no);
				holder.team1NameView = (TextView) v
						.findViewById(R.id.tv_team1_name);
				holder.team2NameView = (TextView) v
						.findViewById(R.id.tv_team2_name);
				holder.footerView = (TextView) v
						.findViewById(R.id.footer_schedule);
				holder.team1Image = (ImageView) v
						.findViewById(R.id.iv_team1_image);
				holder.team2Image = (ImageView) v
						.findViewById(R.id.iv_team2_image);
				holder.progressBar1 = (CustomSeekBar) v
						.findViewById(R.id.progressBar1);
				holder.progressBar2 = (CustomSeekBar) v
						.findViewById(R.id.progressBar2);

				assert v != null;
				v.setTag(holder);
			} else {
				holder = (ScheduleViewHolder)v.getTag();
			}

			final MatchInfo matchInfo = items.get(position);

			// Each logo load resets its own bar to 0 of 100 and clears the old bitmap on start,
			// then hides that bar on success or failure. The two bars therefore never affect each
			// other.
			if (ImageUtils.isValidUrl(matchInfo.team1Image)) {
				final ScheduleViewHolder h = holder;
				imageLoader.displayImage(matchInfo.team1Image, holder.team1Image,
						ImageUtils.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								h.progressBar1.setProgress(0);
								h.progressBar1.setMax(100);
								h.team1Image.setImageBitmap(null);
								h.progressBar1.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									final Bitmap loadedImage) {
								h.progressBar1.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								h.progressBar1.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
									final int current, final int total) {
								// Rounded float percentage: 1 of 3 bytes gives 100.0*1/3 = 33.3,
								// rounded to 33, whereas integer division 1/3 would give 0.
								int progressPercent = Math.round(100.0f
										* current / total);
								h.progressBar1.setProgress(progressPercent);
							}

						});
			}

			// The second logo is handled on its own, so an invalid URL for one team does not stop
			// the other team's logo from loading.
			if (ImageUtils.isValidUrl(matchInfo.team2Image)) {
				final ScheduleViewHolder h = holder;
				imageLoader.displayImage(matchInfo.team2Image, holder.team2Image,
						ImageUtils.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								h.progressBar2.setProgress(0);
								h.progressBar2.setMax(100);
								h.team2Image.setImageBitmap(null);
								h.progressBar2.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									final Bitmap loadedImage) {
								h.progressBar2.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								h.progressBar2.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
									final int current, final int total) {
								int progressPercent = Math.round(100.0f
										* current / total);
								h.progressBar2.setProgress(progressPercent);
							}

						});
			}

			// replaceAll treats "T" as a pattern and replaces every capital T with two spaces, so
			// a value like "dayTtime" reads "day  time".
			holder.headerView.setText(matchInfo.startDate.replaceAll("T", "  "));
			// The remaining fields are copied as text on every bind, so a recycled row shows only
			// this match's values.
			holder.dayNightView.setText(matchInfo.timeSpan);
			holder.matchNoView.setText(matchInfo.matchNo);
			holder.team1NameView.setText(matchInfo.team1Name);
			holder.team2NameView.setText(matchInfo.team2Name);
			holder.footerView.setText(matchInfo.venue);

			return v;
		}
	}

	/**
	 * Cached child views for one schedule row: progressBar1 pairs with team1Image, and
	 * progressBar2 pairs with team2Image.
	 */
	public static class ScheduleViewHolder {
		TextView headerView;
		TextView dayNightView;
		TextView matchNoView;
		TextView team1NameView;
		TextView team2NameView;
		TextView footerView;
		ImageView team1Image;
		ImageView team2Image;
		CustomSeekBar progressBar1;
		CustomSeekBar progressBar2;
	}
}
