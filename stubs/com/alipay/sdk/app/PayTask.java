// Stand-in for Alipay's client SDK class com.alipay.sdk.app.PayTask (alipaysdk): app pay (payV2)
// and H5 pay-link interception. No payment can be made here: payV2 answers "6001" (the user left
// the checkout) and no link is intercepted, unless a test's own call set another answer first.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.util.H5PayResultModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayTask {

    private static Map<String, String> payResult;
    private static String h5PayUrlPrefix;
    private static String h5ReturnUrl;

    /** Order strings payV2 was given, in order. */
    public static final List<String> orders = new CopyOnWriteArrayList<String>();

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests: what the next payV2 calls answer (keys resultStatus, result, memo); null goes
     * back to the unpaid answer.
     */
    public static synchronized void setPayResult(String resultStatus, String result, String memo) {
        if (resultStatus == null) {
            payResult = null;
            return;
        }
        Map<String, String> answer = new HashMap<String, String>();
        answer.put("resultStatus", resultStatus);
        answer.put("result", result);
        answer.put("memo", memo);
        payResult = answer;
    }

    /**
     * For tests: links starting with urlPrefix count as Alipay H5 pay links, and paying them
     * returns to returnUrl. A null prefix turns interception off again.
     */
    public static synchronized void setH5PayUrl(String urlPrefix, String returnUrl) {
        h5PayUrlPrefix = urlPrefix;
        h5ReturnUrl = returnUrl;
    }

    /**
     * Pays the signed order string in the Alipay app. Blocks like the real one, so it must not run
     * on the main thread; here it answers at once.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        orders.add(orderInfo);
        Map<String, String> answer = new HashMap<String, String>();
        synchronized (PayTask.class) {
            if (payResult != null) {
                answer.putAll(payResult);
            } else {
                answer.put("resultStatus", "6001");
                answer.put("result", "");
                answer.put("memo", "用户中途取消");
            }
        }
        Log.d("PayTask", "payV2 from " + activity.getClass().getSimpleName() + " -> " + answer);
        return answer;
    }

    /**
     * Whether url is an Alipay H5 pay link. If it is, it is paid and callback gets the page to
     * return to; if not, the caller loads the link itself.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        String prefix;
        String returnUrl;
        synchronized (PayTask.class) {
            prefix = h5PayUrlPrefix;
            returnUrl = h5ReturnUrl;
        }
        if (prefix == null || url == null || !url.startsWith(prefix)) {
            return false;
        }
        callback.onPayResult(new H5PayResultModel(returnUrl));
        return true;
    }
}
