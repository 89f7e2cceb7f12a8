// Stand-in for Alipay's client SDK interface com.alipay.sdk.app.H5PayCallback (alipaysdk): told the
// outcome of an H5 pay link that PayTask.payInterceptorWithUrl intercepted.
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {

    void onPayResult(H5PayResultModel result);
}
