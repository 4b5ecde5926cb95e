/*
 * Shows a paged list of orders filtered by a status string and opens a detail screen when a row is
 * tapped. onCreate reads the status and contract id from the intent, builds the views, then calls
 * loadData, which asks BillListViewModel for a page and registers the request under the key
 * "orderPager". The base activity later reports the outcome through refreshData or alertMessage
 * with that key. refreshData copies the returned orders into orderList, which the inner adapter
 * reads to draw rows with month headers. loadData relies on alreadyBindBaseViewModel having
 * already set billListViewModel.
 */
package com.branomex.finance.controller.bill;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.BillListViewModel;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.util.StrUtils;

import common.widget.TopTitleBar;
import common.widget.xlistview.XListView;

import java.util.ArrayList;

public class BillListActivity extends FinanceBaseFragmentActivity {
    /**
     * Intent extra key for the filter; a missing extra falls back to STATUS_ALL in onCreate.
     */
    public static final String STATUS = "status";
    public static final String STATUS_ALL = "ALL";
    public static final String STATUS_UNPAY = "UNPAY";

    private BillListViewModel billListViewModel;
    private TopTitleBar topTitleBar;
    private XListView billListView;
    private OrderListAdapter orderListAdapter;
    /**
     * Shared by refreshData, which fills it, and by the adapter and row click listener, which read
     * it by index.
     */
    private ArrayList<Order> orderList = new ArrayList<Order>();
    private String status;
    private long contractId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_list);
        status = getIntent().getStringExtra(STATUS);
        if(status == null){
            status = STATUS_ALL;
        }
        // Defaults to 0 when the caller passes no contract id, and is sent unchanged with every
        // request.
        contractId = getIntent().getLongExtra("contractId",0);
        initView();
        loadData(false);
    }

    /**
     * The "orderPager" key blocks overlapping requests: if one is still registered, the call does
     * nothing, so a pull-to-refresh or filter toggle during a pending load is dropped rather than
     * queued.
     */
    private void loadData(boolean isLoadMore) {
        if(!futureIsExist("orderPager")){
            showProgress();
            addFutureToMap("orderPager",billListViewModel.getOrderList(status, contractId, isLoadMore));
        }
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        // Each tap flips the filter between UNPAY and ALL. The label names what the next tap will
        // do, and the list reloads from the first page.
        topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(status.equals(STATUS_UNPAY)){
                    status = STATUS_ALL;
                    topTitleBar.setRightView("只看待付");
                }else{
                    status = STATUS_UNPAY;
                    topTitleBar.setRightView("查看全部");
                }
                loadData(false);
            }
        });
        // Sets the starting label to match the status read from the intent.
        if(status.equals(STATUS_UNPAY)) {
            topTitleBar.setRightView("查看全部");
        }else{
            topTitleBar.setRightView("只看待付");
        }
        billListView = (XListView) findViewById(R.id.listview_bill);
        billListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                loadData(false);
            }

            @Override
            public void onLoadMore() {
                loadData(true);
            }
        });
        orderListAdapter = new OrderListAdapter();
        billListView.setAdapter(orderListAdapter);
        billListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is treated as one ahead of the orderList index, so position 1
                // maps to the first order.
                Order order = orderList.get(position - 1);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderId",order.orderId);
                bundle.putSerializable("pageFrom","billList");
                // Started with the BILL_DETAIL request code; when it returns RESULT_OK,
                // onActivityResult reloads the list.
                Route.nextController(BillListActivity.this,BillDetailActivity.class, CommonConst.BILL_DETAIL, bundle);
            }
        });
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        // Both indicators are stopped whichever one started the load, and alertMessage does the
        // same on failure.
        billListView.stopLoadMore();
        billListView.stopRefresh();
        if(fieldName.equals("orderPager")){
            // A null pager or page leaves the current rows unchanged.
            if(billListViewModel.orderPager != null && billListViewModel.orderPager.page != null) {
                billListView.setPage(billListViewModel.orderPager.page);
                // Page index 1 marks a fresh load: the list is cleared, then filled. For example,
                // a first page of 10 orders leaves 10 rows, and a second page of 10 appends to 20.
                if (billListViewModel.orderPager.page.pageIndex == 1) {
                    orderList.clear();
                }
                orderList.addAll(billListViewModel.orderPager.orderList);
                orderListAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        billListView.stopLoadMore();
        billListView.stopRefresh();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        billListViewModel = (BillListViewModel)baseViewModel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen that reports RESULT_OK triggers a reload from the first page,
        // whatever the request code.
        if(resultCode == RESULT_OK){
            loadData(false);
        }
    }

    private class OrderListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public Object getItem(int position) {
            return orderList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            if(convertView == null){
                // Each new row view gets a Holder stored as its tag, so recycled views skip the
                // findViewById lookups.
                convertView = LayoutInflater.from(BillListActivity.this).inflate(R.layout.bill_list_item, null);
                holder = new Holder();
                holder.createFromView = (TextView) convertView.findViewById(R.id.tv_order_from);
                holder.dateTitleView = (TextView) convertView.findViewById(R.id.tv_date_title);
                holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
                holder.orderDescView = (TextView) convertView.findViewById(R.id.tv_rent_desc);
                holder.orderPriceView = (TextView) convertView.findViewById(R.id.tv_price);
                holder.orderStatusView = (TextView) convertView.findViewById(R.id.tv_order_status);
                holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.title_layout);
                convertView.setTag(holder);
            }else{
                holder = (Holder) convertView.getTag();
            }
            Order order = orderList.get(position);
            // createAt is read as fixed-width digits: characters 0–3 are the year, 4–5 the month
            // and 6–7 the day. A shorter string throws StringIndexOutOfBoundsException.
            String year = order.createAt.substring(0,4);
            String month = order.createAt.substring(4,6);
            String day = order.createAt.substring(6,8);
            holder.dateTitleView.setText(String.format("%s年%s月",year,month));
            holder.dateView.setText(String.format("%s-%s",month,day));
            holder.orderStatusView.setText(order.statusName);
            holder.createFromView.setText(order.sourceName);
            holder.orderPriceView.setText(String.format("-%s元", StrUtils.formatPrice(order.amount)));
            holder.orderDescView.setText(order.orderInfo);
            // Only these four status codes set a text color.
            switch (order.status){
                case "UNPAY":
                case "DUE":
                    holder.orderStatusView.setTextColor(getResources().getColor(R.color.red_10));
                    break;
                case "PAY":
                case "DBL":
                    holder.orderStatusView.setTextColor(getResources().getColor(R.color.gray_06));
                    break;
            }
            // A month header shows on the first row and on any row whose year and month differ
            // from the row just above it. Grouping therefore depends on orders of the same month
            // being adjacent in orderList.
            if(position == 0){
                holder.titleLayout.setVisibility(View.VISIBLE);
            }else{
                Order lastOrder = orderList.get(position - 1);
                String lastYear = lastOrder.createAt.substring(0,4);
                String lastMonth = lastOrder.createAt.substring(4,6);
                if(year.equals(lastYear) && month.equals(lastMonth)){
                    holder.titleLayout.setVisibility(View.GONE);
                }else{
                    holder.titleLayout.setVisibility(View.VISIBLE);
                }
            }
            return convertView;
        }
        class Holder{
            LinearLayout titleLayout;
            TextView dateTitleView;
            TextView dateView;
            TextView orderStatusView;
            TextView createFromView;
            TextView orderPriceView;
            TextView orderDescView;
        }
    }
}
