package com.elbedex.renvorio;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.elbedex.renvorio.utils.RenvorioLogUtils;
import com.elbedex.renvorio.utils.RenvorioSDKTools;

/**
 * Forwards attach, create and configuration callbacks to a proxy class named by the
 * renvorio_APPLICATION_PROXY_NAME meta-data value.
 */
public class RenvorioApplication extends Application
{
	private static final String PROXY_NAME_KEY = "renvorio_APPLICATION_PROXY_NAME";
	private static final String PROXY_PACKAGE_PREFIX = "com.renvorio.channel";
	private IRenvorioApplicationListener proxyListener;

	private IRenvorioApplicationListener loadProxyListener()
	{
		String proxyAppName = null;
		Class<?> clazz = null;
		IRenvorioApplicationListener proxy = null;
		proxyAppName = RenvorioSDKTools.getMetaData(this, PROXY_NAME_KEY);
		RenvorioLogUtils.d("proxyAppName----" + proxyAppName);
		if(proxyAppName != null && !TextUtils.isEmpty(proxyAppName))
		{
			// A leading dot is relative to com.renvorio.channel, so ".Foo" becomes
			// "com.renvorio.channel.Foo".
			if(proxyAppName.startsWith("."))
				proxyAppName = PROXY_PACKAGE_PREFIX + proxyAppName;
			RenvorioLogUtils.d("proxyAppName----" + proxyAppName);
			try
			{
				clazz = Class.forName(proxyAppName);
				RenvorioLogUtils.d("class----" + clazz);
				// Needs an accessible no-argument constructor. Load failures are printed and leave
				// the proxy null. A class not implementing IRenvorioApplicationListener throws
				// ClassCastException, which is not caught here.
				proxy = (IRenvorioApplicationListener)clazz.newInstance();
			}
			catch(ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch(InstantiationException e1)
			{
				e1.printStackTrace();
			}
			catch(IllegalAccessException e2)
			{
				e2.printStackTrace();
			}
		}
		return proxy;
	}

	public void attachBaseContext(Context base)
	{
		super.attachBaseContext(base);
		// Loaded here because attachBaseContext runs before onCreate and onConfigurationChanged,
		// which both read proxyListener. A null proxy turns all three forwards into no-ops.
		proxyListener = loadProxyListener();
		if(proxyListener != null)
			proxyListener.onProxyAttachBaseContext(base);
	}

	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(proxyListener != null)
			proxyListener.onProxyConfigurationChanged(newConfig);
	}

	public void onCreate()
	{
		super.onCreate();
		if(proxyListener != null)
			proxyListener.onProxyCreate();
	}
}
