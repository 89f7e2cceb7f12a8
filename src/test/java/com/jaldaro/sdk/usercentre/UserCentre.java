package com.jaldaro.sdk.usercentre;

import static org.junit.Assert.assertTrue;
import static sdkrun.GameRun.idle;
import static sdkrun.GameRun.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldaro.sdk.JaldaroMainActivity;
import com.jaldaro.sdk.util.JaldaroUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import sdkrun.GameRun;
import standin.BackendServer;

/** Test support for the user-centre tests: the game entered, its float ball, the user centre's screens. */
final class UserCentre {
    static final String PHONE = "13812345678", PW = "secret12";

    final GameRun run;
    final BackendServer server;
    ActivityController<JaldaroMainActivity> controller;
    JaldaroMainActivity main;
    private NetworkInfo network;

    /** The game started and entered with a new account, real-name verified or not (then not forced). */
    UserCentre(String account, boolean verified) {
        run = GameRun.start();
        server = run.server;
        server.registerAccount(account, PW);
        if (verified) server.addRealName(account, "张三", "110101199001011234");
        else server.setForceRealName(false);
        run.login(account, PW);
    }

    /** The float ball over the game, or null when none is shown. */
    View ball() {
        ViewGroup content = run.game.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i).getClass().getName().endsWith("FloatBall")) return content.getChildAt(i);
        return null;
    }

    /** Taps the float ball and starts the user centre it asks for. */
    JaldaroMainActivity start() {
        assertTrue(ball().performClick());
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(intent), JaldaroMainActivity.class.getName().equals(intent.getComponent().getClassName()));
        controller = Robolectric.buildActivity(JaldaroMainActivity.class, intent).setup();
        return main = controller.get();
    }

    /** As start, once the profile has loaded. */
    JaldaroMainActivity open() {
        start();
        waitFor("the profile", () -> text(main, "tv_id").length() > 0);
        return main;
    }

    /** The topmost page shown in a container (content: tabs; personal_content, customer_service_content: sub-pages). */
    View page(String container) {
        ViewGroup c = v(main, container);
        assertTrue("a page is open in " + container, c.getChildCount() > 0);
        return c.getChildAt(c.getChildCount() - 1);
    }

    int pages(String container) {
        return ((ViewGroup) v(main, container)).getChildCount();
    }

    /** From the profile's phone row: the code sent to the bound phone, then the page offering what next. */
    View unbindPhone() {
        tap(main, "rl_mobile_authentication");
        View page = page("personal_content");
        says(page, "tv_code", "发送成功");
        fill(page, "edit_code", server.lastSmsCode(PHONE));
        tap(page, "tv_next_step");
        waitFor("the choice", () -> v(page, "scrollview2").getVisibility() == View.VISIBLE);
        return page;
    }

    /** The device loses (false) or gets back (true) its network. */
    void online(boolean on) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        if (!on) network = cm.getActiveNetworkInfo();
        Shadows.shadowOf(cm).setActiveNetworkInfo(on ? network : null);
    }

    /** The player quits: the game's activity goes (dropping the float ball), then the back end. */
    void stop() {
        run.gameController.pause().stop().destroy();
        run.stop();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V v(Object where, String name) {
        int id = JaldaroUtil.getId(RuntimeEnvironment.getApplication(), name);
        View found = where instanceof Activity ? ((Activity) where).findViewById(id)
                : where instanceof Dialog ? ((Dialog) where).findViewById(id) : ((View) where).findViewById(id);
        assertTrue(name + " shown", found != null);
        return (V) found;
    }

    static String text(Object where, String id) {
        return ((TextView) v(where, id)).getText().toString();
    }

    /** Types into fields: id, text, id, text... */
    static void fill(Object where, String... fields) {
        for (int i = 0; i < fields.length; i += 2) ((EditText) v(where, fields[i])).setText(fields[i + 1]);
    }

    static void tap(Object where, String id) {
        ShadowToast.reset();
        assertTrue(id + " tapped", v(where, id).performClick());
        idle();
    }

    /** Fills the fields, taps the button and waits for the toast. */
    static void says(Object where, String button, String toast, String... fields) {
        fill(where, fields);
        tap(where, button);
        shown(toast);
    }

    static void shown(String toast) {
        waitFor("toast " + toast, () -> toast.equals(GameRun.toast()));
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** What the web view in this view was asked to load, fetched as the web view would. */
    static String webPage(View where) {
        String url = Shadows.shadowOf((WebView) v(where, "web_view")).getLastLoadedUrl();
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(url, e);
        }
    }
}
