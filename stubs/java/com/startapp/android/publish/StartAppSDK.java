// Stand-in for the StartApp ads SDK's entry point: init does nothing (no ads).
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	/**
	 * Initializes nothing in this stub, unlike the real SDK.
	 */
	public static void init(Activity activity, String developerId, String appId, boolean returnAds) {
	}
}
