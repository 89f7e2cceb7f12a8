/*
 * Receives an application's attach-base-context, configuration-change and create events as
 * forwarded by a proxy application.
 */
package com.elbedex.renvorio;

import android.content.Context;
import android.content.res.Configuration;

public interface IRenvorioApplicationListener {

	void onProxyAttachBaseContext(Context context);

	void onProxyConfigurationChanged(Configuration newConfig);

	void onProxyCreate();

}
