/*
 * Robolectric tests that start the game through GameRun and check what reaches the channel SDK:
 * the Tea and Umeng setup from initSDK's parameters, activity pause and resume reported to Tea,
 * the float ball added at login and removed when the activity is destroyed, and the permission
 * dialog shown at init. Each test assigns run with GameRun.start before anything else, and stop()
 * shuts its back end down afterwards.
 */
package com.renvorio.channel.gamecalls;

import static org.junit.Assert.*;
import static sdkrun.GameRun.*;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.elbedex.renvorio.RenvorioSDK;
import com.elbedex.renvorio.data.RenvorioSDKConfigData;
import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.custom.JaldaroPermissionDialog;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.renvorio.channel.MFSDK;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.umeng.commonsdk.UMConfigure;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sdkrun.GameRun;

/** Issue 10: the game activity's lifecycle reaching the channel; Tea and Umeng; the permission dialog at init. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    /**
     * Holds one game run, with its own back end, game activity and user plug-in; each test creates
     * a fresh one.
     */
    private GameRun run;

    @After
    public void stop() {
        // Stops this test's back end, so the next test's GameRun.start begins with a new one.
        run.stop();
    }

    @Test
    public void teaFollowsTheGameAndTheFloatBallClosesWithIt() {
        run = GameRun.start();
        assertNull(TeaAgent.getConfig());  // the asset's flags are "0"
        assertNull(UMConfigure.getAppkey());
        // The SDK's own parameter object is changed before initSDK reads it, so Tea (aid 4321) and
        // Umeng are switched on only for this call.
        RenvorioSDKConfigData params = RenvorioSDK.getInstance().getSDKParams();
        params.put("renvorio_is_tea", "1");
        params.put("renvorio_tea_id", "4321");
        params.put("renvorio_is_um", "1");
        MFSDK.getInstance().initSDK(run.game, params);
        // Runs the main-looper work that initSDK posted, so the Tea and Umeng asserts see its
        // results.
        idle();
        TeaConfig tea = TeaAgent.getConfig();
        // The "4321" parameter reaches TeaConfig as the int 4321.
        assertEquals(4321, tea.getAid());
        assertEquals("gamesdk", tea.getAppName());
        assertEquals("YOUR_UMENG_APPKEY", UMConfigure.getAppkey());

        // TeaAgent.onPause clears the resumed page only when the paused class matches it; resume
        // sets it back to the game activity's class name.
        run.gameController.pause();
        assertNull(TeaAgent.getResumedPage());
        run.gameController.resume();
        assertEquals(UnityPlayerActivity.class.getName(), TeaAgent.getResumedPage());

        run.server.registerAccount("player01", "secret123");
        run.server.addRealName("player01", "张三", "110101199001011234");
        ViewGroup content = run.game.findViewById(android.R.id.content);
        int views = content.getChildCount();
        run.login("player01", "secret123");
        // After the full login flow, Tea's user id is the same id that the user plug-in reports.
        assertEquals(run.user.getUserId(), TeaAgent.getUserUniqueID());
        assertEquals(views + 1, content.getChildCount());  // the float ball
        // Destroying the activity must clear the float ball manager and remove its view, so the
        // child count falls back to its value before login.
        run.gameController.pause().stop().destroy();
        assertNull(JaldaroManager.mFloatballManager);
        assertEquals(views, content.getChildCount());
    }

    /**
     * Fails the test unless the latest dialog is a permission dialog that is still showing.
     */
    private JaldaroPermissionDialog permissionDialog() {
        assertTrue(ShadowDialog.getLatestDialog() instanceof JaldaroPermissionDialog);
        JaldaroPermissionDialog dialog = (JaldaroPermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void permissionAskedAtInitAndTheDeviceIdReadOnceGranted() {
        TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The phone's device id is set before start, so the SDK can read it only once permission
        // is granted.
        Shadows.shadowOf(phone).setDeviceId("861234567890123");
        run = GameRun.start();
        JaldaroPermissionDialog dialog = permissionDialog();
        assertEquals("000000", JaldaroConstant.deviceId);
        dialog.findViewById(JaldaroUtil.getId(run.game, "btn_confirm")).performClick();
        assertFalse(dialog.isShowing());

        // Confirming the dialog makes the activity request permissions with request code 1, and
        // the list includes storage write.
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(run.game).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // The permissions are granted on the application as well as in the result delivered to the
        // activity, so both agree.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        run.game.onRequestPermissionsResult(1, asked.requestedPermissions, granted);
        assertEquals("861234567890123", JaldaroConstant.deviceId);
    }

    @Test
    public void permissionRefusedLeavesTheDeviceIdAndTheGameClosesCleanly() {
        run = GameRun.start();
        JaldaroPermissionDialog dialog = permissionDialog();
        // Cancelling requests no permission, and the device id keeps its value from before the
        // dialog.
        dialog.findViewById(JaldaroUtil.getId(run.game, "btn_cancel")).performClick();
        assertFalse(dialog.isShowing());
        assertNull(Shadows.shadowOf(run.game).getLastRequestedPermission());
        assertEquals("000000", JaldaroConstant.deviceId);
        run.gameController.pause().stop().destroy();  // before any login: no float ball to close
        assertNull(JaldaroManager.mFloatballManager);
    }
}
