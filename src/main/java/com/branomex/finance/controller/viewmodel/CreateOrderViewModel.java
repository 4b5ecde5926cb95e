package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.PayResult;

/**
 * View model of the create-order screen. The screen fills the request fields (contract, room,
 * amount and dates) before it asks for the order info or creates the order.
 */
public class CreateOrderViewModel extends FinanceViewModel {

    public long tenementContractId;
    public long roomId;
    public Order order;
    public int endDateIndex;
    public long amount;
    public String endDate;
    public String beginDate;

    /**
     * Id of the created order.
     */
    public long createOrder;
    public PayResult payResult;

    /**
     * 获取租房账单信息：<BR>
     */
    public ServiceFuture getOrderInfo() {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getOrderInfo(tenementContractId);
        future.addServiceListener("order", this);
        return future;
    }

    /**
     * 创建Order：<BR>
     */
    public ServiceFuture createOrder() {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().createOrder(amount, roomId, endDate, beginDate, tenementContractId);
        future.addServiceListener("createOrder", this);
        return future;
    }

    /**
     * 支付：<BR>
     */
    public ServiceFuture doPay(long orderId) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().doPay(orderId);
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
