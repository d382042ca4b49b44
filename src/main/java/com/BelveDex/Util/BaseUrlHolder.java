/*
 * Wraps the app's base address in a public field that callers may reassign.
 */
package com.BelveDex.Util;

public class BaseUrlHolder
{
	public String baseUrl;

	public BaseUrlHolder(String adUnitId)
	{
		baseUrl = AppConstants.BASE_URL;
	}
}
