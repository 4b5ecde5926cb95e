/*
 * First step of changing the account's mobile number: it shows the current number masked and asks
 * for the login password. The "next" button stays disabled until the password field has text.
 * Tapping it checks the password locally, then registers verifyMobile under the field name
 * "randomToken". When refreshData later reports that field, the view model's randomToken is passed
 * to step 2, which is started for a result with CHANGE_MOBILE. If step 2 answers with its success
 * code, this screen closes as well.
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
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.viewmodel.ChangeMobileStep1ViewModel;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.EditTextCheckUtil;

/**
 * ==============================================================================
 * <p/>
 * <p/>
 * 更换手机第一步
 * <p/>
 * <p/>
 * ==============================================================================
 */
public class ChangeMobileStep1Activity extends FinanceBaseFragmentActivity {

    /**
     * Set in alreadyBindBaseViewModel by casting baseViewModel; the next button uses it, and
     * refreshData reads its randomToken.
     */
    private ChangeMobileStep1ViewModel changeMobileStep1ViewModel;

    /**
     * Request code that onActivityResult matches again to recognise the result from step 2.
     */
    private static int CHANGE_MOBILE = 100;
    private User user;
    private TextView mobileTxt;
    private EditText passwordEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile_step1);
        initTitleBar("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "下一步", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.keyBoardCancel(ChangeMobileStep1Activity.this);
                String oldMobile = user.mobile;
                String pwd = passwordEt.getText().toString();
                // The request is sent only when the password check returns zero or less, and only
                // if no future is already registered under the same field name.
                if (EditTextCheckUtil.checkPasswordEdit(ChangeMobileStep1Activity.this, passwordEt) <= 0) {
                    String fieldName = "randomToken";
                    if (!futureIsExist(fieldName)) {
                        addFutureToMap(fieldName, changeMobileStep1ViewModel.verifyMobile(oldMobile, pwd));
                    }
                }
            }
        }, getString(R.string.title_change_mobile), null);

        // initData must run before setView, which reads user.mobile, and initView must run before
        // setView, which writes into mobileTxt.
        initData();
        initView();
        setView();
        setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        changeMobileStep1ViewModel = (ChangeMobileStep1ViewModel) baseViewModel;
    }

    private void initData() {
        user = UserCenter.instance().getUser();
    }

    private void initView() {
        // Starts disabled because the password field is empty at this point.
        titleBarView.setBtnRightEnabled(false);
        mobileTxt = (TextView) findViewById(R.id.txt_old_mobile);
        passwordEt = (EditText) findViewById(R.id.et_login_pwd);
        passwordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only emptiness is checked here; the password rules run when the button is
                // tapped.
                if (s.length() > 0) {
                    titleBarView.setBtnRightEnabled(true);
                } else {
                    titleBarView.setBtnRightEnabled(false);
                }
            }
        });

    }

    private void setView() {
        String oldMobile = "";
        // Only an 11-character number is masked: 12345678901 becomes 123 + **** + 8901, giving
        // 123****8901; null or any other length shows empty text.
        if (user.mobile != null && user.mobile.length() == 11) {
            oldMobile = user.mobile.substring(0, 3) + "****" + user.mobile.substring(7);
        }
        mobileTxt.setText(oldMobile);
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
        // Same field name used when the request was registered, so this branch runs once
        // verifyMobile has completed.
        if (fieldName.equals("randomToken")) {
            Bundle bundle = new Bundle();
            bundle.putString("randomToken", this.changeMobileStep1ViewModel.randomToken);
            Route.nextController(this, ChangeMobileStep2Activity.class, CHANGE_MOBILE, bundle);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Step 2 sets CHANGE_SUCCESS_RESULT just before it finishes after a successful change; any
        // other result, such as the user cancelling, leaves this screen open.
        if (requestCode == CHANGE_MOBILE && resultCode == ChangeMobileStep2Activity.CHANGE_SUCCESS_RESULT) {
            finish();
        }
    }
}
