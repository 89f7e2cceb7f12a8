// Stand-in for a Unity game's activity (com.unity3d.player.UnityPlayerActivity with the game's
// platform layer joined in): it becomes UnityPlayer.currentActivity and forwards its lifecycle, key,
// activity-result and permission-result callbacks to the platform's user plug-in.
package com.unity3d.player;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.gallano.comsdk.JoinPlatform.AbUserPlatform;
import com.gallano.comsdk.user.SDKImplementUser;

public class UnityPlayerActivity extends Activity {

    private AbUserPlatform user;

    /** Hands the activity the platform's user plug-in; without one, onCreate creates it. */
    public void setUserPlatform(AbUserPlatform user) {
        this.user = user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's own activity builds a UnityPlayer view here and sets it as the content view.
        // This stub shows no game view, so a UnitySendMessage call only adds to
        // UnityPlayer.messages.
        UnityPlayer.currentActivity = this;
        if (user == null)
            user = new SDKImplementUser();
        user.onCreateWithBundle(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        user.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        user.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        user.onResume();
    }

    @Override
    protected void onPause() {
        user.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        user.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        user.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        user.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        user.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        user.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        user.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        user.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        user.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        user.onRestoreInstanceState(savedInstanceState);
    }

    /** The game does not close on Back: the plug-in decides. */
    @Override
    public void onBackPressed() {
        user.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return user.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
