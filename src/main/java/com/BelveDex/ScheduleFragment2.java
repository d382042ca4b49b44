/*
 * Lists scheduled matches with two team logos, date, time, match number and ground name.
 * onCreateView fills the list from JSON cached in preferences under AppConstants.SCHEDULE through
 * loadSchedule. It then starts an AdLoader on "getschedule.php", passing false when the cache
 * produced an adapter and true when it did not. loadSchedule expects a top-level JSON array of
 * flat objects and turns each one into a ScheduleItem. ScheduleAdapter binds these items into
 * rows, loading each logo through the shared imageLoader with its own progress bar. Rows have no
 * click handling.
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
import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Prefs;
import com.BelveDex.model.ScheduleItem;
import com.BelveDex.network.AdLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleFragment2 extends Fragment
{

	ListView listView;

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{

		View rootView = inflater.inflate(R.layout.schedule_fragment, container, false);
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// The shared loader must be initialised here, before any row calls displayImage; the field
		// itself is set when the fragment is constructed.
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		listView = (ListView) rootView.findViewById(R.id.schedule_list);

		loadSchedule(AppConstants.SCHEDULE);
		// getAdapter is non-null only if loadSchedule parsed the cached text completely, and the
		// flag passed to AdLoader records that.
		if (listView.getAdapter() != null)
		{
			AdLoader adLoader = new AdLoader(AppConstants.SCHEDULE, this, false);
			adLoader.load("getschedule.php");
		}
		else
		{
			AdLoader adLoader = new AdLoader(AppConstants.SCHEDULE, this, true);
			adLoader.load("getschedule.php");
		}

		return rootView;
	}

	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Caches each row's views so that findViewById runs only when a row is inflated, not on every
	 * bind.
	 */
	static class ScheduleViewHolder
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
	 * The adapter binds ScheduleItem values into schedule_custom rows and reuses each row's holder
	 * through its tag.
	 */
	public class ScheduleAdapter extends ArrayAdapter<ScheduleItem>
	{
		int layoutId;
		ArrayList<ScheduleItem> items;

		public ScheduleAdapter(Context context, int layoutId, ArrayList<ScheduleItem> items)
		{
			super(context, layoutId, items);
			this.layoutId = layoutId;
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			final ScheduleViewHolder holder;
			if (convertView == null)
			{
				holder = new ScheduleViewHolder();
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
				holder = (ScheduleViewHolder) convertView.getTag();
			}

			final ScheduleItem match = items.get(position);

			// Logo URLs come straight from the JSON fields team_image1 and team_image2, and only
			// URLs that ImageUtils accepts are requested.
			if (ImageUtils.isValidUrl(match.team1Image))
			{
				imageLoader.displayImage(match.team1Image, holder.team1Image, ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener()
				{

					public void onLoadingStarted(String imageUri, View view)
					{
						holder.progressBar1.setProgress(0);
						holder.progressBar1.setMax(100);
						// Clearing the bitmap keeps a recycled row from showing the previous
						// team's logo while the new one loads.
						holder.team1Image.setImageBitmap(null);
						holder.progressBar1.setVisibility(View.VISIBLE);

					}

					public void onLoadingFailed(String imageUri, View view, FailReason failReason)
					{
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
						// Progress is shown as a rounded percentage of the bytes received; 45 of
						// 60 gives 75.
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
			// The header shows the date and the day or night field shows the time, which differs
			// from the past matches list where the header holds the result.
			holder.headerText.setText(match.date);
			holder.dayNightText.setText(match.time);
			holder.matchNoText.setText(match.matchNo);
			holder.team1NameText.setText(match.team1Name);
			holder.team2NameText.setText(match.team2Name);
			holder.footerText.setText(match.groundName);

			return convertView;
		}
	}

	/**
	 * Reads the cached schedule for the given request type; any failure leaves the list without an
	 * adapter, because the catch does nothing.
	 */
	public void loadSchedule(int requestType)
	{
		try
		{
			// The stored text has to be a JSON array at the top level; a missing value or an
			// object here throws and skips the adapter.
			JSONArray a = new JSONArray(Prefs.getPref((String.valueOf(requestType)), "", getActivity()));
			ArrayList<ScheduleItem> matches = new ArrayList<ScheduleItem>();

			for (int i = 0; i < a.length(); i++)
			{
				ScheduleItem item = new ScheduleItem();
				JSONObject c = a.getJSONObject(i);
				// All eight keys are required, and a single entry missing any of them aborts the
				// whole list.
				item.team1Name = c.getString("team_name1");
				item.team2Name = c.getString("team_name2");
				item.team1Image = c.getString("team_image1");
				item.team2Image = c.getString("team_image2");
				item.matchNo = c.getString("match");
				item.date = c.getString("date");
				item.groundName = c.getString("ground_name");
				item.time = c.getString("time");
				matches.add(item);
				
				
				// Each raw entry is printed to standard output after it is added.
				System.out.println(c);
			}
			// The adapter is set only after every entry parses, and an empty array still gives an
			// adapter, with no rows.
			listView.setAdapter(new ScheduleAdapter(getActivity(), R.layout.schedule_custom, matches));
		}
		catch (Exception e)
		{
			
		}
	}
}
