// Stand-in for ByteDance's AppLog (Tea) analytics SDK class com.ss.android.common.lib.EventUtils:
// its predefined events. Only the register event is used; each is kept (as "method:success")
// instead of being sent.
package com.ss.android.common.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventUtils {

    /** Register events in order, each as "method:true" or "method:false". */
    public static final List<String> events = new CopyOnWriteArrayList<String>();

    /** A user registered (success) or tried to, by method (e.g. "mobile", "username", "fast"). */
    public static void setRegister(String method, boolean success) {
        events.add(method + ":" + success);
    }
}
