/*
 * Edits either the user's display name or ID-card number; the mode comes from the "ChangeType"
 * intent extra matching CHANGE_TYPE_NAME or CHANGE_TYPE_ID_CARD. onCreate attaches a title-bar
 * submit handler for that mode. Then initData loads the cached User, initView sets the label, hint
 * and length limit, and setView pre-fills the field. Submitting an edited value stores it in
 * submittedValue and registers a view-model request under a key. refreshData then matches that
 * key, writes submittedValue into the cached User and closes the screen. An unchanged value closes
 * the screen without sending any request.
 */
package com.branomex.finance.controller.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.base.cache.UserCenter;
import com.branomex.finance.controller.viewmodel.ChangeUserInfoViewModel;
import com.branomex.finance.service.models.User;
import com.branomex.finance.util.EditTextCheckUtil;

import common.widget.ClearEditText;

public class ChangeUserInfoActivity extends FinanceBaseFragmentActivity {

    private ClearEditText infoValueEt;
    private TextView infoKeyTxt;

    /**
     * These are compared against the "ChangeType" extra in onCreate, initView and setView. An
     * extra that matches neither leaves the title bar and the field unconfigured.
     */
    public static String CHANGE_TYPE_NAME = "ChangeUserName";//修改姓名
    public static String CHANGE_TYPE_ID_CARD = "ChangeIdCard";//修改证件号

    private User user;
    private String changeType;
    /**
     * Holds the text sent with the pending request, so refreshData can copy it into the cached
     * User when that request's key comes back.
     */
    private String submittedValue;//已提交的值

    private ChangeUserInfoViewModel changeUserInfoViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_info);

        Intent intent = this.getIntent();
        if (intent != null) {
            changeType = intent.getStringExtra("ChangeType");
            if (changeType.equals(CHANGE_TYPE_NAME)) {
                initTitleBar("取消", 0, leftClickListener, "提交", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Submitting the unchanged name only closes the screen: stored "Ann" with
                        // field "Ann" sends nothing.
                        if (infoValueEt.getText().toString().equals(user.displayName)) {
                            finish();
                        } else {
                            CommonUtil.keyBoardCancel(ChangeUserInfoActivity.this);
                            String userNameStr = infoValueEt.getText().toString();

                            if (userNameStr.isEmpty()) {
                                ToastUtil.show(ChangeUserInfoActivity.this, R.string.empty_changing_name);
                            } else if (EditTextCheckUtil.checkNameEdit(ChangeUserInfoActivity.this, infoValueEt) <= 0) {
                                String key = "isNameChanged";
                                // The key guard ignores repeat taps while a request is already
                                // registered under "isNameChanged".
                                if (!futureIsExist(key)) {
                                    // Set before the request is registered, so the value is
                                    // already in place when refreshData reads it.
                                    submittedValue = userNameStr;
                                    addFutureToMap(key, changeUserInfoViewModel.modUserName(userNameStr));
                                }
                            }
                        }
                    }
                }, "姓名修改", null);
            } else if (changeType.equals(CHANGE_TYPE_ID_CARD)) {
                initTitleBar("取消", 0, leftClickListener, "提交", 0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (infoValueEt.getText().toString().equals(user.userIDCard)) {
                            finish();
                        } else {
                            CommonUtil.keyBoardCancel(ChangeUserInfoActivity.this);
                            String idCardStr = infoValueEt.getText().toString();
                            // An empty ID number only shows a toast. Any non-empty text, up to the
                            // 18-character filter, is sent without further checks here.
                            if (idCardStr.length() > 0) {
                                String key = "isIdCardChanged";
                                if (!futureIsExist(key)) {
                                    submittedValue = idCardStr;
                                    addFutureToMap(key, changeUserInfoViewModel.modIdCard(idCardStr));
                                }
                            } else {
                                ToastUtil.show(ChangeUserInfoActivity.this, getResources().getString(R.string.empty_id_card));
                            }
                        }
                    }
                }, "证件号修改", null);
            }
        }

        // initData must run before setView, which reads user fields. initView must also run first
        // so the length filter and text watcher are attached when the stored value is filled in.
        initData();
        initView();
        setView();
        setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The base class supplies a generic view model, and this cast expects the bound one to be
        // a ChangeUserInfoViewModel.
        changeUserInfoViewModel = (ChangeUserInfoViewModel) baseViewModel;
    }

    private void initData() {

        user = UserCenter.instance().getUser();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Submit starts disabled. The watcher below enables it whenever the field is non-empty, so
        // setView's pre-fill enables it when a stored value exists.
        titleBarView.setBtnRightEnabled(false);
        infoValueEt = (ClearEditText) findViewById(R.id.et_info_value);
        infoKeyTxt = (TextView) findViewById(R.id.txt_info_key);
        if (changeType.length() > 0) {
            if (changeType.equals(CHANGE_TYPE_NAME)) {
                infoKeyTxt.setText("姓名");
                infoValueEt.setHint("请输入姓名");
                // Caps name input at 50 characters; the ID-card branch caps it at 18.
                infoValueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
            } else if (changeType.equals(CHANGE_TYPE_ID_CARD)) {
                infoKeyTxt.setText("证件号");
                infoValueEt.setHint("请输入证件号");
                infoValueEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18)});
            }
        }
        infoValueEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                titleBarView.setBtnRightEnabled(s.length() > 0);
            }
        });
    }

    /**
     * 设置UI数据
     */
    private void setView() {
        if (changeType.length() > 0) {
            if (changeType.equals(CHANGE_TYPE_NAME)) {
                // setText fires afterTextChanged, which brings the submit button's state in line
                // with the pre-filled text.
                infoValueEt.setText(user.displayName);
            } else if (changeType.equals(CHANGE_TYPE_ID_CARD)) {
                infoValueEt.setText(user.userIDCard);
            }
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

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    public void refreshData(String fieldName) {
        // Reads the user again from UserCenter, sets the field matching the key from
        // submittedValue, saves the user back and finishes. setUser and finish run for any
        // fieldName, not only these two keys.
        super.refreshData(fieldName);
        User user = UserCenter.instance().getUser();
        if (fieldName.equals("isNameChanged")) {
            user.displayName = submittedValue;
            ToastUtil.show(this, getResources().getString(R.string.mod_name_success));
        } else if (fieldName.equals("isIdCardChanged")) {
            user.userIDCard = submittedValue;
            ToastUtil.show(this, getResources().getString(R.string.mod_id_card_success));
        }
        UserCenter.instance().setUser(user);
        finish();
    }
}
