/*
 * Callback contract mirroring an Android activity's lifecycle, key, back, result, new-intent and
 * permission events, so that an implementer can receive each one forwarded from a host activity.
 */
package com.elbedex.renvorio;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

public interface IRenvorioActivityListener {

	/**
	 * The capital O here and in OnRequestPermissionsResult must be matched exactly by
	 * implementations.
	 */
	public void OnConfigurationChanged(Configuration newConfig);

	public void onActivityResult(int requestCode, int resultCode, Intent data);

	public void onBackPressed();

	public void onDestroy();

	public void onKeyDown(int keyCode, KeyEvent event);

	public void onNewIntent(Intent intent);

	public void onPause();

	public void onRestart();

	public void onResume();

	public void onStart();

	public void onStop();

	public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
