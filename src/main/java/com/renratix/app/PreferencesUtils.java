/*
 * Reads and writes long settings in one private preferences file shared by every caller, so keys
 * must not collide across the app.
 */
package com.renratix.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept in the app's SharedPreferences.
 */
public class PreferencesUtils {
	private static final String PREFERENCES_NAME = "renratix";

	public static long getLong(Context context, String key, long defaultValue) {
		return getPreferences(context).getLong(key, defaultValue);
	}

	public static void putLong(Context context, String key, long value) {
		// commit writes synchronously, so a getLong right after this call already sees the new
		// value.
		getPreferences(context).edit().putLong(key, value).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}
}
