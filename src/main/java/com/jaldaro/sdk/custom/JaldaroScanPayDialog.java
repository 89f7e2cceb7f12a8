/*
 * Shows a payment dialog with a WebView, a title, bottom text and a close image. The constructor
 * only stores its arguments and applies a named style, and onCreate builds the views. Depending on
 * paytype, orderUrl is either loaded as an address or rendered directly as markup. Navigations
 * inside the page stay in the WebView for http and https and are dropped for other schemes. The
 * close tap is forwarded to doCancel, and the dialog does not dismiss itself.
 */
package com.jaldaro.sdk.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldaro.sdk.util.JaldaroUtil;

/**
 * jaldaro -- 扫码支付弹窗
 */
public class JaldaroScanPayDialog extends Dialog {


    private Context context;
    private String orderUrl, title, bottom;
    /**
     * Only the value 31 is treated specially, and every other value loads orderUrl as an address.
     */
    private int paytype;

    public JaldaroScanPayDialog(Context context, String orderUrl, String title, String bottom, int paytype) {
        // The style id is resolved from its name through JaldaroUtil.
        super(context, JaldaroUtil.getStyleId(context, "MyDialogStyle"));
        this.context = context;
        this.orderUrl = orderUrl;
        this.title = title;
        this.bottom = bottom;
        this.paytype = paytype;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(JaldaroUtil.getLayoutId(context, "jaldaro_scan_pay_dialog"), null);
        setContentView(view);
        WebView webView = view.findViewById(JaldaroUtil.getId(context, "web_view"));
        TextView tvTitle = view.findViewById(JaldaroUtil.getId(context, "tv_title"));
        TextView tvBottom = view.findViewById(JaldaroUtil.getId(context, "tv_bottom"));
        ImageView ivClose = view.findViewById(JaldaroUtil.getId(context, "iv_close"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 设置WebViewClient, 加载并打开webpage
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hit-test result is used only for logging and has no effect on the return
                // value.
                WebView.HitTestResult hit = view.getHitTestResult();
                if (TextUtils.isEmpty(hit.getExtra()) || hit.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                    Log.e("重定向", "重定向: " + hit.getType() + " && EXTRA（）" + hit.getExtra() + "------");
                    Log.e("重定向", "GetURL: " + view.getUrl() + "\ngetOriginalUrl()" + view.getOriginalUrl());
                    Log.d("重定向", "URL: " + url);
                }
                // Any other scheme, such as "mailto:x", returns true, so the WebView skips it and
                // nothing else here handles it.
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    return true;
                } else {
                    // http and https addresses open inside this same view rather than leaving the
                    // dialog.
                    view.loadUrl(url);
                    return false;
                }
            }
        });
        // paytype 为 31 时 orderUrl 是 HTML 内容
        if (paytype == 31) {
            // With a null base URL, relative links in the markup have no page address to resolve
            // against.
            webView.loadDataWithBaseURL(null, orderUrl, "text/html", "UTF-8", null);
        } else {
            webView.loadUrl(orderUrl);
        }
        tvTitle.setText(title);
        tvBottom.setText(bottom);
        ivClose.setOnClickListener(new clickListener());
    }

    private ClickListenerInterface clickListenerInterface;

    public interface ClickListenerInterface {
        void doCancel();
    }

    private class clickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the close image registers this listener, so this check matches on every tap
            // here.
            if (id == JaldaroUtil.getId(context, "iv_close")) {
                // setClicklistener must have been called first, and the caller decides whether to
                // dismiss.
                clickListenerInterface.doCancel();
            }
        }
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }
}
