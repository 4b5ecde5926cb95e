package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.service.FinanceServiceMediator;

/**
 * View model of the create-order screen. The screen fills the request fields (contract, room,
 * amount and dates) before it asks for the order info or creates the order; the order and its
 * payment are kept as on the bill detail screen.
 */
public class CreateOrderViewModel extends BillDetailViewModel {

    public long tenementContractId;
    public long roomId;
    public int endDateIndex;
    public long amount;
    public String endDate;
    public String beginDate;

    /**
     * Id of the created order.
     */
    public long createOrder;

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
}
