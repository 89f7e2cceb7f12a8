package com.jaldaro.sdk.util;

import android.util.Log;

/**
 * Debug log of the Jaldaro SDK; silent until isDebug(true).
 */
public class JaldaroLogUtils {
	private static final String TAG = "JaldaroSDK";
	private static boolean debug = false;

	/** Switches logging on or off. */
	public static void isDebug(boolean isDebug) {
		debug = isDebug;
	}

	public static void d(String msg) {
		if (debug)
			Log.d(TAG, String.valueOf(msg));
	}
}
