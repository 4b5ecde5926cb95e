/*
 * Starts the order-detail and payment requests through the shared mediator, registers itself on
 * each returned future under a tag and hands the future back to the screen. Each tag equals the
 * name of the public field meant for that result.
 */
package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.PayResult;

/**
 * View model of the bill detail screen: the order and its payment.
 */
public class BillDetailViewModel extends FinanceViewModel {

    public Order order;
    /**
     * This is the service model PayResult, not the Alipay result parser of the same name.
     */
    public PayResult payResult;

    /**
     * 获取Order详情：<BR>
     */
    public ServiceFuture getOrderDetail(long orderId) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getOrderDetail(orderId);
        future.addServiceListener("order", this);
        return future;
    }

    /**
     * 支付：<BR>
     */
    public ServiceFuture doPay(long orderId) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().doPay(orderId);
        // doPay and doLianLianPay both use the tag payResult, so the tag alone does not tell which
        // payment route answered.
        future.addServiceListener("payResult", this);
        return future;
    }

    /**
     * 连连支付：<BR>
     */
    public ServiceFuture doLianLianPay(long orderId) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().doLianLianPay(orderId);
        future.addServiceListener("payResult", this);
        return future;
    }
}
