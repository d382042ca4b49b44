/*
 * Reads and writes string values in two private SharedPreferences files through static methods
 * that take an Activity. The setters write only a non-null value that differs from the stored one,
 * and they return whether they wrote.
 */
package com.BelveDex.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class Prefs {

	static public String prefsName = "AppData";
	static public String rssPrefsName = "AppData_Rss";

	/**
	 * Reassigned on every call to whichever of the two files that call opens.
	 */
	static SharedPreferences prefs;

	public Prefs() {

	}

	public static String getPref(String key, String defValue, Activity c) {

		prefs = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static boolean setPref(String key, String value, Activity c) {
		boolean d = false;
		if (value != null) {
			// A missing key compares as the empty string, so setting "" on an absent key writes
			// nothing and returns false.
			if (!(getPref(key, "", c).equals(value))) {
				prefs = c.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString(key, value);
				editor.commit();
				d = true;
			}
		}
		return d;
	}

	public static String getRssPref(String key, String defValue, Activity c) {

		prefs = c.getSharedPreferences(rssPrefsName, Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static boolean setRssPref(String key, String value, Activity c) {
		boolean d = false;
		if (value != null) {
			if (!(getRssPref(key, "", c).equals(value))) {
				prefs = c.getSharedPreferences(rssPrefsName, Context.MODE_PRIVATE);
				Editor editor = prefs.edit();
				editor.putString(key, value);
				editor.commit();
				d = true;
			}
		}
		return d;
	}

}
