/*
 * Shows the details of a renter's contract: the room, the owner, the rent terms and the amounts
 * paid so far, loaded as "roomInfo" for the contractId passed in the intent. The result arrives in
 * refreshData, which fills the labels through refreshUI. The title bar's right view offers a sheet
 * for calling the owner, and the buttons open the unpaid bill list, order creation or the first
 * bill, depending on the tenant held by FinanceApplication.
 */
package com.branomex.finance.controller.renter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DateUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.BillListActivity;
import com.branomex.finance.controller.viewmodel.RentDetailViewModel;
import com.branomex.finance.service.models.Room;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.util.FinanceUtil;
import com.branomex.finance.util.StrUtils;

import common.widget.IOSActionSheet;
import common.widget.TopTitleBar;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

public class RentDetailActivity extends FinanceBaseFragmentActivity {

    private RentDetailViewModel rentDetailViewModel;
    private TopTitleBar topTitleBar;

    private TextView rentStatusView;
    private TextView roomNameView;
    private TextView ownerNameView;
    private TextView rentPriceView;
    private TextView addressView;
    private TextView endDateView;
    private TextView rentDayView;

    private TextView paidRentView;
    private TextView paidDepositView;
    private TextView paidOtherView;
    private TextView paidMonthAverageView;

    private IOSActionSheet callActionSheet;

