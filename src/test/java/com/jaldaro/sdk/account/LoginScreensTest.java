/*
 * Drives the account SDK's screens the way a player would. Each test starts a GameRun whose server
 * already holds player01 with a password and a real name, and opens the login screen through the
 * game's login call. It then types into and clicks views found by id name, and checks the toasts,
 * the remembered values in the "syfl_user" preferences, the screens started next and the requests
 * the server received. Checks made on the device are read from the toast at once, while those
 * needing a server answer are waited for.
 */
package com.jaldaro.sdk.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static sdkrun.GameRun.*;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroNewForgetPasswordActivity;
import com.jaldaro.sdk.JaldaroNewRegisterActivity;
import com.jaldaro.sdk.JaldaroRegisterRuleActivity;
import com.jaldaro.sdk.JaldaroTouristActivity;
import com.jaldaro.sdk.JaldaroTrumpetActivity;
import com.jaldaro.sdk.JaldaroUserNameRegisterActivity;
import com.jaldaro.sdk.util.JaldaroSharedPreferencesControl;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sdkrun.GameRun;
import standin.BackendServer;

/** Jobs 2, 14-24: the login screen and the screens it opens, as a person uses them. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * The identity number stored with player01's real name.
     */
    private static final String ID = "110101199001011234";
    private GameRun run;

    @Before
    public void start() {
        run = GameRun.start();
        run.server.registerAccount("player01", "secret123");
        run.server.addRealName("player01", "张三", ID);
    }

    @After
    public void stop() {
        run.stop();
    }

    private JaldaroLoginActivity openLogin() {
        run.user.login();
        // Idling lets the login call start its screen before it is taken.
        idle();
        return next(JaldaroLoginActivity.class);
    }

    /** The screen's request has been answered (its loading overlay is gone). */
    private static void loaded(Activity a) {
        waitFor("loading to end", () -> view(a, "layout_loading").getVisibility() == View.GONE);
    }

    private static void toastSays(String text) {
        // The toast follows a server answer that arrives later, so it is polled for instead of
        // read at once.
        waitFor("toast " + text, () -> text.equals(toast()));
    }

    private static String pref(String key) {
        // The same preferences file the SDK keeps the remembered user name and password in.
        return JaldaroSharedPreferencesControl.getData(RuntimeEnvironment.getApplication(), "syfl_user", key);
    }

    /** Clicks and checks the toast each click shows, after typing the given field values. */
    private static void refuses(Activity a, String button, String toast, String... fieldsAndValues) {
        // Fields keep their text between calls, so a run of refuses builds up the input one field
        // at a time, each call reaching the next check.
        for (int i = 0; i < fieldsAndValues.length; i += 2) type(a, fieldsAndValues[i], fieldsAndValues[i + 1]);
        click(a, button);
        // The toast is read right after the click, so this suits only checks that need no server
        // answer.
        assertEquals(toast, toast());
    }

    /** A screen started for result has finished: hand its result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        // The result code and intent are the ones the finished screen set before closing.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    @Test
    public void loginWithPasswordReachesTheGameAndTheGateway() {
        run.login("player01", "secret123");
        // The user id the game gets must be the user_play_id sent to the assist call.
        String uid = run.server.lastRequest("api/uc/inter/assist").get("user_play_id");
        assertEquals(uid, run.user.getUserId());
        // The session id is "token|channel": the token must be a live server session, and the
        // channel part must reach the gateway as channel_id.
        String[] token = run.user.getSessionId().split("\\|");
        assertTrue(run.server.hasSession(token[0]));
        assertTrue(UnityPlayer.messages.contains("MCGClientUserCallback.loginSuccessCallback(登录成功)"));
        // The gateway report can land after the login callback, so it is waited for.
        waitFor("the gateway's login report", () -> run.server.lastRequest("api/sdk/user-clientup") != null);
        Map<String, String> report = run.server.lastRequest("api/sdk/user-clientup");
        assertEquals(uid, report.get("uid"));
        assertEquals(token[1], report.get("channel_id"));
        assertTrue(report.get("info").contains(token[0]));
    }

    @Test
    public void loginScreenChecks() {
        JaldaroLoginActivity login = openLogin();
        // Checks run in order: an empty name, a three-letter name under the six-letter minimum,
        // then a missing password.
        refuses(login, "btn_login", "请输入用户名");
        refuses(login, "btn_login", "用户名长度为6-16位", "edtxt_name", "abc");
        refuses(login, "btn_login", "请输入密码", "edtxt_name", "player01");
        type(login, "edtxt_password", "wrongpass");
        click(login, "btn_login");
        toastSays("密码错误");
        // A wrong password leaves the button enabled and the screen open for another try.
        assertTrue(view(login, "btn_login").isEnabled());
        assertFalse(login.isFinishing());
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the network check fails, so login is refused before any request.
        shadowOf(cm).setActiveNetworkInfo(null);
        refuses(login, "btn_login", "网络异常，请检查网络连接");
    }

    @Test
    public void rememberedNameIsPrefilledAndCleared() {
        // A first login saves the name, which the reopened screen fills in.
        run.login("player01", "secret123");
        JaldaroLoginActivity login = openLogin();
        assertEquals("player01", ((EditText) view(login, "edtxt_name")).getText().toString());
        assertEquals("", ((EditText) view(login, "edtxt_password")).getText().toString());   // the password is not kept
        // The password preference holds "" rather than nothing after a login.
        assertEquals("", pref("password"));
        // Clearing the name also clears the password field and both preferences.
        click(login, "btn_del_name");
        assertEquals("", ((EditText) view(login, "edtxt_name")).getText().toString());
        assertEquals("", ((EditText) view(login, "edtxt_password")).getText().toString());
        assertEquals("", pref("username"));
        assertEquals("", pref("password"));
    }

    @Test
    public void passwordShownAndHidden() {
        JaldaroLoginActivity login = openLogin();
        EditText pw = view(login, "edtxt_password");
        // Each click on the toggle swaps between showing and hiding the password.
        view(login, "togglePwd").performClick();
        assertTrue(pw.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        view(login, "togglePwd").performClick();
        assertTrue(pw.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void backLeavesLoginAndTheGameHearsNothing() {
        JaldaroLoginActivity login = openLogin();
        // A copy, so that back can be shown to add no message for the game.
        List<String> before = new ArrayList<>(UnityPlayer.messages);
        login.onBackPressed();
        idle();
        assertTrue(login.isFinishing());
        assertEquals(before, UnityPlayer.messages);
    }

    @Test
    public void guestAccountSavedAsPictureAndLoggedIn() {
        JaldaroLoginActivity login = openLogin();
        click(login, "tourist_login");
        JaldaroTouristActivity guest = next(JaldaroTouristActivity.class);
        loaded(guest);
        String name = ((TextView) view(guest, "txt_name")).getText().toString();
        String pw = ((TextView) view(guest, "txt_password")).getText().toString();
        // The shown name and password must be a real account on the server.
        assertTrue(run.server.passwordMatches(name, pw));
        // Storage and phone permissions are granted first so that saving goes ahead;
        // guestScreenChecks covers the refusal without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        click(guest, "save_image");
        // The text saveBitmapForSdCard shows when the picture was written.
        assertEquals("截图已保存到相册", toast());
        click(guest, "btn_login");
        waitFor("the guest screen to hand over", guest::isFinishing);
        // The login request marks a guest with visitor set to "1".
        assertEquals("1", run.server.lastRequest("api/uc/user-login").get("visitor"));
        // As with a password login, the guest's name is remembered and its password is not.
        assertEquals(name, pref("username"));
        assertEquals("", pref("password"));
        returnResult(guest, login);
        // Handing back the guest screen's result closes the login screen and opens
        // JaldaroTrumpetActivity.
        assertTrue(login.isFinishing());
        next(JaldaroTrumpetActivity.class);
    }

    @Test
    public void guestScreenChecks() {
        JaldaroLoginActivity login = openLogin();
        BackendServer.pointAt("http://127.0.0.1:1/");   // nothing answers there
        click(login, "tourist_login");
        JaldaroTouristActivity guest = next(JaldaroTouristActivity.class);
        toastSays("请求数据失败");
        // With no account fetched, both login and saving the picture are refused.
        refuses(guest, "btn_login", "用户名不能为空");
        refuses(guest, "save_image", "请手动打开储存权限");
    }

    private JaldaroNewRegisterActivity openPhoneRegister() {
        click(openLogin(), "btn_register");
        JaldaroNewRegisterActivity reg = next(JaldaroNewRegisterActivity.class);
        // The register screen makes a request on opening, and it is waited for before any typing.
        loaded(reg);
        return reg;
    }

    @Test
    public void registerByPhoneWithCodeAndCountdown() {
        JaldaroNewRegisterActivity reg = openPhoneRegister();
        type(reg, "edit_phone", "13800138000");
        click(reg, "btn_getcode");
        toastSays("发送成功");
        TextView getCode = view(reg, "btn_getcode");
        // While the countdown runs, the button is disabled and shows the seconds left.
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("重新发送 \\d+秒"));
        // 61 s of main-looper time is past the countdown, so the button is back to its plain text
        // and enabled.
        ShadowLooper.idleMainLooper(61, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("重新发送", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // The code is the one the server last sent to this phone.
        type(reg, "edit_code", run.server.lastSmsCode("13800138000"));
        type(reg, "edtxt_password", "phonepass1");
        click(reg, "btn_register");
        waitFor("registration", reg::isFinishing);
        // The success toast is already showing once the screen has finished.
        assertEquals("注册成功", toast());
        assertTrue(run.server.passwordMatches("13800138000", "phonepass1"));
    }

    @Test
    public void phoneRegisterChecks() {
        JaldaroNewRegisterActivity reg = openPhoneRegister();
        refuses(reg, "btn_getcode", "请输入手机号");
        // A phone number that is too short fails with the same length text the forgotten-password
        // screen shows.
        refuses(reg, "btn_getcode", "用户名长度为6-16个字符", "edit_phone", "13800");
        refuses(reg, "btn_register", "请输入验证码", "edit_phone", "13800138000");
        // A seven-digit code is refused, and a six-digit one passes the local check.
        refuses(reg, "btn_register", "验证码不正确", "edit_code", "1234567");
        refuses(reg, "btn_register", "请输入密码", "edit_code", "123456");
        refuses(reg, "btn_register", "密码长度为6-18位", "edtxt_password", "12345");
        type(reg, "edtxt_password", "phonepass1");
        click(reg, "btn_register");   // no code was sent: the server refuses
        toastSays("请先获取验证码");
        assertTrue(view(reg, "btn_register").isEnabled());
        // With the server unreachable, a newly opened register screen gets no token from its
        // opening request, then closes with an error toast.
        BackendServer.pointAt("http://127.0.0.1:1/");
        click(openLogin(), "btn_register");
        JaldaroNewRegisterActivity noToken = next(JaldaroNewRegisterActivity.class);
        waitFor("the screen without a token to close", noToken::isFinishing);
        assertEquals("出错", toast());
    }

    @Test
    public void registerByUsernameRefusesTwoDifferentPasswords() {
        click(openPhoneRegister(), "username_register");
        JaldaroUserNameRegisterActivity reg = next(JaldaroUserNameRegisterActivity.class);
        loaded(reg);
        // Two different passwords are refused before any request.
        refuses(reg, "btn_register", "两次密码输入不一致",
                "edit_username", "newplayer", "edtxt_password", "userpass1", "edtxt_confirm_password", "userpass2");
        type(reg, "edtxt_confirm_password", "userpass1");
        click(reg, "btn_register");
        waitFor("registration", reg::isFinishing);
        assertEquals("注册成功", toast());
        assertTrue(run.server.passwordMatches("newplayer", "userpass1"));
    }

    @Test
    public void usernameRegisterChecks() {
        JaldaroNewRegisterActivity phone = openPhoneRegister();
        click(phone, "username_register");
        // Switching to name registration closes the phone screen; phone_register below does the
        // reverse.
        assertTrue(phone.isFinishing());
        JaldaroUserNameRegisterActivity reg = next(JaldaroUserNameRegisterActivity.class);
        loaded(reg);
        refuses(reg, "btn_register", "请输入用户名");
        refuses(reg, "btn_register", "用户名长度为6-16位", "edit_username", "abc");
        // player01 passes every local check and is refused by the server once the form is
        // complete.
        refuses(reg, "btn_register", "请输入密码", "edit_username", "player01");
        refuses(reg, "btn_register", "密码长度为6-18位", "edtxt_password", "12345");
        refuses(reg, "btn_register", "请确认密码", "edtxt_password", "userpass1");
        // The confirmation gets its own length check.
        refuses(reg, "btn_register", "密码长度为6-18位", "edtxt_confirm_password", "123");
        type(reg, "edtxt_confirm_password", "userpass1");
        click(reg, "btn_register");   // the name is taken
        toastSays("该用户名已被注册");
        // After the server refuses, the button is enabled again.
        assertTrue(view(reg, "btn_register").isEnabled());
        click(reg, "phone_register");
        assertTrue(reg.isFinishing());
        next(JaldaroNewRegisterActivity.class);
    }

    @Test
    public void agreementPageOpensAndCloses() {
        click(openPhoneRegister(), "layout_agreement");
        JaldaroRegisterRuleActivity rule = next(JaldaroRegisterRuleActivity.class);
        WebView web = view(rule, "web_view");
        // The agreement page is loaded from the server's base URL, possibly with more after the
        // path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(run.server.baseUrl() + "site/register-rule"));
        click(rule, "back");
        assertTrue(rule.isFinishing());
    }

    @Test
    public void forgottenPasswordResetThenLoggedIn() {
        // An account named by a phone number, so the reset can reach it.
        run.server.registerAccount("13900139000", "oldpass1");
        JaldaroLoginActivity login = openLogin();
        click(login, "btn_forgot_password");
        JaldaroNewForgetPasswordActivity reset = next(JaldaroNewForgetPasswordActivity.class);
        type(reset, "edit_phone", "13900139000");
        click(reset, "btn_getcode");
        toastSays("发送成功");
        assertFalse(view(reset, "btn_getcode").isEnabled());
        type(reset, "edit_code", run.server.lastSmsCode("13900139000"));
        type(reset, "edtxt_password", "newpass12");
        // On this screen the button both resets the password and logs in.
        click(reset, "btn_login");
        waitFor("reset and log in", reset::isFinishing);
        assertTrue(run.server.passwordMatches("13900139000", "newpass12"));
        // The phone number is remembered as the name; the new password is not kept.
        assertEquals("13900139000", pref("username"));
        assertEquals("", pref("password"));
        returnResult(reset, login);
        assertTrue(login.isFinishing());
        next(JaldaroTrumpetActivity.class);
    }

    @Test
    public void forgottenPasswordChecks() {
        click(openLogin(), "btn_forgot_password");
        JaldaroNewForgetPasswordActivity reset = next(JaldaroNewForgetPasswordActivity.class);
        refuses(reset, "btn_login", "请输入手机号");
        refuses(reset, "btn_getcode", "用户名长度为6-16个字符", "edit_phone", "139");
        refuses(reset, "btn_login", "请输入验证码", "edit_phone", "13911112222");
        refuses(reset, "btn_login", "验证码不正确", "edit_code", "1234567");
        refuses(reset, "btn_login", "请输入新密码", "edit_code", "123456");
        refuses(reset, "btn_login", "密码长度为6-18位", "edtxt_password", "123");
        // Every local check now passes, and the server refuses a phone no account has; the code
        // button stays usable.
        click(reset, "btn_getcode");   // no account has this phone
        toastSays("该手机号未绑定任何账号");
        assertTrue(view(reset, "btn_getcode").isEnabled());
    }
}
