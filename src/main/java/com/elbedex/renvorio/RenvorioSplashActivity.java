/*
 * Shows a splash image that fades in over two seconds, then starts whatever activity answers the
 * com.renvorio.sdk.splash action. onCreate sets the renvorio_splash layout. playSplashAnimation
 * then finds or inflates the image view, picks a portrait or landscape drawable, and attaches an
 * AlphaAnimation whose end is handled by SplashAnimationListener. Every resource is looked up by
 * name at runtime through getIdentifier, so each one must exist in the host app's package.
 */
package com.elbedex.renvorio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Launch screen that fades in a splash image and then hands off to the activity registered for the
 * "com.renvorio.sdk.splash" action.
 */
public class RenvorioSplashActivity extends Activity {

	private void playSplashAnimation() {

		AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
		alphaAnimation.setRepeatMode(Animation.REVERSE);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setDuration(2000);

		// getIdentifier returns 0 for a missing name, so findViewById gives null and control moves
		// to the fallback layout.
		ImageView splashView = (ImageView) findViewById(getResources().getIdentifier("renvorio_splash_img", "id", getPackageName()));

		if (splashView == null) {
			int layoutId = getResources().getIdentifier("renvorio_splash_layout", "layout", getPackageName());

			RelativeLayout renvorioRL = (RelativeLayout) LayoutInflater.from(this).inflate(layoutId, null);
			setContentView(renvorioRL);
			// The fallback layout's first child must be an ImageView, or this cast throws.
			splashView = (ImageView) renvorioRL.getChildAt(0);
		}

		splashView.setAnimation(alphaAnimation);
		// 加载纵向还是横向的视图
		if (isPortrait(this)) {
			splashView.setImageResource(getResources().getIdentifier("renvorio_splash_img_portrait", "drawable", getPackageName()));
		} else {
			splashView.setImageResource(getResources().getIdentifier("renvorio_splash_img_landscape", "drawable", getPackageName()));
		}
		alphaAnimation.setAnimationListener(new SplashAnimationListener(this));
	}

	private static boolean isPortrait(Context ct) {
		return ct.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	// 退出当前activty，跳转到com.renvorio.sdk.splash页面
	private void goToSdkSplash() {
		try {
			Intent intent = new Intent();
			intent.setAction("com.renvorio.sdk.splash");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResources().getIdentifier("renvorio_splash", "layout", getPackageName()));
		playSplashAnimation();
	}
}
