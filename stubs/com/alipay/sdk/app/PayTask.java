/*
 * A plain stand-in for the Alipay SDK's PayTask, because the real SDK and its billing service
 * cannot be had here. It never pays: every call answers as if the user had cancelled.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once with a cancelled result (status 6001), in the format
     * com.branomex.finance.alipay.PayResult parses. orderInfo is not looked at.
     */
    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
