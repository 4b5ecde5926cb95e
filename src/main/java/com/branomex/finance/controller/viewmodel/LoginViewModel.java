package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.FinanceConfig;

/**
 * View model of the login screen. A successful login stores the user, the account and the token,
 * because the mediator keeps none of them; the tenant info is asked for as on the main screen.
 */
public class LoginViewModel extends FinanceMainViewModel {

    public User user;

    /**
     * The account of the last login request, stored once it succeeds.
     */
    private String accountName;

    /**
     * 租客登录：<BR>
     * The screen passes account first; the mediator takes the password first.
     */
    public ServiceFuture login(String accountName, String password) {
        this.accountName = accountName;
        ServiceFuture future = FinanceServiceMediator.sharedInstance().tenantLogin(password, accountName);
        future.addServiceListener("user", this);
        return future;
    }

    @Override
    public void onExecuteSuccess(String tag, Object object) {
        // Stored before super, because super makes the screen request the tenant info, which
        // needs the token already.
        if ("user".equals(tag)) {
            User loginUser = (User) object;
            if (loginUser != null) {
                UserCenter.instance().setUser(loginUser);
                UserCenter.instance().setUserAccount(accountName);
                FinanceConfig.setUserToken(loginUser.userToken);
            }
        }
        super.onExecuteSuccess(tag, object);
    }
}
