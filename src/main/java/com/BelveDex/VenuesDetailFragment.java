/*
 * Shows one venue's picture, name, address and detail, taken from a Player passed in the arguments
 * under data. A progress bar is visible while the picture downloads. The picture is fetched only
 * when ImageUtils.isValidUrl accepts player.imageUrl, while the three texts are set either way. A
 * back icon removes this instance by its tag and pops the back stack.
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
import com.BelveDex.model.Player;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class VenuesDetailFragment extends Fragment {
    /**
     * Read by the image loading callbacks, which run after onCreateView has returned.
     */
    ImageView venueImage;
    ProgressBar progressBar;
    ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(com.BelveDex.R.layout.venues_detail_fragment, container, false);
        AdView mAdView = (AdView)rootView.findViewById(com.BelveDex.R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The shared loader is given its configuration before displayImage runs below.
        imageLoader.init(ImageUtils.getImageLoaderConfig(getActivity()));
        venueImage = (ImageView)rootView.findViewById(com.BelveDex.R.id.venuedetail_image);
        progressBar = (ProgressBar)rootView.findViewById(com.BelveDex.R.id.progressBar);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Expects a non-null Player under data; a null one makes the imageUrl read throw.
            Player player = (Player)bundle.getSerializable("data");
            if (ImageUtils.isValidUrl(player.imageUrl)) {
                imageLoader.displayImage(player.imageUrl, venueImage,
                                        ImageUtils.getDisplayOptions(),
                                        new SimpleImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri,
                                                             View view) {
                                                // Clears the image and shows the bar when the
                                                // download starts. Failure and completion both hide
                                                // the bar again. If the URL is rejected, the bar
                                                // keeps the visibility set in the layout.
                                                venueImage.setImageBitmap(null);
                                                progressBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri,
                                                                 View view,
                                                                 FailReason failReason) {
                                                progressBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                                  View view,
                                                                  Bitmap loadedImage) {
                                                progressBar.setVisibility(View.GONE);
                                            }
                                        });
            }

            // The Player's name, address and detail fields fill the venue's three text views.
            TextView venueAdd = (TextView)rootView.findViewById(com.BelveDex.R.id.text_venue_name);
            venueAdd.setText(player.name);

            TextView venueAdd1 = (TextView)rootView.findViewById(com.BelveDex.R.id.text_venue_address);
            venueAdd1.setText(player.address);

            TextView venueAdd2 = (TextView)rootView.findViewById(com.BelveDex.R.id.text_venue_detail);
            venueAdd2.setText(player.detail);
        }

        rootView.findViewById(com.BelveDex.R.id.iv_iamge).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Looks this screen up by the tag VenuesDetailFragment, so whatever opens it must
                // add it under that tag. The removal is committed before the back stack is popped.
                FragmentTransaction fts = getFragmentManager().beginTransaction();
                fts.setCustomAnimations(com.BelveDex.R.anim.back_slide_in, com.BelveDex.R.anim.back_slide_out);
                VenuesDetailFragment vdf =
                    (VenuesDetailFragment)getFragmentManager().findFragmentByTag("VenuesDetailFragment");
                fts.remove(vdf);
                fts.commit();

                getFragmentManager().popBackStack();
            }
        });

        return rootView;
    }
}
