/*
 * Runs the sub-account flow under Robolectric against a GameRun whose server has one registered
 * account. Most tests log in through the login screen, land on the sub-account list, and then add,
 * pick or leave a sub-account. They check what the game hears through UnityPlayer.messages, which
 * dialog shows, and what the server recorded. The helpers wait on the main looper until a screen,
 * adapter or dialog appears. trumpets() must therefore return before row, enter or a click acts on
 * the list. stop() closes the game's activity before the run itself stops.
 */
package com.jaldaro.sdk.account;

import static org.junit.Assert.*;
import static sdkrun.GameRun.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldaro.sdk.JaldaroAddTRumpetActivity;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroTrumpetActivity;
import com.jaldaro.sdk.custom.JaldaroNoticeDialog;
import com.jaldaro.sdk.custom.JaldaroRealNameDialog;
import com.jaldaro.sdk.custom.JaldaroTrumpetExplainDialog;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.Permission;
import java.util.Base64;

import sdkrun.GameRun;

/** Jobs 25-30 and 69: choosing a sub-account and the checks made on entering the game. */
@RunWith(RobolectricTestRunner.class)
public class SubAccountTest {
    /**
     * The exact callback strings the SDK sends the game on login success and failure. Tests
     * compare them as whole entries of UnityPlayer.messages, so any change to the SDK's text must
     * be matched here.
     */
    private static final String LOGIN_OK = "MCGClientUserCallback.loginSuccessCallback(登录成功)";
    private static final String LOGIN_FAIL = "MCGClientUserCallback.logoutFailCallback(登录失败)";
    /**
     * Made fresh by start() for each test. Every helper and test reaches the server, the game
     * activity and the user API through it.
     */
    private GameRun run;

    @Before
    public void start() {
        run = GameRun.start();
        run.server.registerAccount("player01", "secret123");
    }

    @After
    public void stop() {
        // The game activity is paused, stopped and destroyed before run.stop(), so its float ball
        // is removed while the run still exists.
        run.gameController.pause().stop().destroy();   // the game closes: its float ball goes
        run.stop();
    }

    /** Logs in through the login screen; returns the sub-account screen once its list shows. */
    private JaldaroTrumpetActivity trumpets() {
        // Asks the SDK to log in, then lets idle() start the login screen. The fields are filled
        // by resource-id name, and the method waits for that screen to finish before taking the
        // next activity.
        run.user.login();
        idle();
        JaldaroLoginActivity login = next(JaldaroLoginActivity.class);
        type(login, "edtxt_name", "player01");
        type(login, "edtxt_password", "secret123");
        click(login, "btn_login");
        waitFor("login", login::isFinishing);
        return listed(next(JaldaroTrumpetActivity.class));
    }

    private static JaldaroTrumpetActivity listed(JaldaroTrumpetActivity t) {
        ListView list = view(t, "trumpet_listview");
        // The adapter is set only once the sub-account list has arrived, so without this wait
        // row() and enter() would read a null adapter.
        waitFor("the sub-account list", () -> list.getAdapter() != null);
        return t;
    }

    private static String row(JaldaroTrumpetActivity t, int i) {
        ListView list = view(t, "trumpet_listview");
        // Builds row i fresh from the adapter instead of reading an on-screen child, so it works
        // before the ListView has laid out. An index past the adapter's size fails inside the
        // adapter.
        return ((TextView) in(list.getAdapter().getView(i, null, list), "trumpet_name")).getText().toString();
    }

    private static void enter(JaldaroTrumpetActivity t, int i) {
        ListView list = view(t, "trumpet_listview");
        // Passes i as both position and id, so the click listener gets the same number whichever
        // one it reads.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    private static <V extends View> V in(View root, String id) {
        // Resolves the id by name through the root's context and searches only below root. An
        // unknown name gives null, and the generic cast is unchecked.
        return root.findViewById(com.jaldaro.sdk.util.JaldaroUtil.getId(root.getContext(), id));
    }

