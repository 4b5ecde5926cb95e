package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the change-password screen.
 */
public class ChangePwdViewModel extends FinanceViewModel {

    /**
     * The server answers with a String, so this is not a boolean.
     */
    public String isPwdChanged;

    /**
     * 更新密码：<BR>
     */
    public ServiceFuture changePassword(String oldPwd, String newPwd) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().updatePwd(oldPwd, newPwd);
        future.addServiceListener("isPwdChanged", this);
        return future;
    }
}
