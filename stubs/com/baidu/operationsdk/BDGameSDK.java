// Stand-in for Baidu's cloud-phone operation SDK class com.baidu.operationsdk.BDGameSDK: tells
// whether the game runs in a Baidu cloud phone, passes the cloud's actions to a listener, and
// opens the cloud's payment page. Nothing here is a cloud phone unless a test's own call makes it
// one; the listener and the payment orders are kept so a run can fire actions and read orders.
package com.baidu.operationsdk;

import android.content.Context;
import android.util.Log;

import com.baidu.operationsdk.commonlib.OperationAction;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDGameSDK {

    private static BDGameSDK instance;

    private volatile boolean cloudPhone = false;
    private volatile BDGameActionListener listener;

    /** Payment pages opened, each as {orderId, price, paymentUrl}. */
    public final List<Object[]> payments = new CopyOnWriteArrayList<Object[]>();

    private BDGameSDK() {
    }

    /** The one instance, the same whatever context asks for it. */
    public static synchronized BDGameSDK getInstance(Context context) {
        if (instance == null) {
            instance = new BDGameSDK();
        }
        return instance;
    }

    public boolean isCloudPhoneEnvironment() {
        return cloudPhone;
    }

    /** For tests: whether this run counts as a cloud phone. */
    public void setCloudPhoneEnvironment(boolean cloudPhone) {
        this.cloudPhone = cloudPhone;
    }

    /** The listener told of each action the cloud sends; a later call replaces it. */
    public void listenerClient(BDGameActionListener listener) {
        this.listener = listener;
    }

    /**
     * The cloud sends action with its information to the listener. Returns false when no listener
     * is set.
     */
    public boolean sendAction(OperationAction action, Map<String, String> information) {
        BDGameActionListener current = listener;
        if (current == null) {
            return false;
        }
        current.processAction(action, information);
        return true;
    }

    /** Opens the cloud's payment page for the order; here the order is kept in payments. */
    public void launchPaymentPage(String orderId, float price, String paymentUrl) {
        payments.add(new Object[]{orderId, price, paymentUrl});
        Log.d("BDGameSDK", "payment page " + paymentUrl + " for order " + orderId + " (" + price + ")");
    }
}