    /**
     * Read once from the intent, with 0 when the extra is missing. It is used for both the room
     * info request and the bill list.
     */
    private long contractId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rent_detail);
        contractId = getIntent().getLongExtra("contractId", 0);
        initView();
        loadData();
    }

    private void initView() {
        topTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        topTitleBar.setRightViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is built on the first tap after roomInfo has loaded; before that, or
                // after a failed load, the tap does nothing. The mobile number is copied into the
                // label at that point and is not refreshed afterwards.
                if (rentDetailViewModel.roomInfo == null) {
                    return;
                }
                if (callActionSheet == null) {
                    callActionSheet = new IOSActionSheet(RentDetailActivity.this,
                            null, "取消", null, new ArrayList<String>(){
                        {
                            add("联系房东：" + rentDetailViewModel.roomInfo.ownerMobile);
                        }
                    });
                    callActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                        @Override
                        public void onItemSelected(int position, Object item) {
                                if (position == 0) {
                                FinanceUtil.dial(RentDetailActivity.this, rentDetailViewModel.roomInfo.ownerMobile);
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                callActionSheet.show();
            }
        });

        rentStatusView = (TextView) findViewById(R.id.tv_rent_status);
        roomNameView = (TextView) findViewById(R.id.tv_room_name);
        ownerNameView = (TextView) findViewById(R.id.tv_owner_name);
        rentPriceView = (TextView) findViewById(R.id.tv_rent_price);
        addressView = (TextView) findViewById(R.id.tv_address);
        endDateView = (TextView) findViewById(R.id.tv_rent_end_date);
        rentDayView = (TextView) findViewById(R.id.tv_rent_day);
        paidRentView = (TextView) findViewById(R.id.tv_paid_rent_price);
        paidDepositView = (TextView) findViewById(R.id.tv_paid_deposit_price);
        paidOtherView = (TextView) findViewById(R.id.tv_paid_other_price);
        paidMonthAverageView = (TextView) findViewById(R.id.tv_paid_average_month_price);
    }

    private void refreshUI() {
        Room roomInfo = rentDetailViewModel.roomInfo;
        if (roomInfo != null) {
            // The status label is hidden when the status name is null or empty.
            if (!TextUtils.isEmpty(roomInfo.rentalStatusName)) {
                rentStatusView.setVisibility(View.VISIBLE);
                rentStatusView.setText(roomInfo.rentalStatusName);
            } else {
                rentStatusView.setVisibility(View.GONE);
            }
            roomNameView.setText(roomInfo.roomName);
            ownerNameView.setText(roomInfo.ownerName);
            rentPriceView.setText(StrUtils.formatPrice(roomInfo.rental) + "元/月");
            addressView.setText(roomInfo.address);
            // A missing end date shows a dash. If the date fails to parse, only the stack trace is
            // printed and the label keeps its text.
            if (TextUtils.isEmpty(roomInfo.endDate)) {
                endDateView.setText("——");
            } else {
                try {
                    endDateView.setText(DateUtil.formatStringFrom8String(roomInfo.endDate, "yyyy-MM-dd"));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // orderDate is shown as the day of the month on which rent is due.
            rentDayView.setText(String.format("每月%d日", roomInfo.orderDate));

            paidRentView.setText(StrUtils.formatPrice(roomInfo.totalPaidRental) + "元");
            paidDepositView.setText(StrUtils.formatPrice(roomInfo.totalPaidDeposit) + "元");
            paidOtherView.setText(StrUtils.formatPrice(roomInfo.totalPaidOther) + "元");
            // The monthly average is computed only when other payments exist; otherwise it shows
            // 0.
            if (roomInfo.totalPaidOther > 0) {
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int date = calendar.get(Calendar.DATE);
                try {
                    calendar.setTimeInMillis(DateUtil.timeFromString(roomInfo.checkInDate, "yyyyMMdd").getTime());
                    // year, month and date hold today.
                    int checkInYear = calendar.get(Calendar.YEAR);
                    int checkInMonth = calendar.get(Calendar.MONTH);
                    int checkInDate = calendar.get(Calendar.DATE);
                    // Counts calendar months between today and check-in. For example, if today is
                    // three months after the check-in month, month is 3, and Math.abs makes a
                    // check-in in a later month give a positive count as well.
                    month = Math.abs(month - checkInMonth + (year - checkInYear) * 12);
                    if (month == 0) {
                        paidMonthAverageView.setText(paidOtherView.getText());
                    } else {
                        // If today's day of the month is still before the check-in day, the last
                        // month is not finished, so one month fewer is counted, and a difference
                        // of 1 counts as the total.
                        if (date < checkInDate){
                            if (month == 1) {
                                paidMonthAverageView.setText(paidOtherView.getText());
                            } else {
                                // The average is rounded up. For example, a total of 100 over 4
                                // months becomes 3 full months and ceil(33.3) = 34.
                                paidMonthAverageView.setText(StrUtils.formatPrice((long) Math.ceil(roomInfo.totalPaidOther * 1.0 / (month - 1))) + "元");
                            }
                        } else {
                            // For example, a total of 300 three months after check-in, with
                            // today's day on or after the check-in day, gives 100.
                            paidMonthAverageView.setText(StrUtils.formatPrice((long) Math.ceil(roomInfo.totalPaidOther * 1.0 / month)) + "元");
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else {
                paidMonthAverageView.setText("0元");
            }
        }
    }

    private void loadData() {
        // The key guard stops duplicate "roomInfo" requests, and a result or an error closes the
        // progress.
        if (!futureIsExist("roomInfo")) {
            showProgress();
            addFutureToMap("roomInfo", rentDetailViewModel.getRoomInfo(contractId));
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_check_bill_list: {
                Bundle bundle = new Bundle();
                bundle.putLong("contractId", contractId);
                // Opens the bill list filtered to unpaid bills for this screen's contract.
                bundle.putString("status", "UNPAY");
                Route.nextController(this, BillListActivity.class, bundle);
                break;
            }
            case R.id.btn_rent: {
                Tenant tenant = FinanceApplication.getInstance().tenant;
                if (tenant != null) {
                    // firstOrderId -1 opens order creation with the tenant's own contract and room
                    // ids, not this screen's contractId. Any other value opens that order's bill.
                    // A null tenant does nothing.
                    if (tenant.firstOrderId == -1) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("contractId", tenant.tenementContractId);
                        bundle.putLong("roomId", tenant.roomId);
                        Route.nextController(this, CreateOrderActivity.class, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("orderId", tenant.firstOrderId);
                        Route.nextController(this, BillDetailActivity.class, bundle);
                    }

                }
                break;
            }
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        rentDetailViewModel = (RentDetailViewModel) baseViewModel;
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // The base handling runs before the progress is closed.
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        // The progress closes for every field, including ones this screen does not handle.
        dismissProgress();
        switch (fieldName) {
            case "roomInfo":
                refreshUI();
                break;
            default:
                break;
        }
    }
}
