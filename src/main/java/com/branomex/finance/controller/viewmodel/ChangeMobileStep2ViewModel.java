package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the second change-mobile step.
 */
public class ChangeMobileStep2ViewModel extends FinanceViewModel {

    /**
     * The server answers with a String, so this is not a boolean.
     */
    public String isMobileChanged;
    public String smsCode;

    /**
     * 更换手机号：<BR>
     */
    public ServiceFuture changeMobile(String randomToken, String smsCode, String mobile) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().changeMobile(randomToken, smsCode, mobile);
        future.addServiceListener("isMobileChanged", this);
        return future;
    }

    /**
     * 获取SMS：<BR>
     */
    public ServiceFuture sendSmsCode(String mobile, String type) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getSMSCode(mobile, type);
        future.addServiceListener("smsCode", this);
        return future;
    }
}
