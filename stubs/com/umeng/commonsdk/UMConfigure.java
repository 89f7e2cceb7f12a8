// Stand-in for Umeng's common SDK class com.umeng.commonsdk.UMConfigure: starts Umeng analytics for
// an app key and channel. Nothing is sent anywhere: what it is given is kept so a run can read it.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appkey;
    private static volatile String channel;
    private static volatile int deviceType;
    private static volatile boolean logEnabled = false;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appkey = appkey;
        UMConfigure.channel = channel;
        UMConfigure.deviceType = deviceType;
        if (logEnabled) {
            Log.d("UMConfigure", "init " + appkey + " channel " + channel + " in " + context.getPackageName());
        }
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static String getAppkey() {
        return appkey;
    }

    public static String getChannel() {
        return channel;
    }

    public static int getDeviceType() {
        return deviceType;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }
}
