/*
 * Shows the payment web page whose address arrives in the launching intent's "url" extra, drawn by
 * a JaldaroPayCustomWeb inside the container layout. When that page asks for WeChat pay, the
 * address and referer it gives are loaded into a second WebView that exposes JumpInterFace to page
 * scripts. Script calls, the back button and the hardware back key report to the shared
 * JaldaroConstant.mCallBack and may close the activity. Views are looked up by resource name
 * through JaldaroUtil, so setContentView has to run before any findViewById.
 */
package com.jaldaro.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldaro.sdk.custom.JaldaroPayCustomWeb;
import com.jaldaro.sdk.custom.JaldaroWechatPayWebClient;
import com.jaldaro.sdk.data.JaldaroConstant;
import com.jaldaro.sdk.util.JaldaroUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 顶级接口webview显示界面
 *
 */
@SuppressLint("NewApi")
public class JaldaroPayAllWebActivity extends Activity {

    /**
     * Holds this activity; jumpLogin in JumpInterFace starts the login screen from it.
     */
    private Context context;

    private JaldaroPayCustomWeb customWeb;//自定义展示webview类

    private WebView webviewWeixin;//微信支付

    private Button btnBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(JaldaroUtil.getLayoutId(this, "jaldaro_activity_pay_all_web"));
        context = this;
        hideBottomUIMenu();
        String url = getIntent().getStringExtra("url");//接口传过来的地址

        RelativeLayout layoutMain = (RelativeLayout) this.findViewById(JaldaroUtil.getId(this, "container"));
        btnBack = (Button) this.findViewById(JaldaroUtil.getId(this, "btn_back"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JaldaroConstant.mCallBack.JaldaroPayClose();
                finish();
            }
        });
        // The custom web view draws url into layoutMain and hands any WeChat pay request back
        // through this callback, which reloads it in webviewWeixin.
        customWeb = new JaldaroPayCustomWeb(context, layoutMain, url, new JaldaroPayCustomWeb.PayCustomWebCallBack() {

            @Override
            public void WeixinPayCallBack(String url, String referer) {
                loadWeixinPay(url, referer);
            }
        });
        webviewWeixin = (WebView) this.findViewById(JaldaroUtil.getId(this, "web_view_weixin"));

    }

    /**
     * API 12 to 18 takes the first branch; 19 and up hides both the navigation and status bars
     * with sticky immersion, so they come back only briefly after a swipe; 11 and below are left
     * as they are.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    private void loadWeixinPay(String url, String referer) {
        // The client and the script bridge are set up before loadUrl so the first page load
        // already goes through them.
        JaldaroWechatPayWebClient.setUp(context, webviewWeixin, referer);
        // Page scripts reach JumpInterFace under the name beerebatesdkpage.
        webviewWeixin.addJavascriptInterface(new JumpInterFace(context), "beerebatesdkpage");
        Map<String, String> extraHeaders = new HashMap<String, String>();
        // The referer handed over by the custom web view is sent as an extra header with this
        // request.
        extraHeaders.put("Referer", referer);
        webviewWeixin.loadUrl(url, extraHeaders);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first asks customWeb to step back. Only when that returns false is the close
        // callback fired and the key passed to default handling, which ends the activity.
        boolean back = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (customWeb.back()) {
                back = true;
            } else {
                JaldaroConstant.mCallBack.JaldaroPayClose();
                back = super.onKeyDown(keyCode, event);
            }
        } else {
            back = super.onKeyDown(keyCode, event);
        }
        return back;
    }

    /**
     * 用于网页和本地交互支持类
     */
    public class JumpInterFace {
        private Context mContext;

        /**
         * mContext has to be an Activity, because finish and both paySuccess methods cast it to
         * Activity.
         */
        public JumpInterFace(Context mContext) {
            this.mContext = mContext;
        }

        @JavascriptInterface
        public void finish() {
            ((Activity) mContext).finish();
        }

        @JavascriptInterface
        public void toast(String toast) {
            Toast.makeText(mContext, toast, Toast.LENGTH_SHORT).show();
        }

        // 支付完成回调
        @JavascriptInterface
        public void paySuccess() {
            // Success is reported to the SDK callback before the activity closes.
            JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
            ((Activity) mContext).finish();
        }

        // 支付完成回调
        @JavascriptInterface
        public void paySuccess(String userId, String orderId, int amount, String currency, String payType) {
            JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
            ((Activity) mContext).finish();
        }

        @JavascriptInterface
        public void payFailed(String msg) {
            // Failure only reports the message, and the activity stays open.
            JaldaroConstant.mCallBack.JaldaroPayErrorCallBack(msg);
        }

        @JavascriptInterface
        public void jumpLogin() {
            Intent intent = new Intent(context, JaldaroLoginActivity.class);
            context.startActivity(intent);
        }

        /**
         * 未登陆
         */
        @JavascriptInterface
        public void notLogin() {
            JaldaroConstant.mCallBack.JaldaroNotLoginCallBack();
        }

    }


}
