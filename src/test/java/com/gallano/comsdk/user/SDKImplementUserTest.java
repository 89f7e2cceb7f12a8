/*
 * Drives SDKImplementUser the way a Unity game does and checks what it posts to the game. Each
 * test opens an activity as UnityPlayer.currentActivity, calls initSDK against a running
 * BackendServer, and then reads UnityPlayer.messages, which holds one "Object.method(text)" entry
 * per message sent. The tests cover the mapping of SDK result codes to callbacks, the keeping of a
 * login result, and extFunc's answers.
 */
package com.gallano.comsdk.user;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.elbedex.renvorio.RenvorioLoginResult;
import com.elbedex.renvorio.RenvorioSDK;
import com.unity3d.player.UnityPlayer;
import standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SDKImplementUserTest {

    /**
     * A field initializer, so JUnit's new instance per test gives each test its own user.
     */
    private final SDKImplementUser user = new SDKImplementUser();
    private BackendServer server;

    @Before
    public void initAsTheGameDoes() {
        server = BackendServer.start();
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        user.initSDK();
        // Idling runs the work init posted to the main thread; clearing afterwards leaves only
        // each test's own messages.
        ShadowLooper.idleMainLooper();
        UnityPlayer.messages.clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void sdkResultCodesReachTheGamesCallbacks() {
        // 15/16 (role report) and 18 (exit failure) only log; 17 ends the process, so it is not sent.
        for (int code : new int[] {1, 2, 5, 8, 9, 13, 14, 19, 20, 10, 11, 12, 15, 16, 18, 99})
            RenvorioSDK.getInstance().onResult(code, "from sdk");
        // Only the first twelve codes sent produce a message, in send order. 99 posts nothing, and
        // each callback carries its own fixed text rather than the "from sdk" passed in.
        assertEquals(Arrays.asList(
                "MCGClientUserCallback.initSuccessCallback(SDK初始化成功)",
                "MCGClientUserCallback.initFailCallback(SDK初始化失败)",
                "MCGClientUserCallback.logoutFailCallback(登录失败)",
                "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)",
                "MCGClientUserCallback.logoutFailCallback(注销账号失败)",
                "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)",
                "MCGClientUserCallback.logoutFailCallback(注销账号失败)",
                "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)",
                "MCGClientUserCallback.logoutFailCallback(注销账号失败)",
                "MCGClientIAPCallback.paySuccessCallback(购买成功)",
                "MCGClientIAPCallback.payFailCallback(支付失败)",
                "MCGClientIAPCallback.payCancelCallback(取消购买)"), UnityPlayer.messages);
    }

    @Test
    public void loginResultIsKeptForTheGameAndReported() {
        RenvorioLoginResult result = new RenvorioLoginResult();
        result.setUid("u42");
        result.setToken("abc");
        result.setChannel("7");
        RenvorioSDK.getInstance().onLoginResult(result);
        assertEquals("u42", user.getUserId());
        // The session id is the token and the channel joined by "|".
        assertEquals("abc|7", user.getSessionId());
        assertEquals(Arrays.asList("MCGClientUserCallback.loginSuccessCallback(登录成功)"), UnityPlayer.messages);
    }

    @Test
    public void extFuncAnswersVoiceLockFromTheRecordAudioResult() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Only the record-audio entry's result counts: audio granted with camera denied answers
        // "0", and audio denied with camera granted answers "1".
        user.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals("0", user.extFunc("getIsVoiceLock", null));
        user.onRequestPermissionsResult(2, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("1", user.extFunc("getIsVoiceLock", null));
        // a result without record-audio keeps the last answer
        user.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals("1", user.extFunc("getIsVoiceLock", null));
        // Among the other keys, the popup-shield query answers "0" and an unknown key gets the
        // empty string.
        assertEquals("0", user.extFunc("shieldUserPrivateProtocolAutoPopup", null));
        assertEquals("", user.extFunc("unknown", null));
    }
}
