package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the second registration step: registers the tenant and binds the room.
 */
public class RegisterStep2ViewModel extends FinanceViewModel {

    public String bindRoom;
    public String userToken;
    public String smsCode;

    /**
     * 绑定房间：<BR>
     */
    public ServiceFuture bindRoom(long roomId, String mobile) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().bindRoom(roomId, mobile);
        future.addServiceListener("bindRoom", this);
        return future;
    }

    /**
     * 租客注册：<BR>
     * The screen passes the mobile before the password; the mediator takes it last, as the
     * account name.
     */
    public ServiceFuture tenantRegister(String userName, String userIDCard, String mobile, String password, String smsCode) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().tenantRegister(userName, userIDCard, password, smsCode, mobile);
        future.addServiceListener("userToken", this);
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
