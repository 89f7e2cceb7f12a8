package com.jaldaro.sdk.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

/**
 * jaldaro -- 微信H5支付: the client of a WebView that shows WeChat's H5 pay page. Each link is
 * loaded with a Referer header: the first with the referer the order came with, each later one
 * with the link before it. A weixin://wap/pay link goes to the system, which opens WeChat.
 * Used by JaldaroPayAllWebActivity and JaldaroPayWechatActivity.
 */
public class JaldaroWechatPayWebClient extends WebViewClient {

    private final Context context;
    //加载引用地址
    private String mReferer;
    private boolean weixinOpened = false;

    public JaldaroWechatPayWebClient(Context context, String referer) {
        this.context = context;
        this.mReferer = referer;
    }

    /**
     * Turns on what the pay page needs (JS, UTF-8, JS windows) and installs a new client of this
     * class on webView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static JaldaroWechatPayWebClient setUp(Context context, WebView webView, String referer) {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebChromeClient(new WebChromeClient());
        JaldaroWechatPayWebClient client = new JaldaroWechatPayWebClient(context, referer);
        webView.setWebViewClient(client);
        return client;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http") && url.startsWith("weixin://wap/pay?")) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
                weixinOpened = true;
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "未安装手微信或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }
        }
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", mReferer);
        view.loadUrl(url, extraHeaders);
        mReferer = url;
        return true;
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        handler.cancel(); // 证书无效时不继续加载
    }

    /**
     * Whether a weixin://wap/pay link has been handed to the system, so WeChat has been opened.
     */
    public boolean isWeixinOpened() {
        return weixinOpened;
    }
}
