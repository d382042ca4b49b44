/*
 * Shows one news item: the title, body and image of a Notice passed in as a serialized argument
 * under "data", plus a banner ad. The image loads through the shared ImageLoader, with a progress
 * bar shown until the load finishes or fails. A back control removes this fragment and pops the
 * back stack.
 */
package com.BelveDex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Notice;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NewsDetailFragment extends Fragment {
    ImageView imageView;
    ImageLoader imageLoader = ImageLoader.getInstance();
    ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_detail_fragment, container, false);
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        // displayImage needs an initialised loader, and calling init here covers this screen
        // whichever screen opened it.
        this.imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
        this.imageView = (ImageView) v.findViewById(R.id.newsdetail_image);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        Bundle b = getArguments();
        if (b != null) {
            Notice notice = (Notice) b.getSerializable("data");
            // Only a URL accepted by ImageUtils.isValidUrl is requested. Otherwise the image view
            // keeps its layout default and no progress bar appears.
            if (ImageUtils.isValidUrl(notice.url)) {
                this.imageLoader.displayImage(notice.url, this.imageView, ImageUtils.getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // Clears any previous bitmap so old content is not shown beside the
                        // spinner.
                        NewsDetailFragment.this.imageView.setImageBitmap(null);
                        NewsDetailFragment.this.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        NewsDetailFragment.this.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        NewsDetailFragment.this.progressBar.setVisibility(View.GONE);
                    }
                });
            }
            if (notice.title != null) {
                ((TextView) v.findViewById(R.id.text_news_title)).setText(notice.title);
            }
            if (notice.body != null) {
                ((TextView) v.findViewById(R.id.text_news_description)).setText(notice.body);
            }
        }
        // Removes the fragment found under the tag NewsFragment uses when opening details, then
        // pops the back stack to return to the previous screen.
        v.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                FragmentTransaction transaction = NewsDetailFragment.this.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
                transaction.remove(NewsDetailFragment.this.getFragmentManager().findFragmentByTag("NewsDetailFragment"));
                transaction.commit();
                NewsDetailFragment.this.getFragmentManager().popBackStack();
            }
        });
        return v;
    }
}
