/*
 * A Button subclass whose constructors only call Button's; the AttributeSet one lets layouts
 * inflate it.
 */
package com.BelveDex.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonCustomArial extends Button
{
	public ButtonCustomArial(Context context)
	{
		super(context);
	}

	public ButtonCustomArial(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
