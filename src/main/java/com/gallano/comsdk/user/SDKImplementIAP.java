/*
 * Turns the game's purchase request, a JSON object of string-valued fields, into a
 * RenvorioPayParams and passes it to RenvorioPay in one call. Numeric fields such as price, count,
 * role level and VIP level are parsed from their text. A missing key or non-numeric text therefore
 * throws before pay is reached. The order id is sent twice, as the order number and as the
 * extension.
 */
package com.gallano.comsdk.user;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.elbedex.renvorio.component.RenvorioPay;
import com.elbedex.renvorio.data.RenvorioPayParams;
import com.gallano.comsdk.JoinPlatform.AbIAPPlatform;

/**
 * Adapts the Renvorio pay component to AbIAPPlatform; purchase results arrive through the listener
 * in SDKImplementUser, not here.
 */
public class SDKImplementIAP extends AbIAPPlatform{

    private String currencyStr = "USD";

    @Override
    public void payForProduct(JSONObject mParams) {
        // Every key read below must be present, because toString on the null that a missing key
        // yields throws. Product_Price must parse as a double, for example "6.99", and
        // Product_Count, Role_Level and VIP_Level must parse as ints.
        String orderId = mParams.get("Order_Id").toString();
        String price = mParams.get("Product_Price").toString();
        Log.d("MCSDK:Product_Price===", price);
        RenvorioPayParams payParams = new RenvorioPayParams();
        payParams.setOrderOn(orderId);
        payParams.setProductId(mParams.get("Product_IAPId").toString());
        payParams.setProductName(mParams.get("Product_Name").toString());
        // No description key is read, so the product name is reused as the description.
        payParams.setProductDescription(mParams.get("Product_Name").toString());
        payParams.setPrice(Double.parseDouble(price));
        payParams.setBuyNum(Integer.parseInt(mParams.get("Product_Count").toString()));
        payParams.setServerName(mParams.get("Server_Name").toString());
        payParams.setRoleLevel(Integer.parseInt(mParams.get("Role_Level").toString()));
        payParams.setVip(Integer.parseInt(mParams.get("VIP_Level").toString()));
        payParams.setRate("10");
        payParams.setBalance(mParams.get("Role_Balance").toString());
        payParams.setRoleId(mParams.get("Role_Id").toString());
        payParams.setRoleName(mParams.get("Role_Name").toString());
        payParams.setServerId(mParams.get("Server_Id").toString());
        payParams.setExtension(orderId);

        RenvorioPay.getInstance().pay(payParams);
    }

    @Override
    public String getOrderId(String orderId) {
        return null;
    }

    @Override
    public void resetPayState() {

    }
}
