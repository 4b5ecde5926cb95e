/*
 * Second step of changing the mobile number: the user enters a new number and requests an SMS code
 * for it. The number and code are then submitted together with the randomToken received from step
 * 1. Requests go through the view model under the field names "smsCode" and "isMobileChanged", and
 * refreshData and alertMessage react by those same names. A successful change opens the success
 * screen with the submitted number, sets CHANGE_SUCCESS_RESULT so step 1 finishes too, and closes
 * this screen.
 */
package com.branomex.finance.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.ChangeMobileStep2ViewModel;
import com.branomex.finance.util.EditTextCheckUtil;
import com.branomex.finance.util.VcodeUtil;

/**
 * ==============================================================================
 * <p/>
 * <p/>
 * 更换手机第二步
 * <p/>
 * <p/>
 * ==============================================================================
 */
public class ChangeMobileStep2Activity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private ChangeMobileStep2ViewModel changeMobileStep2ViewModel;

    private EditText mobileEt;
    private EditText smsCodeEt;
    private TextView getSmsCodeTxt;
    /**
     * Read from the "randomToken" extra that step 1 puts into its bundle; it is the empty string
     * when the extra is missing.
     */
    private String randomToken;
    /**
     * Set only when a change request is registered, and read in refreshData.
     */
    private String submittedMobile;
    /**
     * Public so step 1 can compare resultCode against it in onActivityResult.
     */
    public static int CHANGE_SUCCESS_RESULT = 200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_step2);
        initTitleBar("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "提交", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.keyBoardCancel(ChangeMobileStep2Activity.this);
                String mobile = mobileEt.getText().toString();
                String smsCode = smsCodeEt.getText().toString();
                // Both the number and the SMS code must pass their checks, each returning zero or
                // less, before the change request is sent.
                if (EditTextCheckUtil.checkMobileNumEdit(ChangeMobileStep2Activity.this, mobileEt) <= 0 && EditTextCheckUtil.checkCodeEdit(ChangeMobileStep2Activity.this, smsCodeEt) <= 0) {
                    String fieldName = "isMobileChanged";
                    if (!futureIsExist(fieldName)) {
                        submittedMobile = mobile;
                        addFutureToMap(fieldName, changeMobileStep2ViewModel.changeMobile(randomToken, smsCode, mobile));
                    }
                }
            }
        }, getString(R.string.title_change_mobile), null);
        // initView runs first: it disables submit and attaches watcher, a field initialised during
        // construction, so it already exists here.
        initView();
        initData();
        setSwipeBackEnable(true);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("randomToken")) {
            randomToken = intent.getStringExtra("randomToken");
        } else {
            randomToken = "";
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        changeMobileStep2ViewModel = (ChangeMobileStep2ViewModel) baseViewModel;
    }

    private void initView() {
        titleBarView.setBtnRightEnabled(false);
        mobileEt = (EditText) findViewById(R.id.et_new_mobile);
        smsCodeEt = (EditText) findViewById(R.id.et_sms_code);
        getSmsCodeTxt = (TextView) findViewById(R.id.txt_phone_code);
        getSmsCodeTxt.setOnClickListener(this);
        mobileEt.addTextChangedListener(watcher);
        smsCodeEt.addTextChangedListener(watcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        CommonUtil.keyBoardCancel(this);
        switch (v.getId()) {
            case R.id.txt_phone_code: {
                String mobile = mobileEt.getText().toString();
                if (EditTextCheckUtil.checkMobileNumEdit(ChangeMobileStep2Activity.this, mobileEt) <= 0 ) {
                    // The button is disabled before the request so it cannot be tapped again;
                    // alertMessage turns it back on if the "smsCode" request fails.
                    getSmsCodeTxt.setEnabled(false);
                    String fieldName = "smsCode";
                    if (!futureIsExist(fieldName)) {
                        addFutureToMap(fieldName, changeMobileStep2ViewModel.sendSmsCode(mobile, "CM"));  //changeMobile
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        if (fieldName.equals("isMobileChanged")) {
            Bundle bundle = new Bundle();
            // The number captured when the request was submitted, not the field's current text.
            bundle.putString("mobile", submittedMobile);
            Route.nextController(this, ChangeMobileSuccessActivity.class, bundle);
            // Set before finish so that step 1's onActivityResult receives it and closes too.
            setResult(CHANGE_SUCCESS_RESULT);
            finish();
        } else if (fieldName.equals("smsCode")) {
            // On success the code button is handed to VcodeUtil, and a toast tells the user the
            // SMS was sent.
            new VcodeUtil().setViewToVcode(getSmsCodeTxt);
            ToastUtil.show(this, R.string.sms_code_send);
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        // Only a failed SMS request re-enables the button; every other field is left to the
        // handling in super.
        if (fieldName.equals("smsCode")) {
            getSmsCodeTxt.setEnabled(true);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read because the same watcher serves both, and s holds only the
            // field that was just edited.
            if (mobileEt.getText().length() > 0 && smsCodeEt.getText().length() > 0) {
                titleBarView.setBtnRightEnabled(true);
            } else {
                titleBarView.setBtnRightEnabled(false);
            }
        }
    };
}
