package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the second step of the two-step password reset.
 */
public class ResetPasswordStep2ViewModel extends FinanceViewModel {

    public String resetPwd;
    public String smsCode;

    /**
     * 重置密码：<BR>
     * The mobile number is the account name.
     */
    public ServiceFuture resetPwd(String password, String smsCode, String mobile) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().resetPwd(password, smsCode, mobile);
        future.addServiceListener("resetPwd", this);
        return future;
    }

    /**
     * 获取SMS：<BR>
     */
    public ServiceFuture getSMSCode(String mobile, String type) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getSMSCode(mobile, type);
        future.addServiceListener("smsCode", this);
        return future;
    }
}
