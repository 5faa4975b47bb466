/*
 * Keeps one static application Context so any class can reach the default SharedPreferences and
 * read the saved language and unit. setContext must run before getPreferences or getLang.
 */
package com.obvizo.v2.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The user's saved settings, in the app's default SharedPreferences
 */
public class Settings {

	public static final String PREF_LANG = "lang";
	public static final String PREF_UNIT = "unit";
	public static final String UNIT_MILES = "miles";

	private static Context context;

	/**
	 * Called once by the app at start
	 */
	public static void setContext(Context appContext) {
		// Keeping the application context rather than the one passed in stops this static field
		// from holding a shorter-lived context such as an Activity.
		context = appContext.getApplicationContext();
	}

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The language code ("us", "fr", "de", "jp"...), "us" when none is saved
	 */
	public static String getLang() {
		return getPreferences().getString(PREF_LANG, "us");
	}
}
