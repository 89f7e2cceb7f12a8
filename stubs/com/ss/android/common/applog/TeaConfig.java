// Stand-in for ByteDance's AppLog (Tea) analytics SDK class com.ss.android.common.applog.TeaConfig:
// the settings TeaAgent.init starts with, made by TeaConfigBuilder.
package com.ss.android.common.applog;

import android.content.Context;

public class TeaConfig {

    private final Context context;
    private final String appName;
    private final String channel;
    private final int aid;

    TeaConfig(Context context, String appName, String channel, int aid) {
        this.context = context;
        this.appName = appName;
        this.channel = channel;
        this.aid = aid;
    }

    public Context getContext() {
        return context;
    }

    public String getAppName() {
        return appName;
    }

    public String getChannel() {
        return channel;
    }

    /** The app id Tea knows the game by. */
    public int getAid() {
        return aid;
    }
}
