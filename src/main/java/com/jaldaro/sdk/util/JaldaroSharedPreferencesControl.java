package com.jaldaro.sdk.util;

import android.content.Context;

/**
 * Text values kept in a private SharedPreferences file (e.g. "syfl_user").
 */
public class JaldaroSharedPreferencesControl {

	/** The value under key in file; null when none was saved. */
	public static String getData(Context context, String file, String key) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setData(Context context, String file, String key, String value) {
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
