/*
 * Shows a two-column grid of photo thumbnails built from cached JSON, and starts a network refresh
 * for the same data. onCreateView loads the banner ad, configures the shared ImageLoader and
 * builds the grid from the cache via loadPhotos. It then starts a YqlRequestTask whose flag
 * depends on whether that cache produced a grid. PhotoGridAdapter sizes every cell to half the
 * usable screen width and streams each thumbnail with a progress bar. On tap it opens
 * PhotoDetailFragment with the full URL list and the tapped position, adding the swap to the back
 * stack.
 */
package com.BelveDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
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
import org.json.JSONObject;

public class PhotoFragment extends Fragment {

	ImageLoader imageLoader = ImageLoader.getInstance();

	GridView photoGrid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.photo_fragment, container, false);
		
		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder()
				.build());
		

		// configure the image loader
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		photoGrid = (GridView) rootView.findViewById(R.id.photo_gird);

		// The cache is read first so the adapter check below can tell whether anything is already
		// shown. False is passed when a grid exists, and true when none was built.
		loadPhotos(AppConstants.RSS_REQUEST_TYPE);
		if (photoGrid.getAdapter() != null) {
			new YqlRequestTask(AppConstants.RSS_REQUEST_TYPE,
					PhotoFragment.this, false)
					.execute("http://www.rediff.com/rss/cricketrss.xml");
		} else {
			new YqlRequestTask(AppConstants.RSS_REQUEST_TYPE,
					PhotoFragment.this, true)
					.execute("http://www.rediff.com/rss/cricketrss.xml");
		}

		return rootView;
	}

	/**
	 * Rebuilds the adapter from the JSON array stored under the request type's text key, taking
	 * the "image" field of each entry in order. When nothing is stored, the empty default fails to
	 * parse; a missing "image" key fails too. Either way the catch returns without setting an
	 * adapter, so no partial list is shown.
	 */
	public void loadPhotos(int requestType) {
		try {
			JSONArray photoJSONArray = new JSONArray(Prefs.getRssPref(
					String.valueOf(requestType), "", getActivity()));
			ArrayList<String> photoUrls = new ArrayList<String>();
			JSONObject photoJSONObj;
			for (int i = 0; i < photoJSONArray.length(); i++) {
				photoJSONObj = photoJSONArray.getJSONObject(i);
				photoUrls.add(photoJSONObj.getString("image"));
			}
			photoGrid.setAdapter(new PhotoGridAdapter(getActivity(),
					R.layout.photo_custom, photoUrls));

		} catch (Exception e2) {
		}
	}

	public class PhotoGridAdapter extends ArrayAdapter<String> {

		int layoutResId;
		ArrayList<String> photoUrls;
		RelativeLayout.LayoutParams imageLayoutParams;

		public PhotoGridAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			super(context, textViewResourceId, objects);
			// The cell size is worked out once per adapter as (screen width − the oneeight
			// dimension in pixels) / 2. A 1080 px wide screen with a 24 px dimension gives (1080 −
			// 24) / 2 = 528 px cells.
			DisplayMetrics displaymetrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(displaymetrics);
			// two square cells per row
			int size = (int) ((displaymetrics.widthPixels - getResources()
					.getDimension(R.dimen.oneeight)) / 2.0f);
			imageLayoutParams = new RelativeLayout.LayoutParams(size, size);

			layoutResId = textViewResourceId;
			photoUrls = objects;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			PhotoViewHolder holder = null;
			// View-holder pattern: a new cell is inflated and its child views are cached in its
			// tag. A recycled cell reuses that tag, so the lookups run once per cell view.
			if (v == null) {
				holder = new PhotoViewHolder();
				LayoutInflater inflator = getActivity().getLayoutInflater();
				v = inflator.inflate(layoutResId, parent, false);

				holder.photoImage = (ImageView) v
						.findViewById(R.id.photo_image);
				holder.photoImage.setLayoutParams(imageLayoutParams);
				holder.progressBar = (CustomSeekBar) v
						.findViewById(R.id.progressBar);

				assert v != null;
				v.setTag(holder);
			} else {
				holder = (PhotoViewHolder)v.getTag();
			}

			

			String photoUrl = photoUrls.get(position);
			System.out.println(position);
			if (ImageUtils.isValidUrl(photoUrl)) {
				// A final copy lets the listeners reach the holder. They reset the bar to 0 of 100
				// and clear the old bitmap on start, then hide the bar on success or failure.
				final PhotoViewHolder h = holder;
				imageLoader.displayImage(photoUrl, holder.photoImage,
						ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								h.progressBar.setProgress(0);
								h.progressBar.setMax(100);
								h.photoImage.setImageBitmap(null);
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
								int progressPercent = Math.round(100.0f
										* current / total);
								h.progressBar.setProgress(progressPercent);
							}

						});
			} else {
				// A null URI still goes through the loader, so a recycled cell is reset instead of
				// keeping the previous position's picture.
				imageLoader.displayImage(null, holder.photoImage);
			}
			
			
			// A fresh listener is set on every bind, so the captured position matches the cell now
			// shown.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View clickedView) {
					Bundle bundle = new Bundle();
					bundle.putInt("pos", position);
					// The whole URL list goes along so the detail pager can swipe beyond the
					// tapped photo.
					bundle.putStringArrayList("photo_list", photoUrls);

					PhotoDetailFragment photoDetail = new PhotoDetailFragment();
					photoDetail.setArguments(bundle);

					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.setCustomAnimations(R.anim.slide_in, R.anim.slide_out,
							R.anim.back_slide_in, R.anim.back_slide_out);
					// This tag must match the one PhotoDetailFragment looks up when it closes. The
					// back-stack entry lets popBackStack return here with the reverse animations.
					ft.replace(R.id.container_main, photoDetail,"PhotoDetailFragment");
					ft.addToBackStack(null);
					ft.commit();
				}
			});

			return v;
		}
	}

	static class PhotoViewHolder {
		ImageView photoImage;
		CustomSeekBar progressBar;
	}
}
