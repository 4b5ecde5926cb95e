/*
 * Registration form with a mobile number, SMS code and password. A text watcher enables the
 * register button only when all three fields have text. Asking for a code validates the mobile
 * number, locks that field and sends the request under the key "smsCode". Success hands the
 * get-code view to VcodeUtil; failure unlocks the field. Registering validates all three fields
 * and calls doRegister under "userToken". Success returns REGISTER_SUCCESS to the caller and
 * finishes.
 */
package com.branomex.finance.controller.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.RegisterViewModel;
import com.branomex.finance.util.EditTextCheckUtil;
import com.branomex.finance.util.VcodeUtil;

import common.widget.BaseButton;
import common.widget.ClearEditText;

public class RegisterActivity extends FinanceBaseFragmentActivity implements View.OnClickListener {
    private ClearEditText registerMobilePhone;
    private ClearEditText registerPhoneCode;
    private ClearEditText registerPassword;
    private TextView registerGetCode,registerProtocol;
    private BaseButton registerBtn;
    private RegisterViewModel registerViewModel;



    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // Runs after an edit in any of the three fields; each must hold at least one
            // character.
            if (registerMobilePhone.getText().length() > 0 && registerPhoneCode.getText().length() > 0
                    && registerPassword.getText().length() > 0) {
                registerBtn.setEnabled(true);
            } else {
                registerBtn.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitleBar(R.string.title_register);
        initView();
    }

    /**
     * 设置视图效果
     */
    public void initView() {
        registerMobilePhone = (ClearEditText) findViewById(R.id.register_mobile_phone);
        registerPhoneCode = (ClearEditText) findViewById(R.id.register_phonecode);
        registerPassword = (ClearEditText) findViewById(R.id.register_password);
        registerGetCode = (TextView) findViewById(R.id.register_getcode);
        registerProtocol = (TextView) findViewById(R.id.register_protocol_text);
        registerProtocol.setOnClickListener(this);
        registerBtn = (BaseButton) findViewById(R.id.btn_do_register);
        registerBtn.setOnClickListener(this);
        // Starts disabled; only the watcher enables it.
        registerBtn.setEnabled(false);
        // 监听输入的信息
        registerMobilePhone.addTextChangedListener(watcher);
        registerPhoneCode.addTextChangedListener(watcher);
        registerPassword.addTextChangedListener(watcher);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        registerViewModel = (RegisterViewModel) baseViewModel;
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        if(fieldName.equals("userToken")){
            // Returns REGISTER_SUCCESS as the result code for the caller to check in its
            // onActivityResult.
            setResult(CommonConst.REGISTER_SUCCESS);
            finish();
        }else if(fieldName.equals("smsCode")){
            // A new VcodeUtil is applied to the get-code view each time a code is sent. After a
            // successful send the mobile field stays disabled.
            new VcodeUtil().setViewToVcode(registerGetCode);
            ToastUtil.show(this,getResources().getString(R.string.sms_code_send));
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        // The mobile field was disabled when the code was requested; re-enabling it on failure
        // lets the number be corrected.
        if(fieldName.equals("smsCode")){
            registerMobilePhone.setEnabled(true);
        }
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
            case R.id.register_getcode://点击获取短信验证码
                if (EditTextCheckUtil.checkMobileNumEdit(this, registerMobilePhone) <= 0) {
                    String fieldName = "smsCode";
                    // The field is disabled even if an earlier code request is still pending.
                    registerMobilePhone.setEnabled(false);
                    if(!futureIsExist(fieldName)){
                        addFutureToMap(fieldName, registerViewModel.getSMSCode(registerMobilePhone.getText().toString(), "RT"));
                    }
                }
                break;
            case R.id.btn_do_register://点击开始注册
                // Each check must return 0 or less. Short-circuit evaluation stops at the first
                // field that fails, so later fields are not checked.
                if (
                        EditTextCheckUtil.checkMobileNumEdit(this,registerMobilePhone) <=0
                        && EditTextCheckUtil.checkCodeEdit(this,registerPhoneCode) <=0
                        && EditTextCheckUtil.checkPasswordEdit(this,registerPassword) <=0
                        ){
                    String fieldName = "userToken";
                    if(!futureIsExist(fieldName)) {
                        // A progress indicator is shown for registration but not for the SMS code
                        // request.
                        showProgress(false, fieldName);
                        addFutureToMap(fieldName, registerViewModel.doRegister(registerMobilePhone.getText().toString(), registerPassword.getText().toString(), registerPhoneCode.getText().toString()));
                    }
                }
                break;
            case R.id.register_protocol_text:
                Route.nextController(this, RegisterProtocolActivity.class);
                break;
        }
    }
}
