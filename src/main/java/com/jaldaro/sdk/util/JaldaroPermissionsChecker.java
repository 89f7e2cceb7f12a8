/*
 * Holds the application context and reports whether any of the given runtime permissions is
 * denied, checking each one through ContextCompat.checkSelfPermission.
 */
package com.jaldaro.sdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * 检查当前app是否获取了给定的所有权限
 * 
 * 
 */
public class JaldaroPermissionsChecker {

	private final Context mContext;

	public JaldaroPermissionsChecker(Context context) {
		// Keeping the application context means this object does not hold an Activity alive.
		mContext = context.getApplicationContext();
	}

	/**
	 * 判断权限集合中是否有一个权限没有被授权
	 * 
	 * @param permissions
	 * @return
	 */
	public boolean lacksPermissions(String... permissions) {
		// Returns on the first denied permission; with no arguments the loop is skipped and false
		// is returned.
		for (String permission : permissions) {
			if (lacksPermission(permission)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断单个权限 permission 是否没有被授权
	 * @param permission
	 * @return
	 */
	private boolean lacksPermission(String permission) {
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED;
	}

}
