// Stand-in for ByteDance's AppLog (Tea) analytics SDK class com.ss.android.common.applog.TeaAgent:
// started with a TeaConfig, told when a screen comes and goes and who the user is. Nothing is
// sent anywhere: what it is given is kept so a run can read it.
package com.ss.android.common.applog;

import android.content.Context;
import android.util.Log;

public class TeaAgent {

    private static volatile TeaConfig config;
    private static volatile String userUniqueId;
    private static volatile String resumedPage;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        Log.d("TeaAgent", "init aid=" + teaConfig.getAid() + " app=" + teaConfig.getAppName()
                + " channel=" + teaConfig.getChannel());
    }

    /** The screen context comes to the front. */
    public static void onResume(Context context) {
        resumedPage = context.getClass().getName();
    }

    /** The screen context leaves the front. */
    public static void onPause(Context context) {
        if (context.getClass().getName().equals(resumedPage)) {
            resumedPage = null;
        }
    }

    /** The logged-in user's id; null when the user logs out. */
    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    /** The config init was given; null before init. */
    public static TeaConfig getConfig() {
        return config;
    }

    public static String getUserUniqueID() {
        return userUniqueId;
    }

    /** Class name of the screen at the front, or null if none is. */
    public static String getResumedPage() {
        return resumedPage;
    }
}
