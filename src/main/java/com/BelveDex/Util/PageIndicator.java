/*
 * Rebuilds a row of dot images inside the given LinearLayout, one dot per page. The dot at
 * selected_index gets one drawable and every other dot gets another. Each dot's size and margins
 * are scaled from the screen's horizontal density.
 */
package com.BelveDex.Util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.BelveDex.R;

public class PageIndicator
{
	public static void drawIndicator(Context context, LinearLayout vg, int selected_index, int total_count)
	{
		vg.removeAllViews();
		for (int ii = 0; ii < total_count; ii++)
		{
			ImageView tmp = new ImageView(context);

			DisplayMetrics metrics = context.getResources().getDisplayMetrics();

			// Scales 12 units by xdpi/160. On a 320 xdpi screen this gives a 24-pixel square dot,
			// and the margin below gives 8 pixels on each side.
			int width = Math.round(12 * (metrics.xdpi / 160f));
			int height = width;

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			int margin = Math.round((metrics.xdpi / 160f) * 4f);
			params.setMargins(margin, 0, margin, 0);
			tmp.setLayoutParams(params);
			if (ii == selected_index)
			{
				try
				{
					tmp.setImageDrawable(context.getResources().getDrawable(R.drawable.navigation_circle_background));
				}
				catch (Exception e)
				{

				}
			}
			else
			{
				tmp.setImageDrawable(context.getResources().getDrawable(R.drawable.navigation_circle_white));

			}
			vg.addView(tmp);
		}
		vg.invalidate();
	}
}
