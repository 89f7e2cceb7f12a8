package com.elbedex.renvorio.utils;

import android.util.Log;

/**
 * Debug log of the framework and its channel plug-in.
 */
public class RenvorioLogUtils {
	private static final String TAG = "RenvorioSDK";

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
