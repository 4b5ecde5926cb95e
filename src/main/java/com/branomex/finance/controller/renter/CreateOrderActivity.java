/*
 * Runs a screen where a renter picks an end date and a payment method, sees the total price and
 * pays for a new order. An "order" request fills the room labels, the end-date choices and the
 * default total. Pressing commit opens a confirm dialog, which starts a "createOrder" request. The
 * "createOrder" result starts a "payResult" request whose kind follows payType, and that result
 * opens either the Alipay helper or MobileSecurePayer. A successful payment shows a confirming
 * progress and, two seconds later, opens the bill detail for the new order id; payment failures
 * offer a retry that submits "createOrder" again.
 */
package com.branomex.finance.controller.renter;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DateUtil;
import com.branomex.finance.R;
import com.branomex.finance.alipay.AlipayUtil;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.bill.BillDetailActivity;
import com.branomex.finance.controller.bill.CommonDialog;
import com.branomex.finance.controller.viewmodel.CreateOrderViewModel;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.unionpay.MobileSecurePayer;
import com.branomex.finance.unionpay.UnionPayUtil;
import com.branomex.finance.util.StrUtils;

import common.widget.IOSActionSheet;
import common.widget.dialog.BasePickerDialog;
import common.widget.dialog.PickerView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderActivity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private IOSActionSheet paySelectActionSheet;

    private TextView totalMonthView;
    private TextView totalPriceView;
    private TextView beginDateView;
    private TextView paywayView;
    private TextView endDateView;
    private TextView roomNameView;
    private TextView addressView;
    private RelativeLayout endDateLayout;

    private CreateOrderViewModel createOrderViewModel;

    /**
     * Position chosen in the payment sheet: 0 leads to doPay and the Alipay helper, 1 to
     * doLianLianPay and MobileSecurePayer. It starts at 0, so the first option is used if the
     * sheet is never opened.
     */
    private int payType;

    /**
     * Two lists filled together by initSelectData and read by the same index: selectDateItem holds
     * the picker text, and endDateItem holds the matching yyyyMMdd value stored as the view
     * model's endDate.
     */
    private ArrayList<String> selectDateItem;
    private ArrayList<String> endDateItem;

    /**
     * Created on the first showDaySelect and reused after that, so its item count is the size of
     * selectDateItem at that moment.
     */
    private BasePickerDialog basePickerDialog;

    /**
     * Receives two messages: what 0, posted two seconds after showPayLoadingDialog, and
     * UnionPayUtil.RQF_PAY, which MobileSecurePayer is given as the result code in refreshData.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Closes the progress and opens the bill detail for the order id held in
                // createOrderViewModel.createOrder.
                case 0: {
                    dismissProgress();
                    Bundle bundle = new Bundle();
                    bundle.putLong("orderId", createOrderViewModel.createOrder);
                    Route.nextController(CreateOrderActivity.this, BillDetailActivity.class, bundle);
                    break;
                }
                // msg.obj is the UnionPay result as JSON text, and only its ret_code field is
                // read.
                case UnionPayUtil.RQF_PAY: {
                    String strRet = (String) msg.obj;
                    try {
                        JSONObject objContent = new JSONObject(strRet);
                        String retCode = objContent.optString("ret_code");
                        if (UnionPayUtil.RET_CODE_SUCCESS.equals(retCode)) {
                            showPayLoadingDialog();
                        } else {
                            // A processing code shows no dialog at all; any other code that is not
                            // success shows the retry dialog.
                            if (!UnionPayUtil.RET_CODE_PROCESS.equals(retCode)) {
                                showPayFailDialog();
                            }
                        }
                    } catch (JSONException e) {
                        // If the text is not valid JSON, only the stack trace is printed and no
                        // dialog appears.
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    } ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_order);

        // Uses createOrderViewModel right after super.onCreate, so alreadyBindBaseViewModel must
        // already have assigned it by this point. A missing extra gives 0.
        createOrderViewModel.tenementContractId = getIntent().getLongExtra("contractId", 0);
        createOrderViewModel.roomId = getIntent().getLongExtra("roomId", 0);

        initView();
        loadData();
    }

    private void initView() {
        roomNameView = (TextView) findViewById(R.id.tv_room_name);
        addressView = (TextView) findViewById(R.id.tv_address);
        beginDateView = (TextView) findViewById(R.id.tv_begin_date);
        // Index 2 of getCompoundDrawables is the right-hand drawable. Setting alpha 0 hides it but
        // keeps its space. mutate() keeps the alpha change from reaching other views that share
        // the same drawable state.
        beginDateView.getCompoundDrawables()[2].mutate().setAlpha(0);

        paywayView = (TextView) findViewById(R.id.tv_payway);
        RelativeLayout payWayLayout = (RelativeLayout) findViewById(R.id.payway_layout);
        payWayLayout.setOnClickListener(this);

        endDateView = (TextView) findViewById(R.id.tv_end_date);
        totalMonthView = (TextView) findViewById(R.id.tv_total_month);
        totalPriceView = (TextView) findViewById(R.id.tv_total_price);
        endDateLayout = (RelativeLayout) findViewById(R.id.end_date_layout);
        endDateLayout.setOnClickListener(this);
    }

    private void loadData() {
        // The key guard stops a second "order" request while one is pending. The result comes back
        // through refreshData with the same key.
        if (!futureIsExist("order")) {
            showProgress();
            addFutureToMap("order", createOrderViewModel.getOrderInfo());
        }
    }

    private void refreshUI() {
        Order order = createOrderViewModel.order;
        if (order != null) {
            roomNameView.setText(order.roomName);
            // The unit name is shown in parentheses, for example "(A)".
            addressView.setText(String.format("(%s)", order.unitName));
            try {
                // If the eight-digit date fails to parse, only the stack trace is printed and the
                // label keeps its current text.
                beginDateView.setText(DateUtil.formatStringFrom8String(order.beginDate, "yyyy.MM.dd"));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the picker entries: every end date that lies a whole number of rental periods away,
     * up to twelve months. If beginDate or checkInDate fails to parse, startMonthOffset stays 0 and
     * checkInCalendar keeps the current time.
     */
    private void initSelectData() {
        Order order = createOrderViewModel.order;
        if (order != null) {
            int startMonthOffset = 0;
            Calendar beginCalendar = Calendar.getInstance();
            Calendar checkInCalendar = Calendar.getInstance();
            try {
                beginCalendar.setTimeInMillis(DateUtil.timeFromString(order.beginDate, "yyyyMMdd").getTime());
                checkInCalendar.setTimeInMillis(DateUtil.timeFromString(order.checkInDate, "yyyyMMdd").getTime());
                // This counts whole calendar months from the check-in month to the begin month.
                // For example, a begin date two months after the check-in month in the same year
                // gives 2, and a begin date in January after a November check-in gives 12 + 0 − 10
                // = 2.
                startMonthOffset = (beginCalendar.get(Calendar.YEAR) - checkInCalendar.get(Calendar.YEAR)) * 12
                        + beginCalendar.get(Calendar.MONTH) - checkInCalendar.get(Calendar.MONTH);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The number of choices is how many periods fit in twelve months, so rentalCount 3
            // gives 4 choices and rentalCount 1 gives 12.
            int count = (int) (12 / order.rentalCount);

            selectDateItem = new ArrayList<>(count);
            endDateItem = new ArrayList<>(count);
            for (int i = 1; i <= count; ++ i) {
                // 计算可选的结束日期
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(checkInCalendar.getTime());
                // Adds months to the check-in date, shifted by startMonthOffset so the periods count from
                // the begin month. Calendar clamps the day when the target month is shorter, and
                // the day subtracted next makes the end date the last day of the period.
                calendar.add(Calendar.MONTH, (int) (i * order.rentalCount) + startMonthOffset);
                calendar.add(Calendar.DATE, -1);
                // The same date is written twice: the Chinese year-month-day form is for the
                // picker, and the zero-padded yyyyMMdd form is sent as endDate. Calendar.MONTH is
                // 0-based, so 1 is added.
                selectDateItem.add(String.format("%d年%02d月%02d日",
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
                endDateItem.add(String.format("%d%02d%02d",
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE)));
            }

            // Selects the first period as the default, which sets the totals and the end date
            // before the user opens the picker.
            selectDatePosition(0);
        }
    }

    private void selectDatePosition(int pos) {
        createOrderViewModel.endDateIndex =  pos;
        // 计算租客已选月份和截至租期
        Order order = createOrderViewModel.order;
        // The chosen index counts periods. For example, with index 1 and rentalCount 3, month is
        // 6, and a rental of 150000 gives an amount of 900000.
        int month = (int) ((createOrderViewModel.endDateIndex + 1) * order.rentalCount);
        long amount = (long) order.rental * month;
        totalMonthView.setText(String.format("总计（%d个月）：", month));
        totalPriceView.setText(StrUtils.formatPrice(amount));
        createOrderViewModel.amount = amount;
        // endDate comes from the same position as the picker text, which keeps the label and the
        // submitted value matched.
        createOrderViewModel.endDate = endDateItem.get(pos);
        createOrderViewModel.beginDate = order.beginDate;

        // Turns the picker text into dotted form: 年 and 月 become dots and 日 is removed, giving a
        // yyyy.MM.dd label.
        endDateView.setText(selectDateItem.get(pos).replaceAll("(年|月)", "\\.").replaceAll("日", ""));
    }

    private void showDaySelect() {
        Order order = createOrderViewModel.order;
        if (order != null) {
            // Nothing happens before the order has loaded. After that, the picker is built once,
            // and its adapter reads selectDateItem each time it needs an item.
            if (basePickerDialog == null) {
                basePickerDialog = new BasePickerDialog(this);
                basePickerDialog.setPicker(selectDateItem.size(), new PickerView.OnPickerViewAdapter() {
                    @Override
                    public CharSequence getItem(int position) {
                        return selectDateItem.get(position);
                    }
                }, 0, null, 0, null);
                basePickerDialog.setActionSheetTitle("选择结束日期");
                basePickerDialog.setOnViewClickListener(new BasePickerDialog.OnViewClickListener() {
                    @Override
                    public void onCancelClick() {

                    }

                    @Override
                    public void onConfirmClick(int... index) {
                        // Set select date
                        int pos = index[0];
                        selectDatePosition(pos);
                        basePickerDialog.dismiss();
                    }
                });
            }
            // Each opening starts at the index last confirmed, so a cancel leaves both the
            // selection and the totals unchanged.
            if (!basePickerDialog.isShowing()) {
                basePickerDialog.setSelectedIndex(createOrderViewModel.endDateIndex);
                basePickerDialog.show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.end_date_layout:
                showDaySelect();
                break;
            case R.id.payway_layout:
                showPaySelect();
                break;
            case R.id.btn_commit:
                // Paying is allowed only after the order info has loaded, because the amount and
                // the dates come from it.
                if (createOrderViewModel.order != null) {
                   showPayDialog();
                }
                break;
            default:
                break;
        }
    }

    private void showPayDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        // Shows the amount that selectDatePosition last set.
        dialog.setMessage(String.format("¥%s", StrUtils.formatPrice(createOrderViewModel.amount)));
        dialog.setMessageSize(25);
        dialog.setMessageColor(getResources().getColor(R.color.red_08));
        dialog.setOnCommitListener("立即支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // The key guard stops double submission, and a pending "createOrder" future makes
                // the tap just close the dialog.
                if (!futureIsExist("createOrder")) {
                    showProgress();
                    addFutureToMap("createOrder", createOrderViewModel.createOrder());
                }
            }
        });
        dialog.setTitle("账单详情");
        dialog.showClose(true);
        // Not cancelable, so the dialog can only be left through the pay button or the close
        // control.
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showPayFailDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("非常抱歉！遇到一些问题！\n请检查网络并重新刷新！");
        dialog.setOnCommitListener("重新刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!futureIsExist("createOrder")) {
                    showProgress();
                    addFutureToMap("createOrder", createOrderViewModel.createOrder());
                }
            }
        });
        dialog.setTitle("对不起");
        dialog.showClose(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        createOrderViewModel = (CreateOrderViewModel) baseViewModel;
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        dismissProgress();
        // Failures of the order or payment requests open the retry dialog, and all other fields
        // use the base handling. The progress is closed first in every case.
        if (fieldName.equals("payResult") || fieldName.equals("createOrder")) {
            showPayFailDialog();
        } else {
            super.alertMessage(fieldName, errorCode, errorMsg);
        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        switch (fieldName) {
            case "order":
                dismissProgress();
                // Builds the end-date choices and the default totals first, then fills the room
                // labels.
                initSelectData();
                refreshUI();
                break;
            case "payResult":
                dismissProgress();
                switch (payType) {
                    case 0: {
                        AlipayUtil alipay = new AlipayUtil(this);
                        alipay.doAlipay(createOrderViewModel.payResult.payCode, new AlipayUtil.OnPayListener() {
                            @Override
                            public void paySuccess() {
                                showPayLoadingDialog();
                            }

                            @Override
                            public void payFailed() {
                                showPayFailDialog();
                            }
                        });
                        break;
                    }
                    case 1: {
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // The payment result comes back to mHandler as an RQF_PAY message.
                        msp.pay(createOrderViewModel.payResult.payCode, mHandler, UnionPayUtil.RQF_PAY, this, false);
                        break;
                    }
                }
                break;
            // The progress is not closed here. It stays up until the "payResult" request ends.
            case "createOrder":
                long orderId = createOrderViewModel.createOrder;
                // If payType is neither 0 nor 1, no payment request starts and the progress stays
                // shown.
                if (!futureIsExist("payResult")) {
                    switch (payType) {
                        case 0:
                            addFutureToMap("payResult", createOrderViewModel.doPay(orderId));
                            break;
                        case 1:
                            addFutureToMap("payResult", createOrderViewModel.doLianLianPay(orderId));
                            break;
                        default:
                            break;
                    }
                }
                break;
            default:
                dismissProgress();
                break;
        }
    }

    private void showPayLoadingDialog() {
        showProgress("支付确认中...");
        // Delays the move to the bill detail by two seconds. Each call queues another what-0
        // message.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    private void showPaySelect() {
        if (paySelectActionSheet == null) {
            // The sheet is built once. payType takes the selected position, so the order of this
            // list decides which payment path each label starts.
            final ArrayList<String> items = new ArrayList<>(2);
            items.add("支付宝");
            items.add("银联");
            paySelectActionSheet = new IOSActionSheet(this, null, "取消", null, items);
            paySelectActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int position, Object item) {
                    paywayView.setText(items.get(position));
                    payType = position;
                }

                @Override
                public void onCancel() {

                }
            });
        }
        paySelectActionSheet.show();
    }
}
