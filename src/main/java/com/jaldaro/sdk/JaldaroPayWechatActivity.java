package com.jaldaro.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.jaldaro.sdk.custom.JaldaroWechatPayWebClient;
import com.jaldaro.sdk.data.JaldaroConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信H5支付界面: loads the WeChat H5 pay URL (extra "url") with the Referer the order came with
 * (extra "refrer", spelled so by JaldaroPayActivity). The page's weixin://wap/pay link opens
 * WeChat; when the user comes back from it, this screen closes. However it closes, it answers
 * JaldaroConstant.INTENT_WX_PAY_RESULT_CODE, so the paying screen asks whether the payment went
 * through and checks the order.
 */
public class JaldaroPayWechatActivity extends Activity {

    private WebView webView;
    private JaldaroWechatPayWebClient webClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        webView = new WebView(this);
        setContentView(webView);
        setResult(JaldaroConstant.INTENT_WX_PAY_RESULT_CODE);

        String url = getIntent().getStringExtra("url");
        String referer = getIntent().getStringExtra("refrer");
        webClient = JaldaroWechatPayWebClient.setUp(this, webView, referer);
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        if (!TextUtils.isEmpty(referer)) {
            extraHeaders.put("Referer", referer);
        }
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WeChat: the paying screen takes over from here.
        if (webClient != null && webClient.isWeixinOpened()) {
            finish();
        }
    }
}
