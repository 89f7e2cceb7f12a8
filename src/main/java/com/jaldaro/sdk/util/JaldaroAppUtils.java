package com.jaldaro.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.jaldaro.sdk.adapter.JaldaroOneExpandAdapter;

import java.util.Date;

/**
 * The host app's own version code and package name, and the date conversions the coupon list
 * shares with the notice list.
 */
public class JaldaroAppUtils {

	/** The host app's versionCode; 0 when it cannot be read. */
	@SuppressWarnings("deprecation")
	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/** "yyyy-MM-dd HH:mm:ss" text to a Date; see JaldaroOneExpandAdapter.strToDateLong. */
	public static Date strToDateLong(String strDate) {
		return JaldaroOneExpandAdapter.strToDateLong(strDate);
	}

	/** A Date as "yyyy/MM/dd"; see JaldaroOneExpandAdapter.dateToStrLong. */
	public static String dateToStrLong(Date date) {
		return JaldaroOneExpandAdapter.dateToStrLong(date);
	}
}
