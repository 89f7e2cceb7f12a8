/*
 * Base fragment whose onBackPressed returns false (not handled) unless a subclass overrides it, as
 * the recharge fragment does by returning true.
 */
package com.jaldaro.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;

/**
 * Fragment基类
 *
 */
@SuppressLint("NewApi")
public class JaldaroBaseFragment extends Fragment {
	public boolean onBackPressed() {
		return false;
	}
}
