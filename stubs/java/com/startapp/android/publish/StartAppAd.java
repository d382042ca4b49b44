// Stand-in for the StartApp ads SDK's StartAppAd: no ads, every call does nothing.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onBackPressed() {
	}

	/**
	 * Shows nothing in this stub, unlike the real SDK.
	 */
	public void showAd() {
	}

	public void loadAd() {
	}
}
