/*
 * Hosts a payment page in a WebView built by JaldaroCustomWeb. Navigation to http(s) URLs is
 * routed through the Alipay SDK's URL interceptor. A JavaScript bridge named "beerebatesdkpage"
 * lets the page report results, which are forwarded either to the caller's PayCustomWebCallBack or
 * to the shared JaldaroConstant.mCallBack. Several paths cast the context to Activity to finish it
 * or run on its UI thread, so the context must be an Activity. back() lets the host send the back
 * key into the page's history.
 */
package com.jaldaro.sdk.custom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.jaldaro.sdk.JaldaroLoginActivity;
import com.jaldaro.sdk.data.JaldaroConstant;

public class JaldaroPayCustomWeb {

    private Context context;
    private String url;
    private WebView webView;
    private PayCustomWebCallBack mCallBack;
    private JaldaroRefreshLoading refreshLoading;


    public JaldaroPayCustomWeb(Context context, View content, String url, PayCustomWebCallBack mCallBack) {
        this.url=url;
        this.context=context;
        this.mCallBack=mCallBack;
        init(content);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(View content) {
        // Created first because the MyWebViewClient constructor reads refreshLoading, and it must
        // not be null at that point.
        refreshLoading =new JaldaroRefreshLoading(context,content);
        webView= JaldaroCustomWeb.setUpWebView(context,content);

        webView.setWebViewClient(new MyWebViewClient());
        webView.addJavascriptInterface(new JumpInterFace(context),"beerebatesdkpage");
        // The URL is loaded last so the first page already has the client and the bridge attached.
        webView.loadUrl(url);
    }

    /**
     * 微信支付跳转时回调
     */
    public interface PayCustomWebCallBack{
        public void WeixinPayCallBack(String url,String referer);
    }

    private class MyWebViewClient extends JaldaroCustomWeb.LoadingWebViewClient {
        MyWebViewClient() {
            super(refreshLoading);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final WebView view, String url) {

            //如果开头字符是http或者https，则开启支付宝跳转
            if (url.startsWith("http") || url.startsWith("https")) {
                PayTask task = new PayTask((Activity) context);
                // payInterceptorWithUrl reports whether the SDK took over the URL. The result
                // arrives later through the callback, and WebView must be touched on the UI
                // thread, hence runOnUiThread.
                boolean isIntercepted = task.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        // 支付结果返回
                        final String url = result.getReturnUrl();
                        // An empty return URL leaves the current page as it is.
                        if (!TextUtils.isEmpty(url)) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });

                //未被支付宝拦截时直接加载
                if (!isIntercepted){
                    view.loadUrl(url);
                }
            }
            // Returning true stops WebView from loading the URL itself, so the only loading done
            // is by the explicit loadUrl calls above.
            return true;
        }
    }

    public class JumpInterFace {

        private Context mContext;

        public JumpInterFace(Context c) {
            mContext = c;
        }

        /**
         * 微信支付跳转方法
         * @param url
         * @param referer
         */
        @JavascriptInterface
        public void jumpWeixinPay(final String url, final String referer) {
            // Bridge methods run on a WebView background thread, so the caller's callback is
            // posted to the UI thread through the view.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    mCallBack.WeixinPayCallBack(url,referer);
                }
            });
        }

        /**
         * 关闭当前页面
         */
        @JavascriptInterface
        public void finish() {
            ((Activity) mContext).finish();
        }
        @JavascriptInterface
        public void toast(String toast) {
            Toast.makeText(mContext,toast, Toast.LENGTH_SHORT).show();
        }

        /**
         * This form finishes the Activity before notifying. Like the other bridge result methods,
         * it needs JaldaroConstant.mCallBack to be set.
         */
        @JavascriptInterface
        public void paySuccess() {
            //关闭支付窗口并且调用callback方法
            ((Activity) mContext).finish();
            JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
        }
        @JavascriptInterface
       public void paySuccess(String userId, String orderId, int amount, String currency, String payType){
            JaldaroConstant.mCallBack.JaldaroPaySuccessCallBack();
            ((Activity) mContext).finish();
        }

        @JavascriptInterface
        public void payFailed(String msg){
            //传递支付失败相关信息
            JaldaroConstant.mCallBack.JaldaroPayErrorCallBack(msg);
        }

        @JavascriptInterface
        public void jumpLogin(){
            // Opens the login screen on top of the current one; the payment page stays loaded
            // underneath.
            Intent intent=new Intent(context, JaldaroLoginActivity.class);
            context.startActivity(intent);
        }

        @JavascriptInterface
        public void notLogin(){
            JaldaroConstant.mCallBack.JaldaroNotLoginCallBack();
        }
    }

    /**
     * WebView的监听返回
     */
    public boolean back() {
        // Returns true when it stepped back in history, so the host should consume the key. False
        // means there is no history left and the host handles the key itself. Loading is stopped
        // in both cases.
        boolean result=false;
        if (webView.canGoBack()) {
            webView.stopLoading();
            webView.goBack();
            result= true;
        }else{
            webView.stopLoading();
            result = false;
        }
        return result;
    }
}
