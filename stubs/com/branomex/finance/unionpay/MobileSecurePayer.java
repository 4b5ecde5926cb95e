/*
 * A plain stand-in for the LianLian card pay SDK's MobileSecurePayer, because the real SDK and
 * its billing service cannot be had here. It never pays: every call answers as if the user had
 * cancelled.
 */
package com.branomex.finance.unionpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

public class MobileSecurePayer {

    public MobileSecurePayer() {
    }

    /**
     * Posts the result to callback as message what, with obj the JSON string
     * {"ret_code":"1006","ret_msg":"用户中途取消支付"}, and returns true (the pay screen was
     * "started"). payInfo, activity and isTest are not looked at.
     */
    public boolean pay(String payInfo, Handler callback, int what, Activity activity, boolean isTest) {
        Message msg = callback.obtainMessage(what, "{\"ret_code\":\"1006\",\"ret_msg\":\"用户中途取消支付\"}");
        callback.sendMessage(msg);
        return true;
    }
}
