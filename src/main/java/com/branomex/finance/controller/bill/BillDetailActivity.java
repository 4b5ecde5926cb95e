/*
 * Shows one order's details and lets the user pay it through Alipay or a second channel chosen
 * from an action sheet. onCreate reads the order id, binds views and asks the view model for the
 * "order" field. Results return through refreshData and errors through alertMessage, each keyed by
 * field name. Requests are kept in a future map under their key, and a key still pending is not
 * requested again. Paying goes from the panel's commit button, to a "payResult" request for the
 * chosen payType, to the matching SDK called with the returned payCode. On success the activity
 * sets RESULT_OK and reloads the order two seconds later through mHandler.
 */
package com.branomex.finance.controller.bill;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.DateUtil;
import com.lorvinix.framework.util.LogUtil;
import com.branomex.finance.R;
import com.branomex.finance.alipay.AlipayUtil;
import com.branomex.finance.base.FinanceApplication;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.viewmodel.BillDetailViewModel;
import com.branomex.finance.service.models.Order;
import com.branomex.finance.service.models.Tenant;
import com.branomex.finance.unionpay.MobileSecurePayer;
import com.branomex.finance.unionpay.UnionPayUtil;
import com.branomex.finance.util.StrUtils;

import common.widget.IOSActionSheet;
import common.widget.TopTitleBar;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BillDetailActivity extends FinanceBaseFragmentActivity implements View.OnClickListener {
    private TopTitleBar mTopTitleBar;

    private BillDetailViewModel billDetailViewModel;
    private TextView orderStatusTip;
    private TextView priceView;
    private Button payBtn;
    private TextView roomNameView;
    private TextView orderDescView;
    private TextView createTimeView;
    private TextView createTypeView;
    private TextView payTimeView;
    private TextView payWayView;

    /**
     * Falls back to -1 when the intent has no "orderId" extra.
     */
    private long orderId;
    /**
     * Set by the mere presence of a "pageFrom" extra, whatever its value; decides whether leaving
     * goes back to the caller or routes to FinanceMainActivity.
     */
    private boolean isFromBillList;
    private Order order;
    /**
     * Matches the action sheet item index, so 0 is Alipay and 1 the second channel; the default 0
     * agrees with the initial tips text.
     */
    private int payType;//0-支付宝，1-银联

    private RelativeLayout payLayout;
    private TextView message;
    private TextView close;
    private Button commit;
    private TextView tips;
    private Button changePayType;

    /**
     * Built on the first showPaySelect call and reused afterwards.
     */
    private IOSActionSheet paySelectActionSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_detail);
        // initData must run before loadData so the request carries the intent's orderId; initView
        // binds the views that refresh fills when the result arrives.
        initData();
        initView();
        loadData();
    }

    private void initData() {
        Intent intent = getIntent();
        orderId = intent.getLongExtra("orderId", -1l);
        if (intent.hasExtra("pageFrom")) {
            isFromBillList = true;
        }
    }

    private void loadData() {
        // Skips the request while an "order" future is still registered, which avoids duplicate
        // loads when the handler triggers a reload.
        if (!futureIsExist("order")) {
            showProgress();
            addFutureToMap("order", billDetailViewModel.getOrderDetail(orderId));
        }
    }

    private void initView() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        mTopTitleBar.setLeftViewOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same routing as the final branch of onBackPressed: from the bill list it just
                // finishes, otherwise it opens the main screen.
                if (!isFromBillList) {
                    Route.nextController(BillDetailActivity.this, FinanceMainActivity.class);
                } else {
                    finish();
                }
            }
        });

        orderStatusTip = (TextView) findViewById(R.id.tv_order_status_tip);
        priceView = (TextView) findViewById(R.id.tv_price);
        payBtn = (Button) findViewById(R.id.btn_pay);
        roomNameView = (TextView) findViewById(R.id.tv_room_name);
        orderDescView = (TextView) findViewById(R.id.tv_bill_desc);
        createTimeView = (TextView) findViewById(R.id.tv_create_time);
        createTypeView = (TextView) findViewById(R.id.tv_create_type);
        payTimeView = (TextView) findViewById(R.id.tv_pay_time);
        payWayView = (TextView) findViewById(R.id.tv_payway);
        initPayLayout();
    }

    private void refresh() {
        // A status outside these four cases leaves the status tip, pay button, pay time and pay
        // way unchanged, and a null status throws in the string switch.
        switch (order.status) {
            case "PAY":
                orderStatusTip.setText("已付（元）");
                payBtn.setVisibility(View.GONE);
                // On a parse failure the pay time view keeps its previous text; the exception is
                // only logged.
                try {
                    String payTime = DateUtil.formatStringFrom14String(order.payTime, "yyyy.MM.dd HH:mm:ss");
                    payTimeView.setText(payTime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                payWayView.setText(order.payWayName);
                break;
            case "UNPAY":
                orderStatusTip.setText("待付（元）");
                payBtn.setVisibility(View.VISIBLE);
                payTimeView.setText("——");
                payWayView.setText("——");
                break;
            case "DBL":
                orderStatusTip.setText("已关闭");
                payBtn.setVisibility(View.GONE);
                payTimeView.setText("——");
                payWayView.setText("——");
                break;
            case "DUE":
                orderStatusTip.setText("拖欠");
                payBtn.setVisibility(View.GONE);
                payTimeView.setText("——");
                payWayView.setText("——");
                break;
        }
        // The amount is always shown with a leading minus sign.
        priceView.setText("-" + StrUtils.formatPrice(order.amount));
        // For example, roomName "A" and unitName "1" display as A(1).
        roomNameView.setText(String.format("%s(%s)", order.roomName, order.unitName));
        orderDescView.setText(order.orderInfo);
        try {
            String createTime = DateUtil.formatStringFrom14String(order.createAt, "yyyy.MM.dd HH:mm:ss");
            createTimeView.setText(createTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        createTypeView.setText(order.sourceName);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Checks in order: an open action sheet gets the default back handling, then an open pay
        // panel is hidden, and only then is the screen left.
        if (paySelectActionSheet != null && paySelectActionSheet.isShowing()) {
            super.onBackPressed();
        } else if (payLayout.getVisibility() == View.VISIBLE) {
            payLayout.setVisibility(View.GONE);
        } else {
            if (!isFromBillList) {
                Route.nextController(this, FinanceMainActivity.class);
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // Every later view model call goes through this typed reference to baseViewModel.
        billDetailViewModel = (BillDetailViewModel) baseViewModel;
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // Progress is dismissed for every error. Only a "payResult" failure gets the retry dialog;
        // other fields fall back to the base handling.
        dismissProgress();
        if (fieldName.equals("payResult")) {
            showPayFailDialog();
        } else {
            super.alertMessage(fieldName, errorCode, errorMsg);
        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        switch (fieldName) {
            case "order":
                // A null order leaves the screen as it was.
                order = billDetailViewModel.order;
                if (order != null) {
                    refresh();
                }
                break;
            case "payResult":
                // payType picks the SDK that receives the payCode returned by the "payResult"
                // request.
                switch(payType){
                    case 0:
                        new AlipayUtil(this)
                            .doAlipay(billDetailViewModel.payResult.payCode, new AlipayUtil.OnPayListener() {
                                @Override
                                public void paySuccess() {
                                    // After a successful payment the tenant's firstOrderId is
                                    // reset to -1; the inner check only skips the write when it is
                                    // already -1.
                                    Tenant tenant = FinanceApplication.getInstance().tenant;
                                    if (tenant != null) {
                                        if (tenant.firstOrderId != -1l) {
                                            tenant.firstOrderId = -1l;
                                        }
                                    }
                                    // Lets the calling activity see that payment succeeded.
                                    BillDetailActivity.this.setResult(RESULT_OK);
                                    showPayLoadingDialog();
                                }

                                @Override
                                public void payFailed() {
                                    showPayFailDialog();
                                }
                            });
                        break;
                    case 1:
                        LogUtil.i("test", "before start lian lian pay");
                        MobileSecurePayer msp = new MobileSecurePayer();
                        // This channel reports back asynchronously by sending an RQF_PAY message
                        // with a JSON string to mHandler.
                        msp.pay(billDetailViewModel.payResult.payCode, mHandler, UnionPayUtil.RQF_PAY, this, false);
                        break;
                }
                break;
        }
    }

    /**
     * Receives two kinds of messages: what 0, posted by showPayLoadingDialog, reloads the order;
     * RQF_PAY carries the second channel's result. Progress is dismissed before either case.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissProgress();
            switch (msg.what) {
                case 0:
                    loadData();
                    break;
                case UnionPayUtil.RQF_PAY:
                    String strRet = (String) msg.obj;
                    try {
                        JSONObject objContent = new JSONObject(strRet);
                        // optString gives an empty string when "ret_code" is absent. Any code
                        // other than the success and in-process codes shows the fail dialog.
                        String retCode = objContent.optString("ret_code");
                        if (UnionPayUtil.RET_CODE_SUCCESS.equals(retCode)) {
                            Tenant tenant = FinanceApplication.getInstance().tenant;
                            if (tenant != null) {
                                if (tenant.firstOrderId != -1l) {
                                    tenant.firstOrderId = -1l;
                                }
                            }
                            setResult(RESULT_OK);
                            showPayLoadingDialog();
                        } else if (UnionPayUtil.RET_CODE_PROCESS.equals(retCode)) {
                            // no failure dialog for this code
                        } else {
                            showPayFailDialog();
                        }
                    } catch (JSONException e) {
                        // A result string that is not valid JSON is only logged, so the user sees
                        // neither success nor failure.
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        //显示支付界面，再支付
        showPayLayout();
    }

    private void showPayDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        // Same amount format as showPayLayout. This dialog's button always requests through doPay,
        // whatever payType is.
        dialog.setMessage(String.format("¥%s", StrUtils.formatPrice(order.amount)));
        dialog.setMessageSize(25);
        dialog.setMessageColor(getResources().getColor(R.color.red_08));
        dialog.setOnCommitListener("立即支付", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!futureIsExist("payResult")) {
                    showProgress();
                    addFutureToMap("payResult", billDetailViewModel.doPay(orderId));
                }
            }
        });
        dialog.setTitle("账单详情");
        dialog.showClose(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void initPayLayout() {
        payLayout = (RelativeLayout) findViewById(R.id.pay_dialog);
        // The empty listener makes the panel consume taps, so they do not reach the views behind
        // it.
        payLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        message = (TextView) findViewById(R.id.message);
        close = (TextView) findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payLayout.setVisibility(View.GONE);
            }
        });
        commit = (Button) findViewById(R.id.commit);
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is hidden before the request. The futureIsExist check stops a second
                // tap from starting another payment while one is pending.
                payLayout.setVisibility(View.GONE);
                if (!futureIsExist("payResult")) {
                    showProgress();
                    switch(payType){
                        case 0:
                            addFutureToMap("payResult", billDetailViewModel.doPay(orderId));
                            break;
                        case 1:
                            addFutureToMap("payResult", billDetailViewModel.doLianLianPay(orderId));
                            break;
                    }

                }
            }
        });
        tips = (TextView) findViewById(R.id.tips);
        // Initial text corresponds to payType 0.
        tips.setText("支付宝，");
        changePayType = (Button) findViewById(R.id.change_payway_btn);
        changePayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPaySelect();
            }
        });
    }

    private void showPayLayout() {
        // Needs the order to be loaded, since order.amount is read here.
        message.setText(String.format("¥%s", StrUtils.formatPrice(order.amount)));
        payLayout.setVisibility(View.VISIBLE);
    }

    private void showPaySelect() {
        if (paySelectActionSheet==null){
            final ArrayList<String> items = new ArrayList<>(2);
            items.add("支付宝");
            items.add("银联");
            paySelectActionSheet = new IOSActionSheet(this, null, "取消", null, items);
            paySelectActionSheet.setMenuListener(new IOSActionSheet.MenuListener() {
                @Override
                public void onItemSelected(int position, Object item) {
                    LogUtil.i("payType", position);
                    // The tips text and payType change together, so the panel names the channel
                    // that commit will use.
                    tips.setText(items.get(position) + "，");
                    payType = position;
                }

                @Override
                public void onCancel() {
                }
            });
        }
        paySelectActionSheet.show();
    }

    private void showPayFailDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setMessage("非常抱歉！遇到一些问题！\n请检查网络并重新刷新！");
        // The retry repeats the pay request for the currently selected payType, under the same
        // duplicate guard as commit.
        dialog.setOnCommitListener("重新刷新", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!futureIsExist("payResult")) {
                    showProgress();
                    switch(payType){
                        case 0:
                            addFutureToMap("payResult", billDetailViewModel.doPay(orderId));
                            break;
                        case 1:
                            addFutureToMap("payResult", billDetailViewModel.doLianLianPay(orderId));
                            break;
                    }
                }
            }
        });
        dialog.setTitle("对不起");
        dialog.showClose(true);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void showPayLoadingDialog() {
        showProgress("支付确认中...");
        // After 2000 ms message 0 reaches mHandler, which dismisses the progress and calls
        // loadData so the refreshed order status is shown.
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }
}
