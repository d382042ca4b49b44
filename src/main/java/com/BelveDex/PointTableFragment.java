/*
 * Shows a league points table in a list, built first from cached JSON and then refreshed over the
 * network. onCreateView loads the banner ad, configures the shared ImageLoader and fills the list
 * via loadPointTable. It then starts an AdLoader fetch of "pointlist.php" whose flag depends on
 * whether the cache produced an adapter. PointTableAdapter binds each PointTableRow's text columns
 * and streams the team image with a progress bar.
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
import com.BelveDex.model.PointTableRow;
import com.BelveDex.model.Prefs;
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

public class PointTableFragment extends Fragment {
	/**
	 * Singleton shared with the other fragments; it is configured in onCreateView before any row
	 * loads an image.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	ListView pointTableList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.point_table_fragment,
				container, false);

		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder()
				.build());

		// configure the image loader
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		pointTableList = (ListView) rootView.findViewById(R.id.pointtable_list);
		// The cache is read before the fetch so the adapter check can pick the flag: false when
		// rows are already shown, true when the list is still empty.
		loadPointTable(AppConstants.POINT_TABLE_TYPE);

		if (pointTableList.getAdapter() != null) {

			new AdLoader(AppConstants.POINT_TABLE_TYPE, PointTableFragment.this,
					false).load("pointlist.php");
		} else {
			new AdLoader(AppConstants.POINT_TABLE_TYPE, PointTableFragment.this,
					true).load("pointlist.php");

		}

		return rootView;
	}

	/**
	 * Parses the object stored under the request type's text key, reads its "result" array, and
	 * copies seven string fields per entry into PointTableRow objects in array order. An absent
	 * cache, a missing key or a non-object entry throws, and the catch then returns without
	 * setting an adapter. One bad entry therefore drops the whole table rather than showing part
	 * of it.
	 */
	public void loadPointTable(int requestType) {
		try {

			JSONObject pointTableJsonObject = new JSONObject(Prefs.getPref(
					String.valueOf(requestType), "", getActivity()));

			JSONArray pointTableJSONArray;
			JSONObject pointTableJSONObj;

			pointTableJSONArray = pointTableJsonObject
					.getJSONArray("result");

			ArrayList<PointTableRow> pointTableRows = new ArrayList<PointTableRow>();
			PointTableRow pointTableRow;

			for (int i = 0; i < pointTableJSONArray.length(); i++) {
				pointTableRow = new PointTableRow();
				pointTableJSONObj = pointTableJSONArray.getJSONObject(i);
				// Every value is read through getString, so numbers such as points or NRR are
				// converted to text as they come, with no formatting or sorting.
				pointTableRow.played = pointTableJSONObj.getString("play");
				pointTableRow.won = pointTableJSONObj.getString("won");
				pointTableRow.lost = pointTableJSONObj.getString("loss");
				pointTableRow.tie = pointTableJSONObj.getString("tie");
				pointTableRow.points = pointTableJSONObj.getString("point");
				pointTableRow.nrr = pointTableJSONObj.getString("NRR");
				pointTableRow.image = pointTableJSONObj.getString("Image");
				pointTableRows.add(pointTableRow);
			}
			pointTableList.setAdapter(new PointTableAdapter(getActivity(),
					R.layout.point_table_custom, pointTableRows));
		} catch (Exception ex) {

		}
	}

	public class PointTableAdapter extends ArrayAdapter<PointTableRow> {

		int layoutResId;
		ArrayList<PointTableRow> items;

		public PointTableAdapter(Context context, int textViewResourceId,
				ArrayList<PointTableRow> objects) {
			super(context, textViewResourceId, objects);
			layoutResId = textViewResourceId;
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			PointTableViewHolder holder = null;

			// Holder pattern: child views are looked up once when a row is inflated, then reused
			// through the tag for recycled rows.
			if (v == null) {
				holder = new PointTableViewHolder();
				LayoutInflater inflator = getActivity().getLayoutInflater();
				v = inflator.inflate(layoutResId, parent, false);

				holder.playedView = (TextView) v.findViewById(R.id.tv_played);
				holder.wonView = (TextView) v.findViewById(R.id.tv_won);
				holder.lostView = (TextView) v.findViewById(R.id.tv_lost);
				holder.tieView = (TextView) v.findViewById(R.id.tv_tie);
				holder.pointsView = (TextView) v.findViewById(R.id.tv_points);
				holder.nrrView = (TextView) v.findViewById(R.id.tv_nrr);
				holder.teamImage = (ImageView) v.findViewById(R.id.team_image);
				holder.progressBar = (CustomSeekBar) v
						.findViewById(R.id.progressBar);

				assert v != null;
				v.setTag(holder);
			} else {
				holder = (PointTableViewHolder)v.getTag();
			}


			PointTableRow pointTableRow = items.get(position);
			// The team image loads with the same progress handling as the other lists. The bar is
			// reset to 0 of 100 and the old bitmap cleared on start, and the bar is hidden on
			// success or failure.
			if (ImageUtils.isValidUrl(pointTableRow.image)) {
				final PointTableViewHolder h=holder;
				imageLoader.displayImage(pointTableRow.image, holder.teamImage,
						ImageUtils.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								h.progressBar.setProgress(0);
								h.progressBar.setMax(100);
								h.teamImage.setImageBitmap(null);
								h.progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									final Bitmap loadedImage) {
								h.progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								h.progressBar.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
									final int current, final int total) {
								// Rounded float percentage: 700 of 1400 bytes gives 100.0*700/1400
								// = 50.
								int progressPercent = Math.round(100.0f
										* current / total);
								h.progressBar.setProgress(progressPercent);
							}

						});
			} else {
				// An invalid URL sends a null URI so a recycled row's image is reset rather than
				// left over from another team.
				imageLoader.displayImage(null, holder.teamImage);
			}

			// The text is set on every bind, so recycled rows show this position's figures.
			holder.playedView.setText(pointTableRow.played);
			holder.wonView.setText(pointTableRow.won);
			holder.lostView.setText(pointTableRow.lost);
			holder.tieView.setText(pointTableRow.tie);
			holder.pointsView.setText(pointTableRow.points);
			holder.nrrView.setText(pointTableRow.nrr);

			return v;
		}
	}

	/**
	 * Cached child views for one table row, stored in the row view's tag.
	 */
	static class PointTableViewHolder {
		TextView playedView;
		TextView wonView;
		TextView lostView;
		TextView tieView;

		TextView pointsView;
		TextView nrrView;

		ImageView teamImage;

		CustomSeekBar progressBar;
	}

}
