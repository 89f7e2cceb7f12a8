// Stand-in for Unity's com.unity3d.player.UnityPlayer (Unity Android runtime): the game's current
// activity, and UnitySendMessage, which hands a message to a script method of a game object.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UnityPlayer {

    /** The activity the game runs in; set by the game's activity when it is created. */
    public static Activity currentActivity;

    /** What the game received, in order, each as "gameObject.method(message)". */
    public static final List<String> messages = new CopyOnWriteArrayList<String>();

    public static void UnitySendMessage(String gameObject, String method, String message) {
        String received = gameObject + "." + method + "(" + message + ")";
        messages.add(received);
        Log.d("Unity", "game received " + received);
    }
}
