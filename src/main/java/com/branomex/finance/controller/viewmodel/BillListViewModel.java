package com.branomex.finance.controller.viewmodel;

import com.lorvinix.framework.service.ServiceFuture;
import com.branomex.finance.base.FinanceViewModel;
import com.branomex.finance.service.FinanceServiceMediator;
import com.branomex.finance.service.models.Page;
import com.branomex.finance.service.models.Pager;

/**
 * View model of the bill list. It keeps the page it asked for last.
 */
public class BillListViewModel extends FinanceViewModel {

    private static final int PAGE_SIZE = 10;

    public Pager orderPager;

    private Page page = new Page();

    /**
     * 获取Order列表：<BR>
     * A refresh asks for page 1; loading more asks for the page after the last one received.
     */
    public ServiceFuture getOrderList(String status, long contractId, boolean isLoadMore) {
        page = new Page();
        page.pageSize = PAGE_SIZE;
        if (isLoadMore && orderPager != null && orderPager.page != null) {
            page.pageIndex = orderPager.page.pageIndex + 1;
        } else {
            page.pageIndex = 1;
        }
        ServiceFuture future = FinanceServiceMediator.sharedInstance().getOrderList(status, page, contractId);
        future.addServiceListener("orderPager", this);
        return future;
    }
}
