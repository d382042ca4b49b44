/*
 * Shows a grid of cricket videos, first from the RSS XML cached in Prefs and then from a network
 * request that YqlRequestTask makes with this fragment. loadVideos parses each item into a Contact
 * holding thumbnail URL, player URL and title, and sets a new VideoAdapter on the grid. Each cell
 * loads its thumbnail with a progress bar, and tapping a cell replaces this fragment with
 * VideoDetailFragment, passing the Contact under "data".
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
import android.widget.TextView;

import com.BelveDex.Util.AppConstants;
import com.BelveDex.Util.CustomSeekBar;
import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Contact;
import com.BelveDex.model.Prefs;
import com.BelveDex.network.YqlRequestTask;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class VideoFragment extends Fragment {

	GridView gridView;
	/**
	 * Shared loader instance, configured in onCreateView before the adapter displays any
	 * thumbnail.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.video_fragment, container, false);
		AdView adView = (AdView) view.findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
		gridView = (GridView)view.findViewById(R.id.video_gird);
		// show the cached feed first, then refresh it
		loadVideos(AppConstants.videoRequestType);
		// The grid has an adapter only if loadVideos parsed a cached feed, and the request's third
		// argument differs between these two cases.
		if(gridView.getAdapter() != null){
			new YqlRequestTask(AppConstants.videoRequestType, this, false).execute("http://www.espncricinfo.com/rss/content/video_audio/feeds.xml?genre=37");
		} else {
			new YqlRequestTask(AppConstants.videoRequestType, this, true).execute("http://www.espncricinfo.com/rss/content/video_audio/feeds.xml?genre=37");
		}
		return view;
	}
	
	/**
	 * Reads the feed cached under requestType's key, parses it, and turns each item element into a
	 * Contact. Any exception is caught, which leaves the grid as it was, and a null document sets
	 * no adapter.
	 */
	public void loadVideos(int requestType) {
		try {
			String xml = Prefs.getRssPref(String.valueOf(requestType), "", getActivity());
			Document doc = YqlRequestTask.parseXml(xml);
			if(doc != null){
				ArrayList<Contact> videos = new ArrayList<Contact>();		
				NodeList nodeList = doc.getElementsByTagName("item");
				for (int nodeIndex = 0; nodeIndex < nodeList.getLength(); nodeIndex++) {
					Contact video = new Contact();
					Element e = (Element) nodeList.item(nodeIndex);
					video.thumbnailUrl = YqlRequestTask.getTagAttribute(e , "media:thumbnail", "url");
					video.videoUrl =  YqlRequestTask.getTagAttribute(e , "media:player", "url");
					video.title = YqlRequestTask.getTagValue(e , "title");
					videos.add(video);
				}
				// Each call sets a new adapter, so a reload replaces the grid's whole contents.
				gridView.setAdapter(new VideoAdapter(getActivity(), R.layout.video_custom, videos));
			}
		} catch (Exception e) {
		}
	}

	public class VideoAdapter extends ArrayAdapter<Contact> {
		int layoutId;
		ArrayList<Contact> items;
		RelativeLayout.LayoutParams layoutParams;

		public VideoAdapter(Context context, int resource,
				ArrayList<Contact> objects) {
			super(context, resource, objects);

			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay()
					.getMetrics(metrics);
			float padding = getResources()
					.getDimension(R.dimen.oneeight);
			// Two square cells per row: for example, 1080 px wide with 24 px padding gives (1080 -
			// 24) / 2 = 528 px per side.
			int width = (int) ((metrics.widthPixels - padding) / 2f);
			// This one params object is given to every thumbnail the adapter inflates.
			layoutParams = new RelativeLayout.LayoutParams(width, width);
			layoutId = resource;
			items = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			VideoViewHolder holder = null;

			if (convertView == null) {
				holder = new VideoViewHolder();
				LayoutInflater inflater = getActivity()
						.getLayoutInflater();
				convertView = inflater.inflate(layoutId, parent, false);
				assert convertView != null;
				holder.title = (TextView) convertView
						.findViewById(R.id.video_detail);
				holder.thumbnail = (ImageView) convertView
						.findViewById(R.id.video_iamge);
				holder.thumbnail.setLayoutParams(layoutParams);
				holder.progressBar = (CustomSeekBar) convertView
						.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			} else {
				holder = (VideoViewHolder) convertView.getTag();
			}

			final Contact contact = items.get(position);
			if (ImageUtils.isValidUrl(contact.thumbnailUrl)) {
				// A final copy lets the listeners capture the holder of the row being bound.
				final VideoViewHolder currentHolder = holder;
				imageLoader.displayImage(contact.thumbnailUrl, holder.thumbnail,
						ImageUtils.getDisplayOptions(),
						new SimpleImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri, View view) {
								// Resets the bar to 0 of 100 so percentages from onProgressUpdate
								// fit its range.
								currentHolder.progressBar.setProgress(0);
								currentHolder.progressBar.setMax(100);
								currentHolder.thumbnail.setImageBitmap(null);
								currentHolder.progressBar
										.setVisibility(View.VISIBLE);
							}

							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								currentHolder.progressBar
										.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri, View view,
									Bitmap loadedImage) {
								currentHolder.progressBar
										.setVisibility(View.GONE);
							}

						}, new ImageLoadingProgressListener() {

							@Override
							public void onProgressUpdate(String imageUri, View view,
									int current, int total) {
								// Converts bytes to a percentage, for example 512 of 2048 gives
								// 25.
								currentHolder.progressBar.setProgress(Math
										.round(100.0f * current / total));
							}
						});
			}

			// The listener is set on every bind, so a recycled row opens the video it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("data", contact);
					VideoDetailFragment fragment = new VideoDetailFragment();
					fragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
					// The first two animations play when the detail screen opens, and the last two
					// when the back stack is popped.
					fragmentTransaction.setCustomAnimations(
							R.anim.slide_in, R.anim.slide_out,
							R.anim.back_slide_in, R.anim.back_slide_out);
					fragmentTransaction.replace(R.id.container_main, fragment,
							"VideoDetailFragment");
					// Adding to the back stack lets the Back key return to this grid.
					fragmentTransaction.addToBackStack(null);
					fragmentTransaction.commit();
				}
			});
			holder.title.setText(contact.title);
			return convertView;
		}
	}

	static class VideoViewHolder {
		TextView title;
		ImageView thumbnail;
		CustomSeekBar progressBar;
	}
}
