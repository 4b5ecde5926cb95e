package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Version;

/**
 * View model of the personal center: version check and logout.
 */
public class PersonalCenterViewModel extends FinanceViewModel {

    public Version version;

    /**
     * 是否有新版本：<BR>
     * No newer version arrives as a failure with the server's message.
     */
    public ServiceFuture checkVersion() {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().isVersionUpdate();
        future.addServiceListener("version", this);
        return future;
    }

    /**
     * 注销：<BR>
     * No listener: the screen clears the session itself and nobody waits for the reply.
     */
    public ServiceFuture logout() {
        return FinanceServiceMediator.sharedInstance().logout();
    }
}
