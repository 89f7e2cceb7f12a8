/*
 * Runs purchases from the game through the SDK's checkout under Robolectric, using the run's
 * server, PayTask's static hooks and BDGameSDK's recorded payments. Setup clears PayTask's static
 * state and starts a run whose account is registered and real-named. Teardown resets the Baidu
 * cloud flags that outlive a test. checkout() logs in, waits for the login report, buys a product
 * and waits until the order's amount shows. Each test then pays or leaves in one way and uses
 * waitForGame to check that the game heard exactly one outcome message. WebViews here run no
 * script and follow no link, so tests fetch the served pages themselves and pass their links to
 * the WebViewClient or call the JavaScript bridge directly.
 */
package com.jaldaro.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sdkrun.GameRun.click;
import static sdkrun.GameRun.idle;
import static sdkrun.GameRun.next;
import static sdkrun.GameRun.view;
import static sdkrun.GameRun.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.baidu.operationsdk.BDGameSDK;
import com.baidu.operationsdk.commonlib.OperationAction;
import com.jaldaro.sdk.JaldaroCashCouponActivity;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.JaldaroManager;
import com.jaldaro.sdk.JaldaroPayActivity;
import com.jaldaro.sdk.JaldaroPayAllWebActivity;
import com.jaldaro.sdk.JaldaroPayWechatActivity;
import com.jaldaro.sdk.custom.JaldaroScanPayDialog;
import com.jaldaro.sdk.util.JaldaroURLMarker;
import com.jaldaro.sdk.util.JaldaroUtil;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sdkrun.GameRun;

