/*
 * Shows a full-screen, swipeable pager of photos whose URLs and starting index arrive in the
 * fragment arguments, together with a banner ad. onCreateView loads the ad, configures the shared
 * ImageLoader singleton, then installs PhotoPagerAdapter. That adapter inflates one page per URL
 * and streams the image into it while a CustomSeekBar shows download progress. Tapping the
 * iv_iamge view removes this fragment by its tag and pops the back stack.
 */
package com.BelveDex;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class PhotoDetailFragment extends Fragment {

	/**
	 * Process-wide singleton shared with the other fragments; init must run before the adapter
	 * calls displayImage.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.photo_detail_fragment,
				container, false);

		AdView mAdView = (AdView) rootView.findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder()
				.build());

		// configure the image loader
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));

		// The grid fragment supplies these arguments: "photo_list" holds the URLs and "pos" holds
		// the tapped index. Without arguments the pager is left with no adapter and stays empty.
		Bundle bundle = getArguments();
		if (bundle != null) {
			ViewPager photoViewer = (ViewPager) rootView
					.findViewById(R.id.photo_viewer);
			photoViewer.setAdapter(new PhotoPagerAdapter(getActivity(),
					R.layout.photo_detail_custom, bundle
							.getStringArrayList("photo_list")));
			// getInt falls back to 0 if "pos" is absent, so the first photo is shown.
			photoViewer.setCurrentItem(bundle.getInt("pos"));
		}

		rootView.findViewById(R.id.iv_iamge).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View clickedView) {
						// Closing runs in two steps. A transaction removes the fragment registered
						// under the "PhotoDetailFragment" tag with the reverse slide animations,
						// then popBackStack undoes the replace that opened it.
						FragmentTransaction ft = PhotoDetailFragment.this.getFragmentManager().beginTransaction();
						ft.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
						ft.remove(PhotoDetailFragment.this.getFragmentManager().findFragmentByTag(
								"PhotoDetailFragment"));
						ft.commit();
						PhotoDetailFragment.this.getFragmentManager().popBackStack();
					}
				});

		return rootView;
	}

	/**
	 * Pager adapter whose page keys are the page views themselves: instantiateItem returns the
	 * inflated view, and isViewFromObject matches it by identity.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {
		int layoutResId;
		ArrayList<String> photoUrls;

		public PhotoPagerAdapter(Context context, int textViewResourceId,
				ArrayList<String> objects) {
			layoutResId = textViewResourceId;
			photoUrls = objects;
		}

		/**
		 * The cast requires the page layout's root to be a RelativeLayout; any other root type
		 * throws ClassCastException here and in isViewFromObject.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((RelativeLayout) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater inflator = getActivity().getLayoutInflater();
			// Inflated with no parent and then added by hand, because a PagerAdapter must attach
			// its own page to the container.
			View currentView = inflator.inflate(layoutResId, null, false);
			final ImageView photoImage = (ImageView) currentView
					.findViewById(R.id.photo_image);
			final CustomSeekBar progressBar = (CustomSeekBar) currentView
					.findViewById(R.id.progressBar);
			String photoUrl = photoUrls.get(position);

			// A page with an invalid URL is still added but gets no load, so its image stays as
			// the layout leaves it.
			if (ImageUtils.isValidUrl(photoUrl)) {

				imageLoader.displayImage(photoUrl,
						photoImage, ImageUtils.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// Each load starts with the bar reset to 0 of 100 and the old
								// bitmap cleared; the bar hides again on success or failure.
								progressBar.setProgress(0);
								progressBar.setMax(100);
								photoImage.setImageBitmap(null);
								progressBar.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingComplete(
									String imageUri,
									View view,
									final Bitmap loadedImage) {
								progressBar.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								progressBar.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {
							@Override
							public void onProgressUpdate(String imageUri, View view,
									final int current, final int total) {
								// Float math keeps fractions: 300 of 1200 bytes gives
								// 100.0*300/1200 = 25, while the integer division 300/1200 would
								// already be 0 before scaling.
								int progressPercent = Math.round(100.0f
										* current / total);
								progressBar.setProgress(progressPercent);
							}

						});
			}

			container.addView(currentView);
			return currentView;
		}

		@Override
		public int getCount() {
			return photoUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (RelativeLayout) object;
		}

	}
}
