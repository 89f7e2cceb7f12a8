package com.jaldaro.sdk.floatball.utils;

import android.content.Context;

/**
 * dp to pixels for the float ball's sizes and offsets.
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
