/*
 * Looks up the room bound to a tenant from the name and the two ends of the ID card number,
 * tagging the request with roomInfo, the field meant for the room.
 */
package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Room;

/**
 * View model of the first registration step: finds the tenant's room.
 */
public class RegisterStep1ViewModel extends FinanceViewModel {

    public Room roomInfo;

    /**
     * 获取租客绑定房间基本信息：<BR>
     */
    public ServiceFuture getBindRoomInfo(String userName, String idCardHead, String idCardTail) {
        // The arguments go to the mediator in the order the screen passes them, with no
        // reordering.
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getBindRoomInfo(userName, idCardHead, idCardTail);
        future.addServiceListener("roomInfo", this);
        return future;
    }
}
