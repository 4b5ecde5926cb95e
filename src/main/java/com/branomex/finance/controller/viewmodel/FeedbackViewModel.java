package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the feedback screen.
 */
public class FeedbackViewModel extends FinanceViewModel {

    /**
     * The server answers with a String, so this is not a boolean.
     */
    public String isFeedbacked;

    /**
     * 反馈：<BR>
     */
    public ServiceFuture feedback(String text) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().feedback(text);
        future.addServiceListener("isFeedbacked", this);
        return future;
    }
}
