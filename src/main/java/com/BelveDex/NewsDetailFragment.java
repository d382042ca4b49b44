package com.BelveDex;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.BelveDex.Util.ImageUtils;
import com.BelveDex.model.Notice;
import com.b.a.b.a.b;
import com.b.a.b.d_2;
import com.google.android.gms.ads.AdView;

public class NewsDetailFragment extends Fragment {
    ImageView imageView;
    d_2 imageLoader = d_2.a();
    ProgressBar progressBar;

    @Override // android.support.v4.app.Fragment
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.news_detail_fragment, container, false);
        AdView mAdView = (AdView) v.findViewById(R.id.adView);
        mAdView.a(new com.google.android.gms.ads.b_2.a().a());
        this.imageLoader.a(ImageUtils.getImageLoaderConfig(c()));
        this.imageView = (ImageView) v.findViewById(R.id.newsdetail_image);
        this.progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        Bundle b = b();
        if (b != null) {
            Notice notice = (Notice) b.getSerializable("data");
            if (ImageUtils.isValidUrl(notice.url)) {
                this.imageLoader.a(notice.url, this.imageView, ImageUtils.getDisplayOptions(), new com.b.a.b.f.c() {
                    @Override // com.b.a.b.f.c
                    public void a(String imageUri, View view) {
                        NewsDetailFragment.this.imageView.setImageBitmap(null);
                        NewsDetailFragment.this.progressBar.setVisibility(View.VISIBLE);
                    }

                    @Override // com.b.a.b.f.c
                    public void a(String imageUri, View view, b failReason) {
                        NewsDetailFragment.this.progressBar.setVisibility(View.GONE);
                    }

                    @Override // com.b.a.b.f.c
                    public void a(String imageUri, View view, Bitmap loadedImage) {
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
        v.findViewById(R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v2) {
                android.support.v4.app.g manager = NewsDetailFragment.this.e().a();
                manager.a(R.anim.back_slide_in, R.anim.back_slide_out);
                manager.a((NewsDetailFragment) NewsDetailFragment.this.e().a("NewsDetailFragment"));
                manager.a();
                NewsDetailFragment.this.e().c();
            }
        });
        return v;
    }
}
