/*
 * Shows one video. The Contact passed under "data" supplies a title for the header and a URL that
 * is loaded into a WebView with JavaScript enabled. Tapping the view with id iv_iamge closes the
 * screen, and a banner ad is requested while the view is built.
 */
package com.BelveDex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Contact;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class VideoDetailFragment extends Fragment {
    WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.video_detail_fragment, container, false);
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        mAdView.loadAd(new AdRequest.Builder().build());
        this.webView = (WebView) v.findViewById(R.id.video_webview);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // With a WebViewClient set, pages opened by the video load inside this WebView instead of
        // being handed to another app.
        this.webView.setWebViewClient(new WebViewClient());
        Bundle b = getArguments();
        // Without arguments the title and the page stay empty. Only a URL that
        // ImageUtils.isValidUrl accepts is loaded.
        if (b != null) {
            Contact video = (Contact) b.getSerializable("data");
            if (video.title != null) {
                ((TextView) v.findViewById(R.id.text_video_title)).setText(video.title);
            }
            if (ImageUtils.isValidUrl(video.videoUrl)) {
                this.webView.loadUrl(video.videoUrl);
            }
        }
        v.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                FragmentTransaction transaction = VideoDetailFragment.this.getFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.back_slide_in, R.anim.back_slide_out);
                // Removes the fragment registered under the tag "VideoDetailFragment", then pops
                // the back stack entry that added it.
                transaction.remove(VideoDetailFragment.this.getFragmentManager().findFragmentByTag("VideoDetailFragment"));
                transaction.commit();
                VideoDetailFragment.this.getFragmentManager().popBackStack();
            }
        });
        return v;
    }
}
