// Stand-in for the Unity game's platform layer (com.gallano.comsdk.JoinPlatform): the base of the
// purchase plug-in it loads; the game's scripts call these through the platform.
package com.gallano.comsdk.JoinPlatform;

import com.alibaba.fastjson.JSONObject;

public abstract class AbIAPPlatform {

    public abstract void payForProduct(JSONObject params);

    public abstract String getOrderId(String orderId);

    public abstract void resetPayState();
}
