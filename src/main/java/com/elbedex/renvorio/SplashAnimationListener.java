/*
 * Ends the splash once its fade finishes: on animation end it starts the activity for the
 * com.renvorio.sdk.splash action and finishes the splash activity, while start and repeat events
 * do nothing.
 */
package com.elbedex.renvorio;

import android.content.Intent;
import android.view.animation.Animation;

final class SplashAnimationListener implements Animation.AnimationListener {

	private RenvorioSplashActivity splashActivity;

	SplashAnimationListener(RenvorioSplashActivity activity) {
		splashActivity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		try {
			Intent intent = new Intent();
			intent.setAction("com.renvorio.sdk.splash");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			splashActivity.startActivity(intent);
			splashActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {

	}

}
