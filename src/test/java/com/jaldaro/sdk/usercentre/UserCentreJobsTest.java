/*
 * Drives the user centre the way a player does: each test builds a UserCentre for an account and
 * its real-name state, opens the main activity, taps views by their resource names, and then
 * checks what is shown, what the server recorded and what the game was told. The field uc holds
 * the UserCentre for the current test, and stop() releases it afterwards; main holds the activity
 * opened most recently, and the helpers replace it. The race tests lock uc.server so that the back
 * end answers only after the page has been left. They then use settled() to wait until the SDK's
 * thread pool has run every task it was given.
 */
package com.jaldaro.sdk.usercentre;

import static com.jaldaro.sdk.usercentre.UserCentre.*;
import static org.junit.Assert.*;
import static sdkrun.GameRun.idle;
import static sdkrun.GameRun.next;
import static sdkrun.GameRun.waitFor;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroMainActivity;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroMyExecutorService;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Jobs 42-61 and 63: the float ball and the user centre, as a player uses them, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreJobsTest {
    /**
     * The message the game receives when the session ends. Both the password-change test and the
     * switch-login test wait for it.
     */
    private static final String SWITCHED = "MCGClientUserCallback.logoutSuccessCallback(注销账号成功)";
    private UserCentre uc;
    private JaldaroMainActivity main;

    /**
     * Each open() or sub() call replaces uc, so only the last UserCentre a test made is stopped. A
     * test that failed before it made one leaves uc null, and nothing is stopped.
     */
    @After
    public void stop() {
        if (uc != null) uc.stop();
    }

    /**
     * Uses a verified account for PHONE and stores both the UserCentre and its activity in fields,
     * so later taps and stop() act on them.
     */
    private JaldaroMainActivity open() {
        uc = new UserCentre(PHONE, true);
        return main = uc.open();
    }

    /**
     * Opens a fresh user centre for the given account and taps one row. It then returns the page
     * that row placed under "personal_content", because every sub-page in these tests is looked up
     * there.
     */
    private View sub(String account, boolean verified, String row) {
        uc = new UserCentre(account, verified);
        tap(main = uc.open(), row);
        return uc.page("personal_content");
    }

    @Test
    public void floatBallOpensTheUserCentreAndHidesWhileItIsOpen() {
        uc = new UserCentre(PHONE, true);
        assertNotNull("shown once in the game", uc.ball());
        main = uc.open();
        assertNull("hidden while the user centre is open", uc.ball());
        assertEquals(View.VISIBLE, v(main, "img_news_red_dot").getVisibility());   // the welcome notice is unread
        main.sendBroadcast(new Intent("com.gasMain"));   // no count: none unread
        idle();
        assertEquals(View.GONE, v(main, "img_news_red_dot").getVisibility());
        tap(main, "port_back");
        assertTrue(main.isFinishing());
        // The ball only comes back after the activity is destroyed through its lifecycle;
        // finishing it is not enough.
        uc.controller.pause().stop().destroy();
        assertNotNull("shown again once it closes", uc.ball());
    }

    @Test
    public void userCentreRecreatedShowsOnePage() {
        tap(open(), "news_layout");
        // recreate() hands back a new activity instance, so both uc.main and main must point at it
        // before any lookup.
        main = uc.main = uc.controller.recreate().get();
        idle();
        ViewGroup content = v(main, "content");
        int shown = 0;
        // Only visible children are counted, so a recreated activity that made several pages
        // visible at once would fail with a count above 1.
        for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        assertEquals(1, shown);
    }

    /** Runs the main looper until the SDK's requests so far are answered and their replies handled. */
    private static void settled() {
        // The cast is needed because the task counts exist only on ThreadPoolExecutor. Completed
        // equals total only once nothing submitted is still queued or running; for example, with 5
        // tasks submitted and 3 finished, the wait goes on.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) JaldaroMyExecutorService.getExecutorService();
        waitFor("the replies", () -> pool.getCompletedTaskCount() == pool.getTaskCount());
    }

    @Test
    public void pagesLeftBeforeTheirReplyCloseQuietly() {
        uc = new UserCentre(PHONE, true);
        // While the test holds this lock, the back end cannot answer. The start request and the
        // teardown both happen before any reply arrives.
        synchronized (uc.server) {   // the back end answers only once the user has left
            uc.start();
            uc.controller.pause().stop().destroy();
        }
        // Once the lock is released, the replies reach an activity that has already been
        // destroyed. settled() waits until they have been handled.
        settled();
        main = uc.open();
        synchronized (uc.server) {
            tap(main, "rl_my_trumpet");
            main.onBackPressed();   // the sub-accounts page
            idle();
        }
        settled();
        // No sub-account page may be left over after its reply arrived late.
        assertEquals(0, uc.pages("personal_content"));
    }

    @Test
    public void floatBallOpensTheLoginScreenOnceTheSessionHasGone() {
        uc = new UserCentre(PHONE, true);
        // After this call the account's session is no longer valid. The role report below
        // therefore fails, and the SDK drops its session id.
        uc.server.expireSessions(PHONE);
        uc.run.user.SubmitData(JSONObject.parseObject("{\"Data_Type\":\"Enter_Server\",\"Role_Id\":\"r7\","
                + "\"Role_Name\":\"勇者\",\"Role_Level\":\"1\",\"Server_Id\":\"3\",\"Server_Name\":\"三区\"}"));
        waitFor("the SDK to drop the session", () -> JaldaroConstant.sessionId == null);   // the report got "400"
        // performClick() returns true only when a click listener ran.
        assertTrue(uc.ball().performClick());
        next(JaldaroLoginActivity.class);
    }

    @Test
    public void profileShowsTheAccount() {
        uc = new UserCentre(PHONE, true);
        uc.server.addCash(PHONE, 1234);
        uc.server.setAnnouncement("新服开启", "<p>欢迎</p>");
        main = uc.open();
        assertEquals(PHONE, text(main, "tv_id"));
        assertEquals(PHONE, text(main, "tv_nickname"));
        assertEquals("VIP 0", text(main, "tv_vip"));
        // The 1234 added is shown as "12.34", which is the amount divided by 100 and shown with
        // two decimals.
        assertEquals("12.34", text(main, "tv_my_wallet"));
        // Only the first three and last four digits of the bound number are shown.
        assertEquals("138****5678", text(main, "tv_mobile"));
        assertEquals("已认证", text(main, "tv_authentication"));
        assertEquals("新服开启", text(main, "tv_horse_lamp"));
        waitFor("the avatar", () -> ((ImageView) v(main, "iv_avatar")).getDrawable() != null);
    }

    @Test
    public void nicknameChanges() {
        tap(open(), "iv_edit_nickname");
        says(main, "tv_modify", "修改成功", "edit_nickname", "风之子");
        assertEquals("风之子", text(main, "tv_nickname"));
        // Checking the server record as well as the label shows that the new nickname reached the
        // back end, not only the screen.
        assertEquals("风之子", uc.server.userInfo(PHONE).get("nickname"));
    }

    @Test
    public void giftBagOpensAndBackPopsItBeforeClosingTheUserCentre() {
        View page = sub(PHONE, true, "tv_gift_bag");
        assertEquals("礼包", text(page, "tv_title"));
        assertTrue(webPage(page).contains("账号 " + PHONE));
        // The first Back pops the gift page, and the user centre stays open; the second Back
        // finishes the activity.
        main.onBackPressed();
        idle();
        assertEquals(0, uc.pages("personal_content"));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void downloadAppShowsTheDownloadPage() {
        assertTrue(webPage(sub(PHONE, true, "tv_download_app")).contains("下载平台App"));
    }

    @Test
    public void featuresNotYetOpenSaySo() {
        // None of these three rows opens anything; each only shows the same message.
        open();
        for (String row : new String[] {"tv_cash_coupon", "tv_vip_privilege", "rl_account_recharge"})
            says(main, row, "敬请期待");
    }

    @Test
    public void subAccountsAreListedAddedAndRenamed() {
        View page = sub(PHONE, true, "rl_my_trumpet");
        ListView list = v(page, "listview");
        // The adapter is set only after the reply arrives, so the wait covers both a null adapter
        // and an empty list. The one row is the current sub-account.
        waitFor("the list", () -> list.getAdapter() != null && list.getCount() == 1);
        assertEquals("小号1[当前]", text(list.getAdapter().getView(0, null, list), "tv_trumpet_name"));
        tap(page, "tv_add_trumpet");
        Dialog add = dialog();
        says(add, "tv_add", "添加成功", "edit_trumpet_name", "小号2");
        waitFor("two sub-accounts", () -> list.getCount() == 2);
        // A successful add closes its dialog.
        assertFalse(add.isShowing());
        // Each list row is built again through getView, and the tap goes to that row's edit icon.
        tap(list.getAdapter().getView(1, null, list), "img_edit");
        says(dialog(), "tv_modify", "修改成功", "edit_trumpet_name", "战士号");
        waitFor("the new name", () -> text(list.getAdapter().getView(1, null, list), "tv_trumpet_name").equals("战士号"));
    }

    /**
     * The code must be sent before it is read. lastSmsCode only has a value after the tv_code step
     * has reached the server.
     */
    private void bindPhone(String phone) {
        View page = uc.page("personal_content");
        says(page, "tv_code", "发送成功", "edit_mobile", phone);
        says(page, "tv_mobile_binding", "绑定成功", "edit_code", uc.server.lastSmsCode(phone));
    }

    @Test
    public void phoneIsBound() {
        sub("player01", true, "rl_mobile_authentication");
        bindPhone("13900001111");
        // After a bind, the profile is fetched again, so the masked number only appears once that
        // reply arrives.
        waitFor("the profile to reload", () -> text(main, "tv_mobile").equals("139****1111"));
        // A successful bind closes its own page.
        assertEquals(0, uc.pages("personal_content"));
        assertEquals("13900001111", uc.server.userInfo("player01").get("mobile"));
    }

    @Test
    public void phoneIsReplaced() {
        open();
        // After the phone is unbound, the server stores an empty mobile field. The page returned
        // offers the choice between changing and unbinding.
        View choice = uc.unbindPhone();
        assertEquals("", uc.server.userInfo(PHONE).get("mobile"));
        tap(choice, "tv_change_mobile");
        // Choosing to change the number replaces the choice page with a new one, on which the bind
        // steps below run.
        assertNotSame(choice, uc.page("personal_content"));
        bindPhone("13900002222");
        waitFor("the profile to reload", () -> text(main, "tv_mobile").equals("139****2222"));
        assertEquals(0, uc.pages("personal_content"));
    }

    @Test
    public void accountGetsAUsernameAfterUnbindingItsPhone() {
        open();
        tap(uc.unbindPhone(), "tv_untying_mobile");
        View page = uc.page("personal_content");
        // The page sends check-unbind when it opens. The username is filled in only after that
        // request, so the reply cannot overwrite the field.
        waitFor("the account check", () -> uc.server.lastRequest("api/uc/check-unbind") != null);
        fill(page, "edit_username", "player99");
        tap(page, "tv_next_step");
        // The page confirms the new username before the profile reload updates tv_id.
        waitFor("the new name", () -> text(page, "tv_username").equals("您的用户名为：player99"));
        waitFor("the profile to reload", () -> text(main, "tv_id").equals("player99"));
        tap(page, "tv_ok");
        assertEquals(0, uc.pages("personal_content"));
    }

    @Test
    public void realNameIsVerified() {
        uc = new UserCentre(PHONE, false);
        assertEquals("未认证", text(main = uc.open(), "tv_authentication"));
        tap(main, "rl_real_name_authentication");
        // After success the profile reloads, the page closes, and the server stores the real name.
        says(uc.page("personal_content"), "tv_confirm", "认证成功", "edit_name", "李四", "edit_code", "110101199001011234");
        waitFor("the profile to reload", () -> text(main, "tv_authentication").equals("已认证"));
        assertEquals(0, uc.pages("personal_content"));
        assertEquals("李四", uc.server.userInfo(PHONE).get("real_name"));
    }

    @Test
    public void spendingRecordsShowTheAccountsPage() {
        assertTrue(webPage(sub(PHONE, true, "rl_cost_detail")).contains("暂无充值记录"));
    }

    @Test
    public void passwordChangeEndsTheSessionAndTheNewOneLogsIn() {
        View page = sub(PHONE, true, "tv_change_password");
        says(page, "tv_confir_modify", "修改成功",
                "edit_old_password", PW, "edit_new_password", "newpass99", "edit_confir_password", "newpass99");
        // A password change finishes the user centre at once. The game is then told the session
        // ended, and the ball stays hidden until a login with the new password.
        assertTrue(main.isFinishing());
        waitFor("the game to hear of it", () -> UnityPlayer.messages.contains(SWITCHED));
        assertNull(uc.ball());
        assertTrue(uc.server.passwordMatches(PHONE, "newpass99"));
        uc.run.login(PHONE, "newpass99");
        assertNotNull(uc.ball());
    }

    /** Taps the button and presses Back while the test holds the server (its lock), then lets the reply come to the page that has gone. */
    private void leaveBeforeTheReply(View page, String button, String path) {
        int asked = uc.server.requestCount(path);
        synchronized (uc.server) {
            tap(page, button);
            main.onBackPressed();
            idle();
        }
        waitFor("the request", () -> uc.server.requestCount(path) > asked);
        settled();
        assertEquals(0, uc.pages("personal_content"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void accountPagesLeftBeforeTheServerAnswersLetTheUserCentreRunOn() {
        View page = sub(PHONE, false, "rl_real_name_authentication");
        fill(page, "edit_name", "李四", "edit_code", "110101199001011234");
        leaveBeforeTheReply(page, "tv_confirm", "api/uc/register-realauth");
        // Each step reuses the same activity, so this shows that a page left before its reply does
        // not stop the next page from working.
        tap(main, "tv_change_password");
        fill(page = uc.page("personal_content"), "edit_old_password", PW, "edit_new_password", "newpass99", "edit_confir_password", "newpass99");
        leaveBeforeTheReply(page, "tv_confir_modify", "api/uc/user/pwd-update");
        tap(uc.unbindPhone(), "tv_untying_mobile");
        page = uc.page("personal_content");
        waitFor("the account check", () -> uc.server.lastRequest("api/uc/check-unbind") != null);
        fill(page, "edit_username", "player99");
        leaveBeforeTheReply(page, "tv_next_step", "api/uc/replace-account");
        // The username step changes the account, so the user centre is closed and opened again to
        // show the new state.
        uc.controller.pause().stop().destroy();
        tap(main = uc.open(), "rl_mobile_authentication");   // no phone now: bind one
        says(page = uc.page("personal_content"), "tv_code", "发送成功", "edit_mobile", PHONE);
        fill(page, "edit_code", uc.server.lastSmsCode(PHONE));
        leaveBeforeTheReply(page, "tv_mobile_binding", "api/uc/user/mobile-change");
        uc.controller.pause().stop().destroy();
        main = uc.open();
        leaveBeforeTheReply(uc.unbindPhone(), "tv_untying_mobile", "api/uc/check-unbind");   // a username: is_mobile 0
    }

    @Test
    public void switchLoginEndsTheSessionAndOpensTheLoginScreen() {
        uc = new UserCentre(PHONE, true);
        // The session id is captured before the tap, because switching clears
        // JaldaroConstant.sessionId.
        String session = JaldaroConstant.sessionId;
        tap(main = uc.open(), "tv_switch_login");
        assertTrue(main.isFinishing());
        next(JaldaroLoginActivity.class);
        waitFor("the game to hear of it", () -> UnityPlayer.messages.contains(SWITCHED));
        assertFalse(uc.server.hasSession(session));
        assertNull(uc.ball());
    }

    @Test
    public void welfareTabShowsTheWelfarePage() {
        uc = new UserCentre(PHONE, true);
        uc.server.addCash(PHONE, 500);
        tap(main = uc.open(), "welfare_layout");
        // The 500 added is shown as "5.00" on the welfare page.
        assertTrue(webPage(uc.page("content")).contains("平台币余额：5.00"));
        // The first reply is handled before more cash is added, so it cannot be confused with the
        // reload. 500 plus 100 gives 600, which is shown as "6.00".
        settled();
        uc.server.addCash(PHONE, 100);
        tap(main, "personal_layout");   // shown again: the profile reloads
        waitFor("the new balance", () -> text(main, "tv_my_wallet").equals("6.00"));
    }

    /**
     * Sends one DOWN, then ten MOVE events spaced 10 ms apart, then an UP at 120 ms. x stays at
     * 50. From 300 to 0, each MOVE is 30 pixels further up, ending at 0.
     */
    private static void swipe(View list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, fromY + (toY - fromY) * i / 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, toY, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the list's fling runs out
    }

    private static int rows(ListView list) {
        // Counts only data rows. For example, 10 notices with one header and one footer give
        // getCount() 12 and rows 10.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private ListView messages() {
        tap(main = uc.open(), "news_layout");
        return v(uc.page("content"), "list_view");
    }

    @Test
    public void messagesLoadPageByPageAndRefresh() {
        uc = new UserCentre(PHONE, true);
        // The 11 added notices plus the one the account starts with make 12. The first page holds
        // 10, and the next page brings the total to 12.
        for (int i = 1; i <= 11; i++) uc.server.addNotice(PHONE, "活动" + i, "内容" + i);
        ListView list = messages();
        waitFor("the first page", () -> rows(list) == 10);
        // Notices are listed newest first, so the last one added is the first data row.
        assertEquals("活动11", text(list.getChildAt(1), "tv_news_title"));
        swipe(list, 300, 0);   // to the end: the next page
        waitFor("the next page", () -> rows(list) == 12);
        swipe(list, 0, 600);   // back to the top,
        // The first swipe scrolls back to the top. Only the second, a pull down from the top,
        // reloads from the start and leaves a single page of 10.
        swipe(list, 100, 600);   // then pulled down: from the start again
        waitFor("the first page again", () -> rows(list) == 10);
    }

    @Test
    public void messagesOpenOneAtATimeAndAreMarkedRead() {
        uc = new UserCentre(PHONE, true);
        uc.server.addNotice(PHONE, "维护公告", "今晚维护");
        ListView list = messages();
        // The two rows are the added notice and the notice the account starts with.
        waitFor("the list", () -> rows(list) == 2);
        tap(list.getChildAt(1), "rl_show_area");
        tap(list.getChildAt(2), "rl_show_area");
        // Each opened notice is marked read on the server, so the unread count reaches "0" only
        // after both taps.
        waitFor("both marked read", () -> "0".equals(uc.server.userInfo(PHONE).get("unread")));
        waitFor("the red dot to go", () -> v(main, "img_news_red_dot").getVisibility() == View.GONE);
        assertEquals(View.GONE, v(list.getChildAt(1), "ll_hide_area").getVisibility());
        assertEquals(View.VISIBLE, v(list.getChildAt(2), "ll_hide_area").getVisibility());
        assertEquals("今晚维护", text(list.getChildAt(1), "tv_detail_content"));
    }

    @Test
    public void specialAreaShowsTheNoticeAndItsEntriesAreNotYetOpen() {
        tap(open(), "special_area_layout");
        View page = uc.page("content");
        assertEquals("欢迎来到游戏中心，祝您游戏愉快！", text(page, "tv_horse_lamp"));
        for (String entry : new String[] {"tv_game_information", "tv_game_strategy", "tv_game_community", "tv_game_share"})
            says(page, entry, "敬请期待");
    }

    private static String started() {
        // getNextStartedActivity removes the intent it returns, so each call sees only starts
        // after the previous call. null means no activity was started, as after the ll_wechat tap.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return intent == null ? null : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void customerServiceShowsTheServersEntriesAndContactsSupport() {
        tap(open(), "customer_service_layout");
        View page = uc.page("content");
        waitFor("the entries", () -> text(page, "tv_download_title").equals("下载App"));
        assertEquals("612345678", text(page, "tv_qqgroup_explain"));
        assertEquals("在线客服", text(page, "tv_qq_support"));
        assertEquals("v 3.0.0 release", text(page, "tv_edition"));
        tap(page, "ll_chat_team");
        // The group entry opens a VIEW intent whose URI carries the group number shown on the
        // page.
        assertTrue(started().matches(Intent.ACTION_VIEW + " mqqapi://.*uin=612345678"));
        tap(page, "ll_chat_support");
        assertEquals(Intent.ACTION_VIEW + " mqqwpa://im/chat?chat_type=wpa&uin=800012345", started());
        tap(page, "ll_wechat");
        assertNull(started());
        tap(page, "ll_download_app");
        // The download entry and the problem entry each place a web page under
        // customer_service_content. Back removes each one without closing the user centre.
        assertTrue(webPage(uc.page("customer_service_content")).contains("下载平台App"));
        main.onBackPressed();
        idle();
        tap(page, "ll_problem");
        assertTrue(webPage(uc.page("customer_service_content")).contains("<form method=\"post\""));
        main.onBackPressed();
        idle();
        assertEquals(0, uc.pages("customer_service_content"));
        assertFalse(main.isFinishing());
    }
}
