/*
 * Runs the channel plug-in the way the game calls it. Each test starts a GameRun with player01
 * registered and given a real name, and stops it afterwards. The results are checked in three
 * places: the messages the game receives in UnityPlayer.messages, the requests run.server
 * recorded, and the activities or dialogs the SDK opened. The pay tests count requests to the pay
 * report path to tell retries and refusals apart.
 */
package com.renvorio.channel;

import static org.junit.Assert.*;
import static sdkrun.GameRun.*;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.jaldaro.sdk.JaldaroCallBack;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroPayActivity;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import sdkrun.GameRun;

/** Issue 6: the channel plug-in joined, as the game calls it, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class MFSDKTest {
    private static final String INIT = "MCGClientUserCallback.initSuccessCallback(SDK初始化成功)";
    private static final String PAYSYNC = "api/sdk/user-paysync";
    private GameRun run;

    @Before
    public void start() {
        run = GameRun.start();
        run.server.registerAccount("player01", "secret123");
        run.server.addRealName("player01", "张三", "110101199001011234");
    }

    @After
    public void stop() {
        run.stop();
    }

    /**
     * Peeks without removing the intent. waitForStart removes it after the check, so the next wait
     * sees only newer starts.
     */
    private static Intent started() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Waits for the SDK to start an activity of type cls; returns its intent. */
    private static Intent waitForStart(Class<?> cls) {
        waitFor(cls.getSimpleName(), () -> started() != null);
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void initLoginAndLogoutReachTheGame() {
        // Right after start, the game has received only the init message.
        assertEquals(Arrays.asList(INIT), UnityPlayer.messages);
        waitFor("the update check", () -> run.server.lastRequest("api/uc/force-update") != null);
        assertEquals("jd_app_2001", run.server.lastRequest("api/uc/force-update").get("app_id"));

        run.login("player01", "secret123");
        assertEquals("MCGClientUserCallback.loginSuccessCallback(登录成功)", UnityPlayer.messages.get(1));
        // The SDK's session id ends in "|1", and only that literal suffix is removed. For example,
        // "abc|1" becomes "abc", the token the server knows.
        String token = run.user.getSessionId().replaceFirst("\\|1$", "");
        assertTrue(run.server.hasSession(token));
        waitFor("the gateway's login report", () -> run.server.lastRequest("api/sdk/user-clientup") != null);
        Map<String, String> report = run.server.lastRequest("api/sdk/user-clientup");
        assertEquals(run.user.getUserId(), report.get("uid"));
        assertEquals("1", report.get("channel_id"));
        assertEquals("rv_app_1001", report.get("app_id"));
        assertTrue(report.get("info").contains(token));

        run.user.logout();  // through MFLogout
        // Three messages means init, login and logout.
        waitFor("the logout result", () -> UnityPlayer.messages.size() == 3);
        assertEquals("MCGClientUserCallback.logoutSuccessCallback(注销账号成功)", UnityPlayer.messages.get(2));
        assertFalse(run.server.hasSession(token));
        // After logout there is no float ball, so the game's lifecycle can run through to destroy.
        run.gameController.pause().stop().destroy();  // no float ball after logout: the game closes cleanly
    }

    @Test
    public void eachChannelOutcomeReachesTheGamesCallback() {
        // Clearing the list first makes the eight expected messages the only entries.
        UnityPlayer.messages.clear();
        JaldaroCallBack cb = JaldaroConstant.mCallBack;
        cb.JaldaroLoginErrorCallBack("登录失败了");
        cb.JaldaroLogoutSuccessCallBack();
        cb.JaldaroLogoutErrorCallBack("未登录");
        cb.JaldaroPaySuccessCallBack();
        cb.JaldaroPayErrorCallBack("余额不足");
        cb.JaldaroPayClose();
        cb.JaldaroSwitchAccountSuccessCallBack();
        cb.JaldaroSwitchAccountErrorCallBack("网络异常");
        // these only log on the game's side (an exit failure must not end the game)
        cb.JaldaroExitErrorCallBack("取消");
        cb.JaldaroSubmitGameroleSuccessCallBack();
        cb.JaldaroSubmitGameroleErrorCallBack("角色信息不完整");
        cb.JaldaroNotLoginCallBack();
        // Pressing Negative on the exit question adds no message, so the list still has exactly
        // the eight entries from the calls above.
        run.user.exit();  // through MFExit: the channel asks first; 取消 keeps the game
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出此游戏吗?", Shadows.shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList(
                "MCGClientUserCallback.logoutFailCallback(登录失败)",
                "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)",
                "MCGClientUserCallback.logoutFailCallback(注销账号失败)",
                "MCGClientIAPCallback.paySuccessCallback(购买成功)",
                "MCGClientIAPCallback.payFailCallback(支付失败)",
                "MCGClientIAPCallback.payCancelCallback(取消购买)",
                "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)",
                "MCGClientUserCallback.logoutFailCallback(注销账号失败)"), UnityPlayer.messages);
    }

    @Test
    public void reportedPayOpensCheckoutOrLoginAndClosedTopUpOnlyTells() {
        run.login("player01", "secret123");
        waitFor("the gateway's login report", () -> run.server.lastRequest("api/sdk/user-clientup") != null);
        run.buy("G1001");
        Intent checkout = waitForStart(JaldaroPayActivity.class);
        // The price of G1001 reaches checkout as "600.0". The pay report sends the same amount.
        assertEquals("600.0", checkout.getStringExtra("price"));
        assertEquals("G1001", checkout.getStringExtra("extend"));
        assertEquals("600.0", run.server.lastRequest(PAYSYNC).get("amount"));

        run.user.logout();
        // The third message is the logout. After it, a buy opens the login screen instead of
        // checkout.
        waitFor("the logout", () -> UnityPlayer.messages.size() == 3);
        run.buy("G1002");
        waitForStart(JaldaroLoginActivity.class);

        run.server.closeTopUp("1");
        run.buy("G1003");
        waitFor("the closed top-up dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("该渠道充值入口关闭，请联系渠道客服。", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Each of the three buys sent one report. The refused third buy was therefore not sent
        // again.
        assertEquals(3, run.server.requestCount(PAYSYNC));  // no retry
    }

    @Test
    public void failedPayReportIsRetriedThreeTimesThenToasted() {
        // right after init (no login yet), so the gateway knows no such user
        run.buy("G2001");
        waitFor("the toast", () -> toast() != null);
        assertEquals("用户不存在，请先登录", toast());
        // Four reports means the first attempt plus three retries, after which the refusal is
        // shown as a toast. No activity opens, and the game hears nothing.
        assertEquals(4, run.server.requestCount(PAYSYNC));
        assertNull(started());
        assertEquals(Arrays.asList(INIT), UnityPlayer.messages);
    }

    @Test
    public void payIsRefusedWithoutNetworkAndBeforeInit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) run.game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the first buy is refused before any request is sent.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        run.buy("G3001");
        // a channel plug-in that never finished its init: refused (code 3, which the game does not handle)
        Field single = MFSDK.class.getDeclaredField("mInstance");
        single.setAccessible(true);
        Object inited = single.get(null);
        Constructor<MFSDK> fresh = MFSDK.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        single.set(null, fresh.newInstance());
        try {
            run.buy("G3002");
        } finally {
            single.set(null, inited);
        }
        // The sleep and idle give any background work from either buy time to run before the check
        // that no report was sent.
        Thread.sleep(300);
        idle();
        assertEquals(0, run.server.requestCount(PAYSYNC));
        assertEquals(Arrays.asList(INIT), UnityPlayer.messages);
    }
}
