// Stand-in for the Unity game's platform layer (com.gallano.comsdk.JoinPlatform): the base of the
// user plug-in it loads. The game's scripts call the account methods; the game's activity forwards
// its lifecycle, key and result callbacks. Back asks the plug-in to exit the game.
package com.gallano.comsdk.JoinPlatform;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;

public abstract class AbUserPlatform {

    /** The activity was created: the plug-in's own creation hook runs. */
    public void onCreateWithBundle(Bundle savedInstanceState) {
        onCreate();
    }

    /** Back leaves the game the plug-in's way (its exit). */
    public void onBackPressed() {
        exit();
    }

    /** Takes the Back key (first press, not its repeats) as Back; other keys are left to the activity. */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return false;
        if (event == null || event.getRepeatCount() == 0)
            onBackPressed();
        return true;
    }

    public abstract void initSDK();

    public abstract void login();

    public abstract void login(JSONObject params);

    public abstract String getGameChannelId();

    public abstract String getGameId();

    public abstract String getSessionId();

    public abstract String getUserId();

    public abstract boolean isLogined();

    public abstract void logout();

    public abstract void exit();

    public abstract void showToolBar();

    public abstract void hideToolbar();

    public abstract void accountSwitch();

    public abstract void SubmitData(JSONObject params);

    public abstract void pause();

    public abstract String extFunc(String funcName, JSONObject params);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onNewIntent(Intent intent);

    public abstract void onDestroy();

    public abstract void onPause();

    public abstract void onResume();

    public abstract void onStop();

    public abstract void onStart();

    public abstract void onRestart();

    public abstract void onCreate();

    public abstract void onWindowFocusChanged(boolean hasFocus);

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration config);
}