    /** The last shown dialog of this class that is still showing. */
    private static <D extends Dialog> D dialog(Class<D> cls) {
        waitFor(cls.getSimpleName(), () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> cls.isInstance(d) && d.isShowing()));
        // The wait above guarantees one match, so get() cannot fail. reduce keeps the last match,
        // so when two dialogs of the class are showing, the newer one wins.
        return cls.cast(ShadowDialog.getShownDialogs().stream().filter(d -> cls.isInstance(d) && d.isShowing()).reduce((a, b) -> b).get());
    }

    private static void clickIn(Dialog d, String id) {
        // performClick returns false when the view has no click listener, so the assert fails with
        // the id as its message. idle() then runs whatever the listener posted.
        assertTrue(id, in(d.getWindow().getDecorView(), id).performClick());
        idle();
    }

    private boolean floatBallShown() {
        ViewGroup content = run.game.findViewById(android.R.id.content);
        // Checks only the direct children of the content frame. It matches the float ball by
        // class-name suffix because that class is nested, and a ball that is attached but not
        // shown counts as absent.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getClass().getName().endsWith("FloatBallManager$FloatBall") && content.getChildAt(i).isShown()) return true;
        return false;
    }

    @Test
    public void addSubAccountThenEnterTheGameWithIt() {
        run.server.addRealName("player01", "张三", "110101199001011234");
        JaldaroTrumpetActivity t = trumpets();
        // A newly registered account already has one sub-account, which is the first row.
        assertEquals("小号1", row(t, 0));
        click(t, "add_trumpet");
        // Tapping add finishes this list screen, so after adding, a new list screen is taken with
        // next() instead of reusing t.
        assertTrue(t.isFinishing());
        JaldaroAddTRumpetActivity add = next(JaldaroAddTRumpetActivity.class);
        type(add, "edit_trumpet_name", "小号二");
        click(add, "btn_add");
        waitFor("adding", add::isFinishing);
        assertEquals("添加成功", toast());
        t = listed(next(JaldaroTrumpetActivity.class));
        assertEquals("小号二", row(t, 1));
        enter(t, 1);
        waitFor("entering the game", t::isFinishing);
        // The user_play_id sent with the last assist request must be the id the user API now
        // reports, which ties the chosen sub-account to the login.
        assertEquals(run.server.lastRequest("api/uc/inter/assist").get("user_play_id"), run.user.getUserId());
        assertTrue(UnityPlayer.messages.contains(LOGIN_OK));
    }

    @Test
    public void enteringShowsFloatBallAndAnnouncement() {
        run.server.addRealName("player01", "张三", "110101199001011234");
        run.server.setAnnouncement("开服公告", "<p>今晚八点开新服</p>");
        enter(trumpets(), 0);
        JaldaroNoticeDialog notice = dialog(JaldaroNoticeDialog.class);
        assertEquals("开服公告", ((TextView) in(notice.getWindow().getDecorView(), "notice_title")).getText().toString());
        // The announcement alone does not show that the real-name check ran, so the server's
        // record of that request is checked as well.
        assertNotNull(run.server.lastRequest("api/uc/check-realauth"));
        assertTrue(floatBallShown());
        clickIn(notice, "confirm");
        assertFalse(notice.isShowing());
    }

    @Test
    public void forcedRealNameCompletedAtLogin() {
        run.server.setAnnouncement("开服公告", "<p>今晚八点开新服</p>");
        JaldaroTrumpetActivity t = trumpets();
        enter(t, 0);
        JaldaroRealNameDialog d = dialog(JaldaroRealNameDialog.class);
        clickIn(dialog(JaldaroNoticeDialog.class), "confirm");   // the announcement read: the real name is still asked
        // Entering waits on the real-name form, so the list screen stays open while the form is
        // up, even after the announcement is closed.
        assertFalse(t.isFinishing());
        assertTrue(d.isShowing());
        View root = d.getWindow().getDecorView();
        // An empty submit reports the name first. With a name but no number, the number is
        // reported next, so the name is checked before the number.
        clickIn(d, "iv_complete");
        assertEquals("请输入真实姓名", toast());
        ((EditText) in(root, "edit_name")).setText("李四");
        clickIn(d, "iv_complete");
        assertEquals("请输入身份证号码", toast());
        ((EditText) in(root, "edit_num")).setText("110101199203041234");
        clickIn(d, "iv_complete");
        waitFor("verification", t::isFinishing);
        assertEquals("认证成功", toast());
        assertFalse(d.isShowing());
        assertEquals("李四", run.server.userInfo("player01").get("real_name"));
        assertTrue(UnityPlayer.messages.contains(LOGIN_OK));
        String id = Base64.getEncoder().encodeToString("110101199203041234".getBytes());   // as sent
        // No log line under the SDK's tag may hold the identity number in the Base64 form computed
        // above.
        assertTrue(ShadowLog.getLogsForTag("JaldaroSDK").stream().noneMatch(l -> l.msg.contains(id)));
    }

    @Test
    public void realNameRefusedOrClosedKeepsTheGameOut() {
        JaldaroTrumpetActivity t = trumpets();
        enter(t, 0);
        JaldaroRealNameDialog d = dialog(JaldaroRealNameDialog.class);
        ((EditText) in(d.getWindow().getDecorView(), "edit_name")).setText("李四");
        ((EditText) in(d.getWindow().getDecorView(), "edit_num")).setText("12345");
        clickIn(d, "iv_complete");
        // A number of the wrong form is refused, and the list screen finishes instead of entering
        // the game.
        waitFor("refusal", t::isFinishing);
        assertEquals("身份证号码格式不正确", toast());
        assertFalse(d.isShowing());
        assertTrue(UnityPlayer.messages.remove(LOGIN_FAIL));   // the game hears it, once for each try
        t = trumpets();
        enter(t, 0);
        JaldaroRealNameDialog refused = d;
        // Waits for the second entry's dialog to replace the refused one before it is picked up,
        // so the close below acts on the new form.
        waitFor("a new dialog", () -> ShadowDialog.getLatestDialog() != refused);
        d = dialog(JaldaroRealNameDialog.class);
        clickIn(d, "iv_close");
        assertTrue(t.isFinishing());
        assertFalse(UnityPlayer.messages.contains(LOGIN_OK));
        assertTrue(UnityPlayer.messages.contains(LOGIN_FAIL));
    }

    @Test
    public void realNameCheckFailureReachesTheGame() throws InterruptedException {
        JaldaroTrumpetActivity t = trumpets();
        enter(t, 0);
        for (int i = 0; i < 2000 && run.server.requestCount("api/uc/inter/assist") == 0; i++) Thread.sleep(10);   // entered; the main looper waits
        // Expires the session only after the assist request has reached the server, so the login
        // itself succeeds and the check that follows is what fails.
        run.server.expireSessions("player01");
        waitFor("the check's failure", t::isFinishing);
        assertTrue(UnityPlayer.messages.contains(LOGIN_FAIL));
        assertFalse(UnityPlayer.messages.contains(LOGIN_OK));
    }

    @Test
    public void explainDialogOpensAndCloses() {
        JaldaroTrumpetActivity t = trumpets();
        click(t, "explain_trumpet");
        JaldaroTrumpetExplainDialog d = dialog(JaldaroTrumpetExplainDialog.class);
        clickIn(d, "tv_confirm");
        assertFalse(d.isShowing());
    }

    @Test
    public void addSubAccountChecksAndWaysBack() {
        JaldaroTrumpetActivity t = trumpets();
        click(t, "add_trumpet");
        JaldaroAddTRumpetActivity add = next(JaldaroAddTRumpetActivity.class);
        click(add, "btn_add");
        assertEquals("请输入小号名称", toast());
        type(add, "edit_trumpet_name", "12345678901234567");
        click(add, "btn_add");
        assertEquals("小号昵称长度不能超过16位", toast());
        type(add, "edit_trumpet_name", "小号1");   // taken
        click(add, "btn_add");
        waitFor("refusal", () -> "小号名称已存在".equals(toast()));
        assertTrue(view(add, "btn_add").isEnabled());
        click(add, "back");
        assertTrue(add.isFinishing());
        t = listed(next(JaldaroTrumpetActivity.class));
        click(t, "add_trumpet");
        add = next(JaldaroAddTRumpetActivity.class);
        click(add, "switch_account");
        assertTrue(add.isFinishing() && t.isFinishing());
        next(JaldaroLoginActivity.class);
        t = trumpets();
        click(t, "switch_account");
        assertTrue(t.isFinishing());
        next(JaldaroLoginActivity.class);
    }

    @Test
    public void minorEndsInHealthNotice() {
        // The birth year is this year minus twelve, so the account is a minor whenever the test
        // runs.
        run.server.addRealName("player01", "小明", "110101" + (java.time.LocalDate.now().getYear() - 12) + "0101123X");
        run.login("player01", "secret123");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("健康公告", ((ShadowAlertDialog) org.robolectric.Shadows.shadowOf(d)).getTitle().toString());
        assertFalse(org.robolectric.Shadows.shadowOf(d).isCancelable());
        assertFalse(UnityPlayer.messages.contains(LOGIN_OK));
        SecurityManager before = System.getSecurityManager();
        // A security manager that allows every permission but turns System.exit into a
        // SecurityException carrying the status. The test sees the exit without the JVM ending,
        // and the finally block puts the earlier manager back.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // Reached only if the positive button did not call System.exit.
            fail("the button ends the game");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
