/*
 * Lets the user change the login password by entering the old and the new one. The confirm button
 * is enabled only while both fields have text. On tap, each field is checked for emptiness, the
 * new password is checked against the password rules, and changePassword is registered under the
 * field name "isPwdChanged". When refreshData reports that name, the success screen is opened.
 */
package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.ChangePwdViewModel;
import com.branomex.finance.util.EditTextCheckUtil;

import common.widget.ClearEditText;

/**
 * ==============================================================================
 * <p/>
 * <p/>
 * 修改密码
 * <p/>
 * <p/>
 * ==============================================================================
 */
public class ChangePwdActivity extends FinanceBaseFragmentActivity {

    /**
     * Assigned in alreadyBindBaseViewModel from baseViewModel and used by the confirm button.
     */
    private ChangePwdViewModel changePwdViewModel;

    private ClearEditText oldPwdEt;
    private ClearEditText newPwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);

      initTitleBar("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "确定", 0, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
              CommonUtil.keyBoardCancel(ChangePwdActivity.this);
              String oldPwd = oldPwdEt.getText().toString();
              String newPwd = newPwdEt.getText().toString();
              // The emptiness checks run first, each with its own message, and return before any
              // other check; the old password is never checked against the password rules.
              if (oldPwd.length() == 0) {
                  ToastUtil.show(ChangePwdActivity.this, getResources().getString(R.string.empty_old_password));
                  return;
              } else if (newPwd.length() == 0) {
                  ToastUtil.show(ChangePwdActivity.this, getResources().getString(R.string.empty_new_password));
                  return;
              }
              // Proceeds when the check returns zero or less; the request is registered only if
              // none already exists under "isPwdChanged".
              if (EditTextCheckUtil.checkPasswordEdit(ChangePwdActivity.this, newPwdEt) <= 0) {
                  String fieldName = "isPwdChanged";
                  if (!futureIsExist(fieldName)) {
                      addFutureToMap(fieldName, changePwdViewModel.changePassword(oldPwd, newPwd));
                  }
              }
          }
      }, getString(R.string.title_change_pwd), null);
        initView();
        setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        changePwdViewModel = (ChangePwdViewModel) baseViewModel;
    }

    private void initView() {
        // Disabled at the start because both fields are empty.
        titleBarView.setBtnRightEnabled(false);
        oldPwdEt = (ClearEditText) findViewById(R.id.et_old_pwd);
        newPwdEt = (ClearEditText) findViewById(R.id.et_new_pwd);

        oldPwdEt.addTextChangedListener(watcher);
        newPwdEt.addTextChangedListener(watcher);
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
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        if (fieldName.equals("isPwdChanged")) {
            // Only the success screen is started here; this screen itself stays open.
            Route.nextController(this, ChangePwdSuccessActivity.class);
        }
    }

    /**
     * Initialised during construction, so it already exists when initView attaches it to both
     * fields.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads both fields rather than s, because s is only the field that was just edited.
            if (oldPwdEt.getText().length() > 0 && newPwdEt.getText().length() > 0) {
                titleBarView.setBtnRightEnabled(true);
            } else {
                titleBarView.setBtnRightEnabled(false);
            }
        }
    };
}
