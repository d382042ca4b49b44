/*
 * A SeekBar subclass whose constructors only call SeekBar's; the AttributeSet one lets layouts
 * inflate it.
 */
package com.BelveDex.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class CustomSeekBar extends SeekBar
{
	public CustomSeekBar(Context context)
	{
		super(context);
	}

	public CustomSeekBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
