package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the first change-mobile step: the password gives a random token for step 2.
 */
public class ChangeMobileStep1ViewModel extends FinanceViewModel {

    public String randomToken;

    /**
     * 验证手机号：<BR>
     * The screen passes the mobile first; the mediator takes the password first.
     */
    public ServiceFuture verifyMobile(String oldMobile, String password) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().verifyMobile(password, oldMobile);
        future.addServiceListener("randomToken", this);
        return future;
    }
}
