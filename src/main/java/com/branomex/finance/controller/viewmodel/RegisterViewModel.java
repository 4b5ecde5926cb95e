/*
 * Sends the SMS-code and register requests of the one-screen registration, each tagged with the
 * name of the field meant for its result.
 */
package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the plain registration screen.
 */
public class RegisterViewModel extends FinanceViewModel {

    public String smsCode;
    public String userToken;

    /**
     * 获取SMS：<BR>
     */
    public ServiceFuture getSMSCode(String mobile, String type) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getSMSCode(mobile, type);
        future.addServiceListener("smsCode", this);
        return future;
    }

    /**
     * 注册：<BR>
     * The mobile number is the account name.
     */
    public ServiceFuture doRegister(String mobile, String password, String smsCode) {
        // The screen passes the mobile first, but the mediator takes it last, after the password
        // and the SMS code; passing them unchanged would send the mobile as the password.
        ServiceFuture future = FinanceServiceMediator.sharedInstance().doRegister(password, smsCode, mobile);
        future.addServiceListener("userToken", this);
        return future;
    }
}