/** Issue 8: the game's purchase through the gateway report into checkout and each way to pay (jobs 7, 31-41, 71). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    /**
     * The three outcome callbacks the game may hear. waitForGame compares each as a whole string
     * and as the only message since the purchase.
     */
    private static final String PAID = "MCGClientIAPCallback.paySuccessCallback(购买成功)";
    private static final String FAILED = "MCGClientIAPCallback.payFailCallback(支付失败)";
    private static final String CANCELLED = "MCGClientIAPCallback.payCancelCallback(取消购买)";

    private GameRun run;

    @Before
    public void startGameWithAnAdultAccount() {
        // PayTask keeps its result, H5 URLs and recorded orders in static fields. Clearing them
        // before each run keeps an earlier test's result from deciding this one.
        PayTask.setPayResult(null, null, null);
        PayTask.setH5PayUrl(null, null);
        PayTask.orders.clear();
        run = GameRun.start();
        run.server.registerAccount("player01", "secret123");
        run.server.addRealName("player01", "张三", "110101199001011234");
    }

    @After
    public void stop() {
        // The BDGameSDK instance and JaldaroManager.is_baiducloud keep state beyond one run, so
        // cloud mode is switched off here for the tests that follow.
        BDGameSDK.getInstance(run.game).setCloudPhoneEnvironment(false);
        BDGameSDK.getInstance(run.game).payments.clear();
        JaldaroManager.is_baiducloud = false;
        run.stop();
    }

    /** The game, logged in and reported to the gateway, buys a 6-yuan product; the gateway report goes through. */
    private void buy() {
        // Buying waits until the login report has reached the server. Messages are cleared so
        // waitForGame sees only what the purchase sends.
        waitFor("the login report", () -> run.server.requestCount("api/sdk/user-clientup") > 0);
        UnityPlayer.messages.clear();
        run.buy("G1001");
        // Either the SDK started an activity (checkout or login) or, in cloud mode, handed a
        // payment to BDGameSDK. peek leaves the intent in place for next() to take.
        waitFor("the gateway report", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || !BDGameSDK.getInstance(run.game).payments.isEmpty());
    }

    /** buy(), then the checkout with the server's order shown. */
    private JaldaroPayActivity checkout() {
        run.login("player01", "secret123");
        buy();
        JaldaroPayActivity pay = next(JaldaroPayActivity.class);
        // The amount due stays empty until the server's order response fills it.
        waitFor("the order", () -> text(pay, "tv_need_pay").length() > 0);
        return pay;
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void waitForGame(String message) {
        waitFor(message, () -> UnityPlayer.messages.contains(message));
        // Requires the message to be the only one, so a duplicate callback or an extra outcome
        // fails the test.
        assertEquals(Collections.singletonList(message), UnityPlayer.messages);
    }

    private static void clickIn(Dialog d, String id) {
        assertTrue(d.findViewById(JaldaroUtil.getId(d.getContext(), id)).performClick());
        idle();
    }

    /** Picks a row of the coupon screen (or none, row -1) and hands the choice back to the checkout. */
    private static void chooseCoupon(JaldaroPayActivity pay, int row) {
        click(pay, "layout_vouchers");
        JaldaroCashCouponActivity coupons = next(JaldaroCashCouponActivity.class);
        ListView list = view(coupons, "list_view");
        waitFor("the coupons", () -> list.getAdapter() != null);
        // Row -1 taps the no-coupon choice. Any other row taps that row's use button on a freshly
        // built row view.
        if (row < 0) click(coupons, "tv_no_use");
        else assertTrue(list.getAdapter().getView(row, null, list)
                .findViewById(JaldaroUtil.getId(coupons, "tv_use")).performClick());
        assertTrue(coupons.isFinishing());
        // The coupon screen ends with setResult, and Robolectric does not deliver that result on
        // its own. Its code and intent are handed to the checkout by hand, and idle() then runs
        // any repricing request.
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        idle();
    }

    private static String fetch(String url) throws Exception {
        // Reads the page straight from the run's server, decoded as UTF-8, because the WebView
        // itself fetches nothing.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void job7and31_purchaseReportsToGatewayAndOpensCheckoutWithTheOrder() {
        run.server.addCoupon("player01", "1", "2", 0);
        JaldaroPayActivity pay = checkout();
        Map<String, String> report = run.server.lastRequest("api/sdk/user-paysync");
        assertEquals("G1001", report.get("game_no"));
        // The gateway gets the amount in hundredths: the 6-yuan product is reported as 600.0.
        assertEquals("600.0", report.get("amount"));
        assertEquals("60钻石", text(pay, "tv_prop"));
        // Before a coupon is chosen, 6.0 is due out of 6.0, which is shown as 10折, the full price.
        assertEquals("¥ 6.0(10折)", text(pay, "tv_actual_price"));
        assertEquals("1张", text(pay, "tv_available_vouchers"));
        assertEquals("¥ 6.0", text(pay, "tv_need_pay"));
        // Platform currency does not cover the price, so the one-tap block pay_type1 is gone and
        // the block with every channel shows.
        for (String b : new String[] {"pay_type2", "tv_alipay", "tv_wechat", "tv_scan_alipay", "tv_scan_wechat"})
            assertEquals(b, View.VISIBLE, view(pay, b).getVisibility());
        assertEquals(View.GONE, view(pay, "pay_type1").getVisibility());
    }

    @Test
    public void job7_buyingAfterLogoutOpensTheLoginScreen() {
        run.login("player01", "secret123");
        run.user.logout();
        waitFor("logout", () -> UnityPlayer.messages.contains("MCGClientUserCallback.logoutSuccessCallback(注销账号成功)"));
        buy();
        next(JaldaroLoginActivity.class);
    }

    @Test
    public void job32_couponIsPickedPricedByTheServerAndDropped() {
        run.server.addCoupon("player01", "1", "2", 0);
        JaldaroPayActivity pay = checkout();
        chooseCoupon(pay, 0);
        // The 2-yuan coupon takes 6.0 down to 4.0. Since 4/6 ≈ 0.667, the rate is shown as 6.7折.
        // The discounted amount due is written without the space after ¥.
        waitFor("the discount", () -> text(pay, "tv_need_pay").equals("¥4.0"));
        assertEquals("2元代金券", text(pay, "tv_available_vouchers"));
        assertEquals("¥ 4.0(6.7折)", text(pay, "tv_actual_price"));
        // Choosing no coupon brings back the full 6.0 and the count of available coupons.
        chooseCoupon(pay, -1);
        assertEquals("¥ 6.0", text(pay, "tv_need_pay"));
        assertEquals("1张", text(pay, "tv_available_vouchers"));
    }

    @Test
    public void job32_droppingTheCouponAfterTheOrderFailedToLoadLeavesTheCheckoutAsItIs() {
        run.login("player01", "secret123");
        waitFor("the login report", () -> run.server.requestCount("api/sdk/user-clientup") > 0);
        // The session is expired after the login report, so the order request fails and the
        // checkout stays on what it showed before.
        run.server.expireSessions("player01");
        buy();
        JaldaroPayActivity pay = next(JaldaroPayActivity.class);
        waitFor("the failed order", () -> "网络异常，请稍后再试".equals(GameRun.toast()));
        String due = text(pay, "tv_need_pay");
        click(pay, "layout_vouchers");
        JaldaroCashCouponActivity coupons = next(JaldaroCashCouponActivity.class);
        click(coupons, "tv_no_use");
        shadowOf(pay).receiveResult(coupons.getIntent(), shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        idle();
        // Dropping a coupon on a checkout without an order must leave the amount due untouched.
        assertEquals(due, text(pay, "tv_need_pay"));
    }

    @Test
    public void couponBelowItsMinimumIsRefusedWithTheServersReason() {
        // A coupon whose minimum is 100 on a 6-yuan order. The server refuses it, the price stays,
        // and the later order is sent with an empty coupon_user_id.
        run.server.addCoupon("player01", "2", "8", 100);
        JaldaroPayActivity pay = checkout();
        chooseCoupon(pay, 0);
        waitFor("the refusal", () -> "订单金额未满100元，不能使用该券".equals(GameRun.toast()));
        assertEquals("¥ 6.0", text(pay, "tv_need_pay"));
        click(pay, "tv_alipay");
        waitFor("the order", () -> run.server.lastRequest("api/uc/dopay/app") != null);
        assertEquals("", run.server.lastRequest("api/uc/dopay/app").get("coupon_user_id"));
    }

    @Test
    public void job33and34_platformCurrencyThenAlipayAppUnpaidReachesGameAsFailure() {
        // A balance of 200 hundredths shows as 2.00. Taking it off 6.0 leaves 4.0, which reaches
        // Alipay as total_amount=4.00.
        run.server.addCash("player01", 200);
        JaldaroPayActivity pay = checkout();
        assertEquals("平台币抵扣 (当前余额：2.00)", text(pay, "tv_deduction"));
        ((CheckBox) view(pay, "check_box_deduction")).setChecked(true);
        assertEquals("¥4.0", text(pay, "tv_need_pay"));
        click(pay, "tv_alipay");
        // PayTask's result was cleared in setup, so the app payment ends unpaid and the game hears
        // the failure.
        waitForGame(FAILED);
        assertEquals("1", run.server.lastRequest("api/uc/dopay/app").get("use_cash"));
        assertTrue(PayTask.orders.get(0).contains("total_amount=4.00"));
        assertFalse(run.server.isOrderPaid(run.server.lastOrderId()));
    }

    @Test
    public void job38_orderCoveredByPlatformCurrencyIsPaidWithOneTap() {
        // A balance of 1000 hundredths, that is 10.00, covers the 6.0 order. Ticking the deduction
        // swaps the channel block for the one-tap block.
        run.server.addCash("player01", 1000);
        JaldaroPayActivity pay = checkout();
        ((CheckBox) view(pay, "check_box_deduction")).setChecked(true);
        assertEquals(View.VISIBLE, view(pay, "pay_type1").getVisibility());
        assertEquals(View.GONE, view(pay, "pay_type2").getVisibility());
        click(pay, "pay_type1");
        waitForGame(PAID);
        assertTrue(pay.isFinishing());
        assertTrue(run.server.isOrderPaid(run.server.lastOrderId()));
        // Paying entirely with platform currency sends paytype 0.
        assertEquals("0", run.server.lastRequest("api/uc/dopay/app").get("paytype"));
    }

    @Test
    public void job35and39_wechatH5ThenTheFinishedDialogChecksTheOrder() throws Exception {
        JaldaroPayActivity pay = checkout();
        click(pay, "tv_wechat");
        waitFor("the WeChat page", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Robolectric only records the started intent, so the WeChat activity is built from it by
        // hand.
        ActivityController<JaldaroPayWechatActivity> wx = Robolectric.buildActivity(JaldaroPayWechatActivity.class, intent).setup();
        WebView web = (WebView) ((ViewGroup) wx.get().findViewById(android.R.id.content)).getChildAt(0);
        ShadowWebView shadowWeb = shadowOf(web);
        String order = run.server.lastOrderId();
        assertEquals(run.server.baseUrl() + "pay/wechat?order_no=" + order, shadowWeb.getLastLoadedUrl());
        // The page is loaded with the server's base URL as its Referer header.
        assertEquals(run.server.baseUrl(), shadowWeb.getLastAdditionalHttpHeaders().get("Referer"));
        // The person taps the page's link to WeChat, pays there and comes back.
        Matcher link = Pattern.compile("href=\"(weixin://[^\"]+)\"").matcher(fetch(shadowWeb.getLastLoadedUrl()));
        assertTrue(link.find());
        // The WebViewClient takes over the weixin link and starts an ACTION_VIEW activity instead
        // of loading it.
        assertTrue(shadowWeb.getWebViewClient().shouldOverrideUrlLoading(web, link.group(1)));
        assertEquals(Intent.ACTION_VIEW, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        run.server.markOrderPaid(order);
        // Pausing and resuming stands for coming back from WeChat. With the order already paid,
        // the activity finishes on resume.
        wx.pause().resume();
        assertTrue(wx.get().isFinishing());
        // The WeChat activity's result is handed to the checkout by hand with no data. The
        // finished-dialog button that follows has the order checked and reports it paid.
        shadowOf(pay).receiveResult(intent, shadowOf(wx.get()).getResultCode(), null);
        idle();
        clickIn(ShadowDialog.getLatestDialog(), "tv_firm");
        waitForGame(PAID);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void job36_alipayQrDialogPollsUntilTheOrderIsPaid() throws Exception {
        JaldaroPayActivity pay = checkout();
        click(pay, "tv_scan_alipay");
        waitFor("the QR dialog", () -> ShadowDialog.getLatestDialog() instanceof JaldaroScanPayDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        String order = run.server.lastOrderId();
        WebView web = qr.findViewById(JaldaroUtil.getId(pay, "web_view"));
        // The Alipay QR page is loaded as HTML with a base URL, and that HTML carries the order
        // number.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(order));
        waitFor("a poll", () -> run.server.lastRequest("api/uc/order-query") != null);
        assertTrue(qr.isShowing());
        // While the poll finds the order unpaid, the dialog stays open and the game hears nothing.
        assertTrue(UnityPlayer.messages.isEmpty());
        run.server.markOrderPaid(order);
        waitForGame(PAID);
        assertFalse(qr.isShowing());
        assertTrue(pay.isFinishing());
        Thread.sleep(4000); // the next poll, already due, finds the order paid too
        idle();
        // After the extra poll the game has still heard PAID once, so a later poll that finds the
        // order paid does not report it again.
        assertEquals(Collections.singletonList(PAID), UnityPlayer.messages);
    }

    @Test
    public void job37and39_wechatQrClosedAndNotFinishedCancelsThePurchase() {
        JaldaroPayActivity pay = checkout();
        click(pay, "tv_scan_wechat");
        waitFor("the QR dialog", () -> ShadowDialog.getLatestDialog() instanceof JaldaroScanPayDialog);
        Dialog qr = ShadowDialog.getLatestDialog();
        WebView web = qr.findViewById(JaldaroUtil.getId(pay, "web_view"));
        assertEquals(run.server.baseUrl() + "pay/qrcode?order_no=" + run.server.lastOrderId(), shadowOf(web).getLastLoadedUrl());
        waitFor("a poll", () -> run.server.lastRequest("api/uc/order-query") != null);
        // Closing the QR dialog opens a second dialog. Its tv_cacel button ends the purchase as
        // cancelled.
        clickIn(qr, "iv_close");
        assertFalse(qr.isShowing());
        clickIn(ShadowDialog.getLatestDialog(), "tv_cacel");
        waitForGame(CANCELLED);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void job40_leavingCheckoutAsksFirstThenCancels() {
        JaldaroPayActivity pay = checkout();
        click(pay, "tv_back");
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("交易未完成，是否确认退出？", ((TextView) confirm.findViewById(JaldaroUtil.getId(pay, "tv_message"))).getText());
        clickIn(confirm, "tv_confirm");
        assertFalse(confirm.isShowing());
        // The leave dialog's tv_confirm only closes the dialog and keeps the checkout open. Its
        // tv_cancel leaves and cancels, as the next steps show.
        assertFalse(pay.isFinishing());
        click(pay, "tv_back");
        clickIn(ShadowDialog.getLatestDialog(), "tv_cancel");
        waitForGame(CANCELLED);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void job41_webCheckoutPageReportsPaymentThroughItsBridge() throws Exception {
        run.login("player01", "secret123");
        UnityPlayer.messages.clear();
        // Builds the web checkout URL for the same 6-yuan product, given in hundredths as 600.
        String url = JaldaroURLMarker.makePayUrl("600", "1", "一区", "r1", "勇者", "60钻石", "60钻石", "G1001");
        Intent intent = new Intent(run.game, JaldaroPayAllWebActivity.class).putExtra("url", url);
        JaldaroPayAllWebActivity web = Robolectric.buildActivity(JaldaroPayAllWebActivity.class, intent).setup().get();
        ShadowWebView page = shadowOf((WebView) view(web, "web_view"));
        assertEquals(url, page.getLastLoadedUrl());
        // The person taps the page's Alipay link; Alipay's H5 pay is intercepted, paid, and returns to the order's page.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">支付宝").matcher(fetch(url));
        assertTrue(link.find());
        String order = run.server.lastOrderId(), back = run.server.baseUrl() + "pay/page?order_no=" + order;
        // Sets PayTask's H5 pay URL and the page it returns to. The order is marked paid first, so
        // the return page is the paid one.
        PayTask.setH5PayUrl(run.server.baseUrl() + "pay/alipay", back);
        run.server.markOrderPaid(order);
        // The WebViewClient takes over the Alipay link, and the page it loads afterwards is the
        // return page set above.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading((WebView) view(web, "web_view"), link.group(1)));
        idle();
        assertEquals(back, page.getLastLoadedUrl());
        // Robolectric runs no page script: call the bridge method the paid page's script calls.
        Matcher call = Pattern.compile("beerebatesdkpage\\.(\\w+)\\(\\)").matcher(fetch(back));
        assertTrue(call.find());
        Object bridge = page.getJavascriptInterface("beerebatesdkpage");
        // Takes the method name from the paid page's script and calls it through reflection on the
        // object registered under that bridge name.
        bridge.getClass().getMethod(call.group(1)).invoke(bridge);
        waitForGame(PAID);
        assertTrue(web.isFinishing());
    }

    @Test
    public void job41_webCheckoutOpensWechatH5PayWithTheGivenReferer() throws Exception {
        Intent intent = new Intent(run.game, JaldaroPayAllWebActivity.class).putExtra("url", run.server.baseUrl() + "pay/page");
        JaldaroPayAllWebActivity web = Robolectric.buildActivity(JaldaroPayAllWebActivity.class, intent).setup().get();
        // The call the page's script makes for WeChat's H5 pay: the pay link and the referer it needs.
        Object bridge = shadowOf((WebView) view(web, "web_view")).getJavascriptInterface("beerebatesdkpage");
        String wechat = run.server.baseUrl() + "pay/wechat?order_no=1";
        // The bridge loads the WeChat link in a second WebView and sends the given Referer with
        // it.
        bridge.getClass().getMethod("jumpWeixinPay", String.class, String.class).invoke(bridge, wechat, run.server.baseUrl());
        idle();
        ShadowWebView wx = shadowOf((WebView) view(web, "web_view_weixin"));
        assertEquals(wechat, wx.getLastLoadedUrl());
        assertEquals(run.server.baseUrl(), wx.getLastAdditionalHttpHeaders().get("Referer"));
    }

    @Test
    public void job71_baiduCloudPhoneOrderGoesToTheCloudsPaymentPage() {
        BDGameSDK bd = BDGameSDK.getInstance(run.game);
        bd.setCloudPhoneEnvironment(true);
        JaldaroManager.initBaiduOperationSDK(run.game, true); // what MF's init does when renvorio_is_baidu is "1"
        // Gives the SDK the client IP, which the later pay request must carry as client_ip.
        bd.sendAction(OperationAction.CLOUD_UPDATE_CLIENT_IP, Collections.singletonMap("ip", "127.0.0.1"));
        run.login("player01", "secret123");
        buy();
        waitFor("the cloud's payment page", () -> !bd.payments.isEmpty());
        String order = run.server.lastOrderId();
        // BDGameSDK records the order id, the amount as the float 600.0 and the order's payment
        // page URL.
        assertEquals(Arrays.asList(order, 600.0f, run.server.baseUrl() + "pay/page?order_no=" + order),
                Arrays.asList(bd.payments.get(0)));
        Map<String, String> sent = run.server.lastRequest("api/uc/pay");
        assertEquals("1", sent.get("is_baiducloud"));
        assertEquals("127.0.0.1", sent.get("client_ip"));
        // No activity was started, so the order went to the cloud's payment page instead of the
        // local checkout.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}
