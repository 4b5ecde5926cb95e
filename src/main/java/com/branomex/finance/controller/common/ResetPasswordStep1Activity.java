/*
 * First step of the forgot-password flow: it takes only a mobile number and passes it to
 * ResetPasswordStep2Activity. The title bar's left button closes the screen. Its right button is
 * enabled only while the field holds text, and it checks the number before moving on. When step
 * two comes back with RESET_PWD_SUCCESS under request code RESET_PWD, this screen returns the same
 * result and finishes, so the flow closes together.
 */
package com.branomex.finance.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.util.EditTextCheckUtil;

import common.widget.ClearEditText;

/**
 * 忘记密码，第1步
 */
public class ResetPasswordStep1Activity extends FinanceBaseFragmentActivity {

    private ClearEditText mobileEt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password_step1);
        initTitleBar("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "下一步", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.keyBoardCancel(ResetPasswordStep1Activity.this);
                String mobile = mobileEt.getText().toString();
                // A non-positive check result means the number passed; otherwise the screen stays
                // put and nothing is routed.
                if (EditTextCheckUtil.checkMobileNumEdit(ResetPasswordStep1Activity.this, mobileEt) <= 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("mobile", mobile);
                    // Request code RESET_PWD is what onActivityResult matches when step two
                    // returns.
                    Route.nextController(ResetPasswordStep1Activity.this, ResetPasswordStep2Activity.class, CommonConst.RESET_PWD, bundle);
                }
            }
        }, getString(R.string.title_reset_pwd), null);

        // initView reads titleBarView, so it is called after initTitleBar.
        initData();
        initView();
    }

    public void initData() {

    }

    public void initView() {
        // Starts disabled; only the watcher below enables it again.
        titleBarView.setBtnRightEnabled(false);
        mobileEt = (ClearEditText) findViewById(R.id.forget_password_phonecode);
        mobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tracks the raw field length, so even one character enables the button; the
                // number's format is checked only on click.
                titleBarView.setBtnRightEnabled(s.length() > 0);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CommonConst.RESET_PWD
                && resultCode == CommonConst.RESET_PWD_SUCCESS) {
            setResult(CommonConst.RESET_PWD_SUCCESS);
            finish();
        }
    }
}
