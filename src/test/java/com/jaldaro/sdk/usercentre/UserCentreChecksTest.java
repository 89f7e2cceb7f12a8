/*
 * Each test logs a fresh account into the game through UserCentre and opens one user-centre
 * screen. It then feeds that screen bad input, a lost network or an expired session, and expects a
 * toast. says fills the fields, taps the button and waits for that exact toast. Most tests then
 * ask the server whether the account's data changed. open and sub keep uc and main for the other
 * helpers and for the @After hook.
 */
package com.jaldaro.sdk.usercentre;

import static com.jaldaro.sdk.usercentre.UserCentre.*;
import static org.junit.Assert.*;
import static sdkrun.GameRun.waitFor;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.jaldaro.sdk.JaldaroMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The harmless mistakes each user-centre screen checks, a test a screen, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreChecksTest {
    /**
     * Compared verbatim with the latest toast. The first follows uc.online(false), the second
     * follows server.expireSessions.
     */
    private static final String OFFLINE = "网络异常，请检查网络连接", EXPIRED = "登录已失效，请重新登录";
    private UserCentre uc;
    private JaldaroMainActivity main;

    @After
    public void stop() {
        // uc stays null if the UserCentre constructor threw, and then there is nothing to stop.
        if (uc != null) uc.stop();
    }

    /**
     * Returns only after the profile shows an id.
     */
    private JaldaroMainActivity open(String account, boolean verified) {
        uc = new UserCentre(account, verified);
        return main = uc.open();
    }

    /**
     * Taps a profile row and returns the sub-page it opens, which is the topmost child of
     * personal_content.
     */
    private View sub(String account, boolean verified, String row) {
        tap(open(account, verified), row);
        return uc.page("personal_content");
    }

    @Test
    public void profileSaysWhyItCannotLoad() {
        // start is used rather than open, because an offline profile never loads.
        uc = new UserCentre(PHONE, true);
        uc.online(false);
        main = uc.start();
        shown(OFFLINE);
        uc.online(true);
        tap(main, "tv_download_app");   // nothing to download before the profile has loaded
        assertEquals(0, uc.pages("personal_content"));
        tap(main, "welfare_layout");
        // Switching to another tab and back asks for the profile again, this time online.
        tap(main, "personal_layout");   // shown again: the profile loads
        waitFor("the profile", () -> text(main, "tv_id").equals(PHONE));
        // The first user-centre activity is torn down before a second one is started with the
        // session expired.
        uc.controller.pause().stop().destroy();
        uc.online(true);
        uc.server.expireSessions(PHONE);
        uc.start();
        shown(EXPIRED);
    }

    @Test
    public void nickname() {
        tap(open(PHONE, true), "iv_edit_nickname");
        says(main, "tv_modify", "昵称不能为空", "edit_nickname", "  ");
        // Seventeen characters, one over the limit of 16.
        says(main, "tv_modify", "昵称不能超过16个字符", "edit_nickname", "一二三四五六七八九十一二三四五六七");   // the change's own reply
        uc.online(false);
        says(main, "tv_modify", OFFLINE, "edit_nickname", "风之子");
        // The gift-bag button needs the network too.
        says(main, "tv_gift_bag", OFFLINE);
        // A nickname never saved keeps its default, the phone number.
        assertEquals(PHONE, uc.server.userInfo(PHONE).get("nickname"));
    }

    @Test
    public void subAccounts() {
        open(PHONE, true);
        uc.online(false);
        tap(main, "rl_my_trumpet");
        View page = uc.page("personal_content");
        // Opened offline, the page shows only its retry row.
        assertEquals(View.VISIBLE, v(page, "ll_refresh").getVisibility());
        uc.online(true);
        tap(page, "ll_refresh");
        ListView list = v(page, "listview");
        // The account has one sub-account, and it must be listed before the add and rename dialogs
        // are tried.
        waitFor("the list", () -> list.getAdapter() != null && list.getCount() == 1);
        tap(page, "tv_add_trumpet");
        Dialog add = dialog();
        says(add, "tv_add", "小号昵称不能为空", "edit_trumpet_name", " ");
        // Adding allows 16 characters; renaming allows 24, so 17 and 25 are the rejected lengths.
        says(add, "tv_add", "小号昵称长度不能超过16位", "edit_trumpet_name", "12345678901234567");
        says(add, "tv_add", "小号名称已存在", "edit_trumpet_name", "小号1");
        tap(add, "tv_cancel");
        assertFalse(add.isShowing());
        // The row is built from the adapter, so its edit icon can be tapped without the list being
        // laid out.
        tap(list.getAdapter().getView(0, null, list), "img_edit");
        Dialog rename = dialog();
        says(rename, "tv_modify", "小号昵称不能为空", "edit_trumpet_name", "");
        says(rename, "tv_modify", "小号昵称长度不能超过24位", "edit_trumpet_name", "1234567890123456789012345");
        // The server still counts a single sub-account.
        assertEquals("1", uc.server.userInfo(PHONE).get("sub_accounts"));
    }

    @Test
    public void bindPhone() {
        // player01 has no phone, so this row opens the bind page rather than the replace page.
        View page = sub("player01", true, "rl_mobile_authentication");
        says(page, "tv_code", "请输入手机号");
        says(page, "tv_code", "手机号长度为6-16个字符", "edit_mobile", "12345");
        says(page, "tv_mobile_binding", "请输入验证码", "edit_mobile", "13900001111");
        // A seven-digit code is rejected before the server is asked; a six-digit code still needs
        // one to have been sent.
        says(page, "tv_mobile_binding", "验证码不正确", "edit_code", "1234567");
        says(page, "tv_mobile_binding", "请先获取验证码", "edit_code", "123456");
        uc.online(false);
        says(page, "tv_code", OFFLINE);
        // The mobile stays empty on the server.
        assertEquals("", uc.server.userInfo("player01").get("mobile"));
    }

    @Test
    public void replacePhone() {
        // PHONE is already bound, so this row opens the replace page, which first checks the
        // current phone.
        View page = sub(PHONE, true, "rl_mobile_authentication");
        says(page, "tv_next_step", "请输入验证码");
        says(page, "tv_next_step", "验证码不正确", "edit_code", "1234567");
        says(page, "tv_code", "发送成功");
        // Picks a six-digit code that surely differs from the one sent: 000000, or 000001 if
        // 000000 was sent.
        String wrong = "000000".equals(uc.server.lastSmsCode(PHONE)) ? "000001" : "000000";
        says(page, "tv_next_step", "验证码错误", "edit_code", wrong);
        // After the server rejects the code, the button stays enabled for another try.
        assertTrue(v(page, "tv_next_step").isEnabled());
        assertEquals(PHONE, uc.server.userInfo(PHONE).get("mobile"));
    }

    @Test
    public void newUsername() {
        open(PHONE, true);
        // player02 is registered only so that its name is already taken.
        uc.server.registerAccount("player02", PW);
        tap(uc.unbindPhone(), "tv_untying_mobile");
        View page = uc.page("personal_content");
        // The username page comes up only after the server has been asked whether the phone may be
        // unbound.
        waitFor("the account check", () -> uc.server.lastRequest("api/uc/check-unbind") != null);
        says(page, "tv_next_step", "请输入用户名");
        // Three characters, under the minimum of 6.
        says(page, "tv_next_step", "用户名长度为6-16位", "edit_username", "abc");
        says(page, "tv_next_step", "该用户名已被注册", "edit_username", "player02");
        assertTrue(v(page, "tv_next_step").isEnabled());
    }

    @Test
    public void realName() {
        // The unverified account has forced verification off, so it can reach this page.
        View page = sub(PHONE, false, "rl_real_name_authentication");
        says(page, "tv_confirm", "请输入真实姓名");
        says(page, "tv_confirm", "请输入身份证号码", "edit_name", "李四");
        says(page, "tv_confirm", "身份证号码格式不正确", "edit_code", "12345");
        assertTrue(v(page, "tv_confirm").isEnabled());
        assertEquals("", uc.server.userInfo(PHONE).get("real_name"));
    }

    @Test
    public void changePassword() {
        View page = sub(PHONE, true, "tv_change_password");
        String ok = "tv_confir_modify";
        // The checks run in order: old password empty, new password empty, new password too short,
        // confirmation empty, confirmation too long at 19 characters, mismatch, and finally the
        // server's reply.
        says(page, ok, "请输入原密码");
        says(page, ok, "请输入新密码", "edit_old_password", "wrongpw1");
        says(page, ok, "密码长度为6-18位", "edit_new_password", "12345");
        says(page, ok, "请输入确认密码", "edit_new_password", "newpass99");
        says(page, ok, "密码长度为6-18位", "edit_confir_password", "1234567890123456789");
        says(page, ok, "输入的确认密码不正确", "edit_confir_password", "newpass98");
        says(page, ok, "原密码错误", "edit_confir_password", "newpass99");
        assertFalse(main.isFinishing());
        // The password on the server is still the original.
        assertTrue(uc.server.passwordMatches(PHONE, PW));
    }

    @Test
    public void pagesOfferARetryWhenOffline() {
        open(PHONE, true);
        uc.online(false);
        String[] rows = {"rl_cost_detail", "welfare_layout", "news_layout", "customer_service_layout"};
        View[] pages = new View[4];
        for (int i = 0; i < 4; i++) {
            tap(main, rows[i]);
            // The cost detail is a sub-page under personal_content; the other three rows are tabs
            // in content.
            pages[i] = uc.page(i == 0 ? "personal_content" : "content");
            assertEquals(View.VISIBLE, v(pages[i], "ll_refresh").getVisibility());
        }
        uc.online(true);
        // The pages are retried in reverse order, and each tab is selected again before its retry
        // is tapped.
        tap(pages[3], "ll_refresh");
        waitFor("the support entries", () -> text(pages[3], "tv_download_title").equals("下载App"));
        tap(main, "news_layout");
        tap(pages[2], "ll_refresh");
        waitFor("the messages", () -> ((ListView) v(pages[2], "list_view")).getCount() == 3);   // one, header, footer
        tap(main, "welfare_layout");
        tap(pages[1], "ll_refresh");
        // The web tabs load their pages only after the retry, and the fetched HTML has to show the
        // expected text.
        assertTrue(webPage(pages[1]).contains("平台币余额"));
        tap(main, "personal_layout");
        tap(pages[0], "ll_refresh");
        assertTrue(webPage(pages[0]).contains("充值记录"));
    }

    @Test
    public void messagesAndSupportSayWhatTheServerRefused() {
        tap(open(PHONE, true), "news_layout");
        ListView list = v(uc.page("content"), "list_view");
        waitFor("the messages", () -> list.getCount() == 3);
        uc.server.expireSessions(PHONE);
        // Child 1 is the one message, after the header.
        says(list.getChildAt(1), "rl_show_area", EXPIRED);   // the read mark
        says(main, "customer_service_layout", EXPIRED);
    }

    @Test
    public void qqEntries() {
        tap(open(PHONE, true), "customer_service_layout");
        View page = uc.page("content");
        waitFor("the entries", () -> text(page, "tv_download_title").equals("下载App"));
        // With activity checking on, an intent that no installed app handles finds no handler, so
        // the chat entry falls back to its toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no QQ on this phone
        says(page, "ll_chat_team", "未安装手Q或安装的版本不支持");
        uc.online(false);
        says(page, "ll_chat_team", OFFLINE);
        says(page, "ll_problem", OFFLINE);
    }
}
