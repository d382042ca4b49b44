/*
 * Shows cricket news as a grid, or a single-column list, of image tiles that each open a
 * NewsDetailFragment. On creation it first fills the grid from RSS JSON cached in Prefs via
 * loadNews. It then starts a YqlRequestTask for the RSS feed, passing true only when no cached
 * list could be shown. NewsAdapter recycles rows through ViewHolder and loads each tile's image
 * through the shared ImageLoader with a per-tile progress bar.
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
import com.BelveDex.model.Notice;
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

public class NewsFragment extends Fragment {
    GridView gridView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Set from the "from_score" argument. When true, the grid switches to a one-column list with
     * its own row layout.
     */
    boolean fromScore = false;

    /**
     * Builds tiles for a list of Notice items. The image views get a fixed square size, computed
     * once from the screen width.
     */
    public class NewsAdapter extends ArrayAdapter<Notice> {
        RelativeLayout.LayoutParams layoutParams;
        int layoutId;
        ArrayList<Notice> items;

        public NewsAdapter(Context context, int resource, ArrayList<Notice> items) {
            super(context, resource, items);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            NewsFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Two columns share the screen width minus a fixed dimension: a 1080 px screen and an
            // 18 px dimension give (1080 - 18) / 2 = 531 px per side.
            int width = (int) ((displayMetrics.widthPixels - NewsFragment.this.getResources().getDimension(R.dimen.oneeight)) / 2.0f);
            this.layoutParams = new RelativeLayout.LayoutParams(width, width);
            this.layoutId = resource;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and their child views cached in a ViewHolder tag. Recycled
            // rows reuse the tag and skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = NewsFragment.this.getActivity().getLayoutInflater().inflate(this.layoutId, parent, false);
                holder.titleView = (TextView) convertView.findViewById(R.id.news_detail);
                holder.imageView = (ImageView) convertView.findViewById(R.id.news_image);
                holder.imageView.setLayoutParams(this.layoutParams);
                holder.progressBar = (CustomSeekBar) convertView.findViewById(R.id.progressBar);
                assert convertView != null;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Notice notice = this.items.get(position);
            if (ImageUtils.isValidUrl(notice.url)) {
                // The listeners run after getView returns, so they need a final reference to this
                // row's views.
                final ViewHolder finalHolder = holder;
                NewsFragment.this.imageLoader.displayImage(notice.url, holder.imageView, ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Each load starts at 0 of 100, so a recycled row does not show the
                        // previous tile's progress.
                        finalHolder.progressBar.setProgress(0);
                        finalHolder.progressBar.setMax(100);
                        finalHolder.imageView.setImageBitmap(null);
                        finalHolder.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        finalHolder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        finalHolder.progressBar.setVisibility(View.GONE);
                    }
                }, new ImageLoadingProgressListener() {
                    @Override
                    public void onProgressUpdate(String imageUri, View view, int current, int total) {
                        // Converts the amount loaded into a percentage: 512 of 2048 gives
                        // round(100 * 512 / 2048) = 25.
                        finalHolder.progressBar.setProgress(Math.round((100.0f * current) / total));
                    }
                });
            } else {
                // A null URI makes the loader cancel any earlier load tied to this recycled view
                // and show the empty-URI image instead.
                NewsFragment.this.imageLoader.displayImage(null, holder.imageView);
            }
            // The listener is set again on every bind, so a recycled row opens the Notice now at
            // this position. The detail is added to the back stack under the tag
            // NewsDetailFragment looks up when closing.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b2 = new Bundle();
                    b2.putSerializable("data", notice);
                    NewsDetailFragment f = new NewsDetailFragment();
                    f.setArguments(b2);
                    FragmentTransaction transaction = NewsFragment.this.getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.slide_in, R.anim.slide_out, R.anim.back_slide_in, R.anim.back_slide_out);
                    transaction.replace(R.id.container_main, f, "NewsDetailFragment");
                    transaction.addToBackStack(null);
                    transaction.commit();
                }
            });
            holder.titleView.setText(notice.title);
            return convertView;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.news_fragment, container, false);
        AdView mAdView = (AdView) view.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        this.imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
        this.gridView = (GridView) view.findViewById(R.id.news_gird);
        Bundle b = getArguments();
        if (b != null) {
            this.fromScore = b.getBoolean("from_score", false);
        }
        // Cached items appear at once, and the adapter check then tells whether the cache produced
        // a list.
        loadNews(AppConstants.NEWS);
        if (this.gridView.getAdapter() != null) {
            new YqlRequestTask(AppConstants.NEWS, this, false).execute("http://www.rediff.com/rss/cricketrss.xml");
        } else {
            new YqlRequestTask(AppConstants.NEWS, this, true).execute("http://www.rediff.com/rss/cricketrss.xml");
        }
        return view;
    }

    /**
     * Reads the cached RSS JSON array for this type into Notice items (description, image, title).
     * Any failure, including one bad item, abandons the whole load and leaves the grid unchanged.
     */
    public void loadNews(int type) {
        try {
            JSONArray jsonArray = new JSONArray(Prefs.getRssPref(String.valueOf(type), "", getActivity()));
            ArrayList<Notice> noticeList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                Notice notice = new Notice();
                JSONObject rssObj = jsonArray.getJSONObject(i);
                notice.body = rssObj.getString("description");
                notice.url = rssObj.getString("image");
                notice.title = rssObj.getString("title");
                noticeList.add(notice);
            }
            if (this.fromScore) {
                this.gridView.setNumColumns(1);
                this.gridView.setAdapter(new NewsAdapter(getActivity(), R.layout.news_list_custom, noticeList));
            } else {
                this.gridView.setAdapter(new NewsAdapter(getActivity(), R.layout.news_custom, noticeList));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Per-row cache of child views, stored as the row's tag.
     */
    static class ViewHolder {
        ImageView imageView;
        CustomSeekBar progressBar;
        TextView titleView;
    }
}
