// Stand-in for the Unity game's platform layer (com.gallano.comsdk.JoinPlatform): its purchase
// callbacks, each of which sends its message to the game's purchase game object, to the script
// method of the same name.
package com.gallano.comsdk.JoinPlatform;

import com.unity3d.player.UnityPlayer;

public class MCGClientIAPCallback {

    public static final String GAME_OBJECT = "MCGClientIAPCallback";

    public static void paySuccessCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "paySuccessCallback", msg);
    }

    public static void payFailCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "payFailCallback", msg);
    }

    public static void payCancelCallback(String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "payCancelCallback", msg);
    }
}
