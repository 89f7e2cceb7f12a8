// Stand-in for Alipay's client SDK class com.alipay.sdk.util.H5PayResultModel (alipaysdk): the
// outcome of an intercepted H5 pay link, i.e. the merchant page to load next.
package com.alipay.sdk.util;

public class H5PayResultModel {

    private final String returnUrl;

    public H5PayResultModel(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    /** The page to go back to after paying; empty or null if there is none. */
    public String getReturnUrl() {
        return returnUrl;
    }
}
