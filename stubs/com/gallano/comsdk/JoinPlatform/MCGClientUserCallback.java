// Stand-in for the Unity game's platform layer (com.gallano.comsdk.JoinPlatform): its user
// callbacks, each of which sends its message to the game's user game object, to the script method
// of the same name.
package com.gallano.comsdk.JoinPlatform;

import com.unity3d.player.UnityPlayer;

public class MCGClientUserCallback {

    public static final String GAME_OBJECT = "MCGClientUserCallback";

    public static void initSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "initSuccessCallback", msg);
    }

    public static void initFailCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "initFailCallback", msg);
    }

    public static void loginSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "loginSuccessCallback", msg);
    }

    public static void logoutSuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "logoutSuccessCallback", msg);
    }

    public static void logoutFailCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "logoutFailCallback", msg);
    }
}
