/*
 * Fetches the room of one rental contract under the tag roomInfo, the same tag and Room type that
 * the first registration step uses for the room found by ID card.
 */
package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Room;

/**
 * View model of the rent detail screen.
 */
public class RentDetailViewModel extends FinanceViewModel {

    public Room roomInfo;

    /**
     * 获取绑定某个租房信息：<BR>
     */
    public ServiceFuture getRoomInfo(long contractId) {
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getRoomInfo(contractId);
        future.addServiceListener("roomInfo", this);
        return future;
    }
}
