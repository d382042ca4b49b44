/*
 * Shared Universal Image Loader setup, with memory and disk caching for display, and a check that
 * a URL is worth loading.
 */
package com.BelveDex.Util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

public class ImageUtils
{
	public static ImageLoaderConfiguration getImageLoaderConfig(Context context)
	{
		return new ImageLoaderConfiguration.Builder(context).build();
	}

	public static DisplayImageOptions getDisplayOptions()
	{
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}

	public static boolean isValidUrl(String url)
	{
		if (url == null)
			return false;
		// Locale.US keeps the lowering the same whatever the device's language.
		String lower = url.toLowerCase(Locale.US);
		return (lower.startsWith("http://") && lower.length() > "http://".length())
				|| (lower.startsWith("https://") && lower.length() > "https://".length());
	}
}
