/*
 * Central singleton of the channel plugin layer. init stores the Activity, fills the component map
 * and property config through RenvorioComponentFactory, then initializes the user, pay, logout,
 * switch-login, submit-extra and exit components. Lifecycle events from the host Activity go on to
 * the IRenvorioActivityListener set by setActivityCallback. Result codes and login results go to
 * the IRenvorioSDKListener set by setSDKListener. Each forward is dropped while its listener is
 * null.
 */
package com.elbedex.renvorio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;

import com.elbedex.renvorio.component.RenvorioExit;
import com.elbedex.renvorio.component.RenvorioLogout;
import com.elbedex.renvorio.component.RenvorioPay;
import com.elbedex.renvorio.component.RenvorioSubmitExtra;
import com.elbedex.renvorio.component.RenvorioSwitchLogin;
import com.elbedex.renvorio.component.RenvorioUser;
import com.elbedex.renvorio.data.RenvorioSDKConfigData;

public class RenvorioSDK
{
	private static RenvorioSDK instance;
	private RenvorioSDKConfigData sdkParams;
	private Activity activity;
	private IRenvorioActivityListener activityListener;
	private IRenvorioSDKListener sdkListener;
	private Handler mainHandler;
	/**
	 * Plugin categories 1 to 6 and role event codes 101 to 104 form separate ranges. These public
	 * constants are not read inside this class.
	 */
	public static final int TYPE_LOGIN = 1;
	public static final int TYPE_PAY = 2;
	public static final int TYPE_LOGOUT = 3;
	public static final int TYPE_SUBMIT = 4;
	public static final int TYPE_EXIT = 5;
	public static final int TYPE_SWITCHLOGIN = 6;
	public static final int TYPE_CREATE_ROLE = 101;
	public static final int TYPE_ENTER_GAME = 102;
	public static final int TYPE_LEVEL_UP = 103;
	public static final int TYPE_EXIT_GAME = 104;

	private RenvorioSDK()
	{
		// The Handler binds to the main Looper whichever thread first calls getInstance, so
		// runOnMainThread always targets the UI thread.
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static RenvorioSDK getInstance()
	{
		if(instance == null)
			instance = new RenvorioSDK();
		return instance;
	}

	public void checkRealName(Activity activity) {

	}

	public Activity getContext()
	{
		return activity;
	}

	public int getCurrChannel()
	{
		// Returns 0 when init has not run or Renvorio_Channel is absent from the config.
		if(sdkParams != null && sdkParams.contains("Renvorio_Channel"))
			return sdkParams.getInt("Renvorio_Channel");
		else
			return 0;
	}

	public RenvorioSDKConfigData getSDKParams()
	{
		return sdkParams;
	}

	public void init(Activity context)
	{
		// This must be assigned before the factory calls. The factory's init and getSDKConfigData
		// read assets through getContext rather than through their argument, so on a first init
		// they would otherwise see a null Activity.
		activity = context;
		RenvorioComponentFactory.getInstance().init(context);
		sdkParams = RenvorioComponentFactory.getInstance().getSDKConfigData();
		// The components are initialized only after the component map and sdkParams are filled,
		// and in the order written.
		RenvorioUser.getInstance().init();
		RenvorioPay.getInstance().init();
		RenvorioLogout.getInstance().init();
		RenvorioSwitchLogin.getInstance().init();
		RenvorioSubmitExtra.getInstance().init();
		RenvorioExit.getInstance().init();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(activityListener != null)
			activityListener.onActivityResult(requestCode, resultCode, data);
	}

	public void onBackPressed()
	{
		if(activityListener != null)
			activityListener.onBackPressed();
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		if(activityListener != null)
			activityListener.OnConfigurationChanged(newConfig);
	}

	public void onDestroy()
	{
		if(activityListener != null)
			activityListener.onDestroy();
	}

	public void onKeyDown(int keyCode, KeyEvent event)
	{
		if(activityListener != null)
			activityListener.onKeyDown(keyCode, event);
	}

	public void onLoginResult(RenvorioLoginResult result)
	{
		if(sdkListener != null)
			sdkListener.onLoginResult(result);
	}

	public void onNewIntent(Intent intent)
	{
		if(activityListener != null)
			activityListener.onNewIntent(intent);
	}

	public void onPause()
	{
		if(activityListener != null)
			activityListener.onPause();
	}

	public void onRequestPermissionsResult(int requestCode, String permissions[], int grantResults[])
	{
		if(activityListener != null)
			activityListener.OnRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	public void onRestart()
	{
		if(activityListener != null)
			activityListener.onRestart();
	}

	public void onResult(int code, String msg)
	{
		// Every result is logged, even when no listener is set, so codes reported before
		// setSDKListener still appear in logcat.
		Log.e("RenvorioSDK Action Result:", "code:" + code + ";msg:" + msg);
		if(sdkListener != null)
			sdkListener.onResult(code, msg);
	}

	public void onResume()
	{
		if(activityListener != null)
			activityListener.onResume();
	}

	public void onStart()
	{
		if(activityListener != null)
			activityListener.onStart();
	}

	public void onStop()
	{
		if(activityListener != null)
			activityListener.onStop();
	}

	public void runOnMainThread(Runnable action)
	{
		// post queues the action for a later turn of the main loop, even when the caller is
		// already on the main thread.
		if(mainHandler != null)
			mainHandler.post(action);
		else
		if(activity != null)
			activity.runOnUiThread(action);
	}

	public void setActivityCallback(IRenvorioActivityListener listener)
	{
		activityListener = listener;
	}

	public void setSDKListener(IRenvorioSDKListener listener)
	{
		// Replaces any earlier listener. Passing null stops forwarding from onResult and
		// onLoginResult, but onResult still logs each result.
		sdkListener = listener;
	}
}
