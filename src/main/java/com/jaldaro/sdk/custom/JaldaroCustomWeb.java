package com.jaldaro.sdk.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 网页展示: shows a platform page (welfare, gift bag, records, help...) in the web_view
 * inside content, with the loading overlay of JaldaroRefreshLoading (content must also hold its
 * ids) while a page loads. Links open inside the same view.
 * JaldaroPayCustomWeb is the pay variant; both set the view up through setUpWebView and
 * LoadingWebViewClient.
 */
public class JaldaroCustomWeb {

    private Context context;
    private String url;
    private WebView webView;
    private JaldaroRefreshLoading refreshLoading;

    public JaldaroCustomWeb(Context context, View content, String url) {
        this.context = context;
        this.url = url;
        init(content);
    }

    private void init(View content) {
        refreshLoading = new JaldaroRefreshLoading(context, content);
        webView = setUpWebView(context, content);
        webView.setWebViewClient(new LoadingWebViewClient(refreshLoading));
        webView.loadUrl(url);
    }

    /**
     * Finds web_view inside content and gives it the settings every SDK page uses.
     */
    @SuppressLint("SetJavaScriptEnabled")
    static WebView setUpWebView(Context context, View content) {
        WebView webView = (WebView) content.findViewById(JaldaroUtil.getId(context, "web_view"));

        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);     //设置渲染优先级高
        webSettings.setJavaScriptEnabled(true);                         //支持JS
        webSettings.setSavePassword(false);                             //不保存密码
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);     //JS可以打开新窗口
        webSettings.setMinimumFontSize(webSettings.getMinimumFontSize() + 8);     //设置支持的字体大小
        webSettings.setAllowFileAccess(false);                           //禁用file协议，防止任意文件读写漏洞
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);           //设置字体大小
        return webView;
    }

    /**
     * Shows the loading overlay from the start of a page to its end, and stops loading a page
     * whose certificate is invalid.
     */
    static class LoadingWebViewClient extends WebViewClient {

        private final JaldaroRefreshLoading refreshLoading;

        LoadingWebViewClient(JaldaroRefreshLoading refreshLoading) {
            this.refreshLoading = refreshLoading;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            handler.cancel();  //证书无效时停止加载
        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
            super.onPageStarted(webView, s, bitmap);
            refreshLoading.loading();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            refreshLoading.complete();
        }
    }
}
