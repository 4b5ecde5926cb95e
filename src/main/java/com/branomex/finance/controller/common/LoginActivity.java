/*
 * Login screen. A shared text watcher strips any character that is not an ASCII letter or digit
 * from the password and enables the login button only when both fields have text. A validated
 * login request goes through LoginViewModel under the key "user". On success, refreshData asks for
 * tenant info, returns LOGIN_SUCCESS and finishes. On failure, alertMessage shows a dialog for two
 * specific error codes and passes every other error to the base class. Separate taps open the
 * reset-password and registration screens, and onActivityResult handles what they return.
 */
package com.branomex.finance.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.FinanceMainActivity;
import com.branomex.finance.controller.bill.CommonDialog;
import com.branomex.finance.controller.viewmodel.LoginViewModel;
import com.branomex.finance.util.EditTextCheckUtil;

import common.widget.BaseButton;
import common.widget.ClearEditText;

import java.util.regex.Pattern;

public class LoginActivity extends FinanceBaseFragmentActivity implements View.OnClickListener{

    private ClearEditText loginAccount;
    private ClearEditText loginPassword;
    private BaseButton loginBtn;
    private LoginViewModel loginViewModel;
    private TextView forgetPwdTv, registerTv;


    /**
     * 账号密码的输入监听
     */
    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields share this watcher, but it always reads the password, so typing in the
            // account field also re-runs the filter on the password. For example, "ab c1!" becomes
            // "abc1".
            String editable = loginPassword.getText().toString();
            String regEx="[^0-9A-Za-z]";
            Pattern p = Pattern.compile(regEx);
            String str = p.matcher(editable).replaceAll("").trim();
            // setText fires this watcher again. On that second pass the text is already filtered,
            // so the equality check ends the loop.
            if (!editable.equals(str)) {
                loginPassword.setText(str);
                //设置新的光标所在位置
                loginPassword.setSelection(str.length());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }


        @Override
        public void afterTextChanged(Editable s) {
            // Runs after an edit in either field; the button stays disabled until both contain at
            // least one character.
            if (loginAccount.getText().length() > 0 && loginPassword.getText().length() > 0) {
                loginBtn.setEnabled(true);
            } else {
                loginBtn.setEnabled(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
        setView();
        setSwipeBackEnable(false);
    }

    /**
     * 设置视图效果
     */
    public void initView() {
        loginBtn = (BaseButton) findViewById(R.id.btn_login);
        // Starts disabled; only the watcher enables it.
        loginBtn.setEnabled(false);
        loginAccount = (ClearEditText) findViewById(R.id.login_mobile_phone);
        loginPassword = (ClearEditText) findViewById(R.id.login_password);
        // Plain text class with the password variation, so typed characters are masked.
        loginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        // 监听输入的信息
        loginAccount.addTextChangedListener(watcher);
        loginPassword.addTextChangedListener(watcher);

        forgetPwdTv = (TextView) findViewById(R.id.tv_forget_password);
        registerTv = (TextView) findViewById(R.id.tv_register);

        forgetPwdTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
    }

    private void setView() {
        // Prefills the last saved account when there is one. The watcher is already attached, but
        // the password is still empty, so the button stays disabled.
        String userAccount = UserCenter.instance().getUserAccout();
        if(userAccount != null && userAccount.length() > 0){
            loginAccount.setText(userAccount);
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        loginViewModel = (LoginViewModel) baseViewModel;//绑定模型成功
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        if(fieldName.equals("user")){
            //登录成功后取到用户详细信息
            loginViewModel.getTenantInfo();
            setResult(CommonConst.LOGIN_SUCCESS);
            finish();
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // For the two handled error codes, super.alertMessage is not called, so only the custom
        // dialog appears.
        dismissProgress();
        switch (fieldName){
            case "user":
                // Offers binding and opens the first registration step with the typed mobile
                // number and a login-specific pageFrom value.
                if(errorCode == 10020000){
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("很遗憾您当前未绑定租房！\n您可以立即绑定！");
                    dialog.setOnCommitListener("立即绑定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            Bundle bundle = new Bundle();
                            bundle.putString("pageFrom", "PageFromLogin");
                            bundle.putString("mobile", loginAccount.getText().toString());
                            Route.nextController(LoginActivity.this, RegisterStep1Activity.class, bundle);
                        }
                    });
                    dialog.setMessageSize(15);
                    dialog.setMessageColor(getResources().getColor(R.color.gray_06));
                    dialog.showClose(false);
                    dialog.show();
                }else if(errorCode == 10020001){

                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitle("提示");
                    dialog.setMessage("很遗憾未找到租房信息！\n\n您可以拨打400-000-0000咨询或者返回重新确认身份信息");
                    // This dialog's only action closes it, leaving the user on the login form.
                    dialog.setOnCommitListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                    dialog.setMessageSize(15);
                    dialog.setMessageColor(getResources().getColor(R.color.gray_06));
                    dialog.showClose(false);
                    dialog.show();
                }else{
                    super.alertMessage(fieldName, errorCode, errorMsg);
                }
                break;
            default:
                super.alertMessage(fieldName, errorCode, errorMsg);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Hides the soft keyboard before handling any tap.
        CommonUtil.keyBoardCancel(this);
        switch (v.getId()){
            case R.id.btn_login://点击登录
                // A check result of 0 or less counts as valid. Because of short-circuit
                // evaluation, the password is checked only after the mobile number passes.
                if(
                        EditTextCheckUtil.checkMobileNumEdit(this, loginAccount) <= 0
                                && EditTextCheckUtil.checkPasswordEdit(this, loginPassword) <= 0
                        ){
                    String fieldName = "user";
                    // The "user" key prevents a second login request while one is pending.
                    if(!futureIsExist(fieldName)) {
                        showProgress(false, fieldName);
                        addFutureToMap(fieldName , loginViewModel.login(loginAccount.getText().toString(), loginPassword.getText().toString()));
                    }
                }
                break;
            case R.id.tv_forget_password://找回密码
                // Started with RESET_PWD so that onActivityResult can recognise a successful
                // reset.
                Route.nextController(this, ResetPasswordActivity.class, CommonConst.RESET_PWD);
                break;
            case R.id.tv_register://注册
                Bundle bundle = new Bundle();
                // This pageFrom value differs from the one sent by the binding dialog.
                bundle.putString("pageFrom", "PageFromRegister");
                Route.nextController(this, RegisterStep1Activity.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == CommonConst.REGISTER && resultCode == CommonConst.REGISTER_SUCCESS) {
            // After a successful registration, opens the main screen; this activity is not
            // finished here.
            Route.nextController(this, FinanceMainActivity.class);
        }
        if(requestCode == CommonConst.RESET_PWD && resultCode == CommonConst.RESET_PWD_SUCCESS){
            //修改密码成功
            loginAccount.setText(UserCenter.instance().getUserAccout());
            loginPassword.setText("");
        }
    }
}
