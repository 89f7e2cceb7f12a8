/*
 * Covers the game's logout, account switch, exit and role reports. Each test starts a GameRun with
 * player01 registered and given a real name. Results are read from four places: the game's
 * messages, the saved "syfl_user" preferences, static SDK state such as the session id, and the
 * server's request log. Role reports are followed through the log lines tagged RenvorioSDK. The
 * exit test installs NoExit so that System.exit throws instead of ending the JVM.
 */
package com.renvorio.channel.gamecalls;

import static org.junit.Assert.*;
import static sdkrun.GameRun.*;

import android.app.AlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.elbedex.renvorio.component.RenvorioSwitchLogin;
import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.Map;

import sdkrun.GameRun;

/** Issue 10: the game's logout, account switch, exit and role reports, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    private static final String LOGGED_OUT = "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)";
    private static final String LOGOUT_FAILED = "MCGClientUserCallback.logoutFailCallback(注销账号失败)";
    private static final String GAMEROLE = "api/uc/submit-gamerole", PLAYUP = "api/sdk/user-playup";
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
     * A cleared value reads back as "", which the logout checks rely on.
     */
    private String saved(String key) {
        return JaldaroSharedPreferencesControl.getData(run.game, "syfl_user", key);
    }

    @Test
    public void logoutClearsTheSessionAndALogoutWhenNotLoggedInFails() {
        run.login("player01", "secret123");
        assertNotNull(JaldaroManager.mFloatballManager);
        run.user.logout();
        waitFor("the logout result", () -> UnityPlayer.messages.size() == 3);
        assertEquals(LOGGED_OUT, UnityPlayer.messages.get(2));
        assertEquals("", saved("session_id"));
        assertEquals("", saved("uid"));
        assertNull(JaldaroConstant.sessionId);
        // A logout also drops the float ball manager.
        assertNull(JaldaroManager.mFloatballManager);

        run.user.logout();  // nobody logged in: refused at once ("未登录"), nothing sent
        idle();
        assertEquals(LOGOUT_FAILED, UnityPlayer.messages.get(3));
        // Only the first logout reached the server; the second was refused locally.
        assertEquals(1, run.server.requestCount("api/uc/user-logout"));
    }

    @Test
    public void accountSwitchLetsAnotherAccountInAndSwitchLoginLogsItOut() {
        run.server.registerAccount("player02", "secret456");
        run.server.addRealName("player02", "李四", "110101199202021234");
        run.login("player01", "secret123");
        String first = run.user.getUserId();
        run.user.accountSwitch();
        // The switch is reported to the game as a logout, which is the third message.
        waitFor("the switch result", () -> UnityPlayer.messages.size() == 3);
        assertEquals(LOGGED_OUT, UnityPlayer.messages.get(2));

        run.login("player02", "secret456");
        assertEquals("MCGClientUserCallback.loginSuccessCallback(登录成功)", UnityPlayer.messages.get(3));
        assertNotEquals(first, run.user.getUserId());
        String session = JaldaroConstant.sessionId;
        RenvorioSwitchLogin.getInstance().switchLogin();  // the channel's switch: code 13
        waitFor("the switch-login result", () -> UnityPlayer.messages.size() == 5);
        assertEquals(LOGGED_OUT, UnityPlayer.messages.get(4));
        assertFalse(run.server.hasSession(session));
        assertEquals("", saved("session_id"));
        assertNull(JaldaroConstant.uid);
    }

    /** System.exit refused, so the test sees the game end without the JVM ending. */
    private static final class NoExit extends SecurityManager {
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            throw new SecurityException("System.exit(" + status + ")");
        }
    }

    @Test
    public void exitAsksFirstThenLogsOutAndEndsTheGame() {
        run.login("player01", "secret123");
        String session = JaldaroConstant.sessionId;
        run.user.exit();
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出此游戏吗?", Shadows.shadowOf(ask).getMessage().toString());
        // The first dialog only closes; the game keeps running and the session stays valid.
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();  // 取消: only closes
        idle();
        assertFalse(ask.isShowing());
        assertFalse(run.game.isFinishing());
        assertTrue(run.server.hasSession(session));

        run.user.exit();
        idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(ask, confirm);
        System.setSecurityManager(new NoExit());
        try {
            confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();  // 确定
            // The condition is never true, so waitFor keeps the loop running. The test expects the
            // exit call's SecurityException to surface through it, carrying status 0.
            SecurityException exit = assertThrows(SecurityException.class, () -> waitFor("the exit", () -> false));
            assertEquals("System.exit(0)", exit.getMessage());
        } finally {
            // The manager is removed even when the checks fail, so later tests can end normally.
            System.setSecurityManager(null);
        }
        assertTrue(run.game.isFinishing());
        assertFalse(run.server.hasSession(session));
        assertNull(JaldaroConstant.sessionId);
    }

    /**
     * Levels are sent as strings, and the role id and server stay the same across calls.
     */
    private void submit(String type, int level) {
        JSONObject role = new JSONObject();
        role.put("Data_Type", type);
        role.put("Role_Id", "r7");
        role.put("Role_Name", "勇者");
        role.put("Role_Level", String.valueOf(level));
        role.put("Server_Id", "3");
        role.put("Server_Name", "三区");
        run.user.SubmitData(role);
    }

    private static long logged(String msg) {
        // Counts only log lines with exactly this message under the SDK's tag.
        return ShadowLog.getLogsForTag("RenvorioSDK").stream().filter(l -> l.msg.equals(msg)).count();
    }

    @Test
    public void eachReportedRoleEventGoesToTheGatewayThenTheAccountServer() {
        submit("Enter_Server", 1);  // before login the gateway knows no such player: only logged
        waitFor("the gateway's refusal", () -> logged("UserRoleUp用户不存在，请先登录") == 1);
        assertEquals(0, run.server.requestCount(GAMEROLE));

        run.login("player01", "secret123");
        waitFor("the gateway's login report", () -> run.server.lastRequest("api/sdk/user-clientup") != null);
        String[] types = {"Create_Role", "Enter_Server", "Choose_Server", "Role_Level_Up", "Rename_Pet", "Exit_Game"};
        int reported = 0;
        // Levels 1 to 6 pair with the six types. Levels 3 and 5 are skipped, so reported becomes
        // 1, 2, 3 and 4 at levels 1, 2, 4 and 6. n is a fresh final copy for the lambda.
        for (int level = 1; level <= types.length; level++) {
            submit(types[level - 1], level);
            if (level == 3 || level == 5) continue;  // Choose_Server and unknown types are not reported
            int n = ++reported;
            waitFor("result " + n + " at the game", () -> logged("上报角色成功") == n);
        }
        // The gateway got the four reported types plus the refusal before login; the account
        // server got only the four.
        assertEquals(5, run.server.requestCount(PLAYUP));  // with the refused one
        assertEquals(4, run.server.requestCount(GAMEROLE));
        Map<String, String> role = run.server.lastRequest(GAMEROLE);
        // The last report is Exit_Game at level 6.
        assertEquals("6", role.get("role_level"));
        assertEquals("三区", role.get("server_name"));
        assertEquals("r7", role.get("role_id"));
        Map<String, String> gateway = run.server.lastRequest(PLAYUP);
        assertEquals(run.user.getUserId(), gateway.get("uid"));
        assertEquals("6", gateway.get("role_level"));
        assertEquals(0, logged("上报角色失败"));
    }
}
