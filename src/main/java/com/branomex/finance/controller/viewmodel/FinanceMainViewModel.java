package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Tenant;

/**
 * View model of the main screen. Holds the tenant info that the four tabs show.
 */
public class FinanceMainViewModel extends FinanceViewModel {

    public Tenant tenant;

    /**
     * 获取租客基本信息：<BR>
     * The result lands in tenant.
     */
    public ServiceFuture getTenantInfo() {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getTenantInfo();
        future.addServiceListener("tenant", this);
        return future;
    }

    @Override
    public void onExecuteSuccess(String tag, Object object) {
        // Other screens read the tenant from the application, so it is shared there before the
        // controller is told.
        if ("tenant".equals(tag)) {
            FinanceApplication.getInstance().tenant = (Tenant) object;
        }
        super.onExecuteSuccess(tag, object);
    }
}
