/*
 * Second step of password recovery: the user asks for an SMS code for the mobile number from the
 * launching intent, then enters that code and a new password twice and submits from the title bar.
 * The view model is taken from the base class in alreadyBindBaseViewModel. Results come back
 * through refreshData for success and alertMessage for failure, both told apart by field name
 * ("smsCode" or "resetPwd"). A TextWatcher shared by the three inputs enables the submit button
 * only while every field holds text. On a successful reset the mobile is saved as the user
 * account, RESET_PWD_SUCCESS is set as the result and the screen closes.
 */
package com.branomex.finance.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.viewmodel.ResetPasswordStep2ViewModel;
import com.branomex.finance.util.EditTextCheckUtil;
import com.branomex.finance.util.VcodeUtil;

import common.widget.ClearEditText;

/**
 * 找回密码 Step2
 */
public class ResetPasswordStep2Activity extends FinanceBaseFragmentActivity implements View.OnClickListener{

	private ResetPasswordStep2ViewModel resetPasswordStep2ViewModel;

	private ClearEditText verificationCode;
	private TextView getCodeTxt;
	private ClearEditText newPassword;
	private ClearEditText newPasswordConfirm;

	private String mobile;

	/**
	 * One watcher serves all three fields and recomputes the button state after every edit, so
	 * clearing any single field disables submit again.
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
			if (verificationCode.getText().length() > 0 && newPassword.getText().length() > 0 && newPasswordConfirm.getText().length() > 0) {
				titleBarView.setBtnRightEnabled(true);
			} else {
				titleBarView.setBtnRightEnabled(false);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password_step2);
		initTitleBar("取消", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, "提交", 0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.keyBoardCancel(ResetPasswordStep2Activity.this);
				String smsCode = verificationCode.getText().toString();
				String password = newPassword.getText().toString();
				String confirmPwd = newPasswordConfirm.getText().toString();
				// A check passes when it returns zero or less; because the checks are joined with
				// &&, a failing field stops the later checks from running.
				if (EditTextCheckUtil.checkCodeEdit(ResetPasswordStep2Activity.this, verificationCode) <= 0
						&& EditTextCheckUtil.checkPasswordEdit(ResetPasswordStep2Activity.this, newPassword) <= 0
						&& EditTextCheckUtil.checkPasswordEdit(ResetPasswordStep2Activity.this, newPasswordConfirm) <= 0) {
					if (!password.equals(confirmPwd)) {
						ToastUtil.show(ResetPasswordStep2Activity.this, getResources().getString(R.string.password_not_equal));
					} else if (!futureIsExist("resetPwd")) {
						addFutureToMap("resetPwd", resetPasswordStep2ViewModel.resetPwd(password, smsCode, mobile));
					}
				}
			}
		}, getString(R.string.title_reset_pwd),null);
		initData();
		initView();
	}

	@Override
	public void alreadyBindBaseViewModel() {
		super.alreadyBindBaseViewModel();
		resetPasswordStep2ViewModel = (ResetPasswordStep2ViewModel) baseViewModel;
	}

	public void initData() {
		Intent intent = getIntent();
		// If the extra is absent, mobile stays null and null is what getSMSCode and resetPwd
		// receive.
		if (intent.hasExtra("mobile")) {
			mobile = intent.getStringExtra("mobile");
		}
	}

	public void initView() {
		// Submit starts disabled because the fields start empty and the watcher only runs once
		// text changes.
		titleBarView.setBtnRightEnabled(false);
		verificationCode = (ClearEditText) findViewById(R.id.reset_verification_code);
		getCodeTxt = (TextView) findViewById(R.id.reset_getcode);
		getCodeTxt.setOnClickListener(this);
		newPassword = (ClearEditText) findViewById(R.id.reset_new_password);
		newPasswordConfirm = (ClearEditText) findViewById(R.id.reset_new_password_confirm);

		verificationCode.addTextChangedListener(watcher);
		newPassword.addTextChangedListener(watcher);
		newPasswordConfirm.addTextChangedListener(watcher);
	}

	@Override
	public void onClick(View v) {
		CommonUtil.keyBoardCancel(this);
		switch (v.getId()) {
			case R.id.reset_getcode:
				//已获取短信验证码
				getCodeTxt.setEnabled(false);
				// The button was disabled just before this call so a second tap cannot repeat the
				// request; alertMessage enables it again if this request fails.
				resetPasswordStep2ViewModel.getSMSCode(mobile,"RP");
					break;
			default:
				break;
		}
	}

	@Override
	public void refreshData(String fieldName) {
		if (fieldName.equals("smsCode")) {
			// On success the button is handed to VcodeUtil instead of being re-enabled here.
			new VcodeUtil().setViewToVcode(getCodeTxt);
			ToastUtil.show(this, getResources().getString(R.string.sms_code_send));
		} else if (fieldName.equals("resetPwd")) {
			ToastUtil.show(this, getResources().getString(R.string.reset_password_success));
			// The mobile is stored as the user account before the success result is returned to
			// the caller.
			UserCenter.instance().setUserAccount(mobile);
			setResult(CommonConst.RESET_PWD_SUCCESS);
			finish();
		}
	}

	@Override
	public void alertMessage(String fieldName, int errorCode, String errorMsg) {
		super.alertMessage(fieldName, errorCode, errorMsg);
		// Only a failed SMS request re-enables the code button; a failed reset leaves the screen
		// as it is, with submit still governed by the watcher.
		if (fieldName.equals("smsCode")) {
			getCodeTxt.setEnabled(true);
		}
	}
}
