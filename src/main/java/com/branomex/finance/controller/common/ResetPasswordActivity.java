/*
 * Resets or changes the account password using a mobile number, an SMS code and a new password.
 * Any pageFrom extra switches to change mode, where the mobile field is locked and, if a user is
 * logged in, filled with the stored account. The code request and the reset request report back
 * through refreshData and alertMessage under the keys smsCode and resetPwd. On success, the number
 * in the mobile field is stored as the user's account, and the activity finishes with result
 * RESET_PWD_SUCCESS.
 */
package com.branomex.finance.controller.common;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.viewmodel.ResetPasswordViewModel;
import com.branomex.finance.util.EditTextCheckUtil;
import com.branomex.finance.util.VcodeUtil;

import common.widget.BaseButton;
import common.widget.ClearEditText;

import java.util.regex.Pattern;

public class ResetPasswordActivity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private BaseButton doneBtn;
    private ClearEditText mobileEt;
    private ClearEditText smsCodeEt;
    private ClearEditText passwordEt;
    private TextView getCodeTv;

    private ResetPasswordViewModel viewModel;
    /**
     * True when the intent has a pageFrom extra, whatever its value.
     */
    private boolean isChangeMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_reset_password);
        initData();
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (ResetPasswordViewModel) baseViewModel;
    }

    public void initData() {
        if (getIntent().hasExtra("pageFrom")) {
            isChangeMode = true;
        }
    }

    public void initView() {
        mobileEt = (ClearEditText) findViewById(R.id.et_mobile);
        smsCodeEt = (ClearEditText) findViewById(R.id.et_sms_code);
        passwordEt = (ClearEditText) findViewById(R.id.et_password);
        // Masks the typed characters as a password.
        passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // The listeners are attached before the change-mode setText, so filling the mobile field
        // already runs the watcher.
        mobileEt.addTextChangedListener(watcher);
        smsCodeEt.addTextChangedListener(watcher);
        passwordEt.addTextChangedListener(watcher);

        getCodeTv = (TextView) findViewById(R.id.tv_getcode);
        getCodeTv.setOnClickListener(this);
        doneBtn = (BaseButton) findViewById(R.id.btn_done);

        if (isChangeMode) {
            // Disabled and without its clear control, so the number cannot be edited.
            mobileEt.setEnabled(false);
            mobileEt.setClearEnable(false);
            // If no user is logged in, the locked field stays empty.
            if (UserCenter.instance().isLogin()) {
                mobileEt.setText(UserCenter.instance().getUserAccout());
            }
        }
    }

    @Override
    public void onClick(View v) {
        String mobile = mobileEt.getText().toString();
        switch (v.getId()) {
            case R.id.btn_done:
                CommonUtil.keyBoardCancel(this);
                String smsCode = smsCodeEt.getText().toString();
                String password = passwordEt.getText().toString();
                // A non-positive result counts as valid, and && stops at the first failing check.
                if (EditTextCheckUtil.checkMobileNumEdit(this, mobileEt) <= 0 &&
                        EditTextCheckUtil.checkCodeEdit(this, smsCodeEt) <= 0 &&
                        EditTextCheckUtil.checkPasswordEdit(this, passwordEt) <= 0) {
                    String fieldName = "resetPwd";
                    if (!futureIsExist(fieldName)) {
                        // The arguments go in the order password, code, mobile; the key must match
                        // the resetPwd branch in refreshData.
                        addFutureToMap(fieldName, viewModel.resetPwd(password, smsCode, mobile));
                        showProgress();
                    }
                }
                break;
            case R.id.tv_getcode:
                if (EditTextCheckUtil.checkMobileNumEdit(this, mobileEt) <= 0) {
                    // Disabled before the request; alertMessage re-enables it on failure, and
                    // refreshData hands it to VcodeUtil on success.
                    getCodeTv.setEnabled(false);
                    viewModel.getSMSCode(mobile, "RP");
                }
                break;
        }
    }

    @Override
    public void refreshData(String fieldName) {
        dismissProgress();
        if (fieldName.equals("smsCode")) {
            new VcodeUtil().setViewToVcode(getCodeTv);
            ToastUtil.show(ResetPasswordActivity.this, getResources().getString(R.string.sms_code_send));
        } else if (fieldName.equals("resetPwd")) {
            if (!isChangeMode) {
                ToastUtil.show(ResetPasswordActivity.this, getResources().getString(R.string.reset_password_success));
            } else {
                ToastUtil.show(ResetPasswordActivity.this, "修改密码成功");
            }
            // Stores the number from the field, which in change mode is the locked account number.
            UserCenter.instance().setUserAccount(mobileEt.getText().toString());
            setResult(CommonConst.RESET_PWD_SUCCESS);
            finish();
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // The base handler runs first, then the progress indicator is removed, for every key.
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        if (fieldName.equals("smsCode")) {
            getCodeTv.setEnabled(true);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only letters and digits are allowed in the password field
            String editable = passwordEt.getText().toString();
            // Example: pass 1 becomes pass1, and setText moves the cursor to the end. The nested
            // callback then finds nothing to strip, so the rewrite does not repeat.
            String regEx = "[^0-9A-Za-z]";
            Pattern p = Pattern.compile(regEx);
            String str = p.matcher(editable).replaceAll("").trim();
            if (!editable.equals(str)) {
                passwordEt.setText(str);
                passwordEt.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads all three lengths after the password filter, so stripped input can leave the
            // button disabled.
            if (mobileEt.getText().length() > 0 && smsCodeEt.getText().length() > 0 && passwordEt.getText().length() > 0) {
                doneBtn.setEnabled(true);
            } else {
                doneBtn.setEnabled(false);
            }
        }
    };
}
