package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the name and ID card edit screen. Each request sends one field and leaves the
 * other empty.
 */
public class ChangeUserInfoViewModel extends FinanceViewModel {

    public String isNameChanged;
    public String isIdCardChanged;

    /**
     * 修改姓名：<BR>
     */
    public ServiceFuture modUserName(String name) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().modUserInfo(name, "");
        future.addServiceListener("isNameChanged", this);
        return future;
    }

    /**
     * 修改证件号：<BR>
     */
    public ServiceFuture modIdCard(String idCard) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().modUserInfo("", idCard);
        future.addServiceListener("isIdCardChanged", this);
        return future;
    }
}
