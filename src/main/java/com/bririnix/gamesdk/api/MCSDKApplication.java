/*
 * Application subclass whose attachBaseContext only delegates to the framework and adds no
 * behavior of its own.
 */
package com.bririnix.gamesdk.api;

import android.app.Application;
import android.content.Context;

public class MCSDKApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
