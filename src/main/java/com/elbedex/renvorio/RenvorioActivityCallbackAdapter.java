package com.elbedex.renvorio;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

/**
 * An IRenvorioActivityListener that does nothing: a component overrides the callbacks it needs.
 */
public class RenvorioActivityCallbackAdapter implements IRenvorioActivityListener {
	@Override
	public void OnConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onBackPressed() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onRestart() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void OnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
