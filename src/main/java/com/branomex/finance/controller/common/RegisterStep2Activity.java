/*
 * Finishes registration or room binding for the room found in step one, in one of three modes
 * chosen in initView. If the room is already bound, only its details show and the button returns
 * RESULT_OK. If the intent came from login, the button binds the room to the mobile number passed
 * along. Otherwise the user enters a mobile number, SMS code and password to register.
 * Registration success (key userToken) calls bindRoom, and bind success (key bindRoom) ends in
 * login, which closes this screen and step one.
 */
package com.branomex.finance.controller.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvinix.framework.route.Route;
import com.lorvinix.framework.util.CommonUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.RegisterStep2ViewModel;
import com.branomex.finance.service.models.Room;
import com.branomex.finance.util.EditTextCheckUtil;
import com.branomex.finance.util.StrUtils;
import com.branomex.finance.util.VcodeUtil;

import common.widget.BaseButton;
import common.widget.ClearEditText;
import common.widget.TopTitleBar;

import java.util.regex.Pattern;

public class RegisterStep2Activity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private RegisterStep2ViewModel viewModel;

    private TopTitleBar mTopTitleBar;
    private BaseButton doneBtn;
    private ClearEditText mobileEt;
    private ClearEditText smsCodeEt;
    private ClearEditText passwordEt;
    private TextView getCodeTv;

    private LinearLayout registerInfoLl;
    private LinearLayout bindInfoLl;
    private TextView unitNameTv;
    private TextView roomNameTv;
    private TextView rentalTv;
    private TextView orderDateTv;
    private LinearLayout registerProtocolLl;

    /**
     * Each of these stays null when its extra is missing, because initData reads only the extras
     * that are present.
     */
    private String pageFrom;
    private String userName;
    private String mobile;
    private Room roomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_step2);
        initData();
        initView();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("pageFrom")) {
            pageFrom = intent.getStringExtra("pageFrom");
        }
        if (intent.hasExtra("roomInfo")) {
            roomInfo = (Room) intent.getSerializableExtra("roomInfo");
        }
        if (intent.hasExtra("userName")) {
            userName = intent.getStringExtra("userName");
        }
        if (intent.hasExtra("mobile")) {
            mobile = intent.getStringExtra("mobile");
        }
    }

    private void initView() {
        // Records whether the flow started from login; for an unbound room it decides between
        // binding directly and registering first.
        boolean bindMode = false;
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        if (pageFrom.equals("PageFromLogin")) {
            mTopTitleBar.setTitle("绑定租房(2/2)");
            bindMode = true;
        } else {
            mTopTitleBar.setTitle("注册(2/2)");
        }

        doneBtn = (BaseButton) findViewById(R.id.btn_done);

        getCodeTv = (TextView) findViewById(R.id.tv_getcode);
        getCodeTv.setOnClickListener(this);

        bindInfoLl = (LinearLayout) findViewById(R.id.ll_bind_info);
        registerInfoLl = (LinearLayout) findViewById(R.id.ll_register_info);
        unitNameTv = (TextView) findViewById(R.id.tv_unit_name);
        rentalTv = (TextView) findViewById(R.id.tv_rental);
        roomNameTv = (TextView) findViewById(R.id.tv_room_name);
        orderDateTv = (TextView) findViewById(R.id.tv_order_date);

        registerProtocolLl = (LinearLayout) findViewById(R.id.ll_register_protocol);
        registerProtocolLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Route.nextController(RegisterStep2Activity.this, RegisterProtocolActivity.class);
            }
        });

        // Without a room from step one, no mode is applied and every section keeps its layout
        // defaults.
        if (roomInfo != null) {
            setView();
            // isBind is compared with equals, so it must be non-null. A bound room needs no
            // further request, and the button only closes the flow.
            if (roomInfo.isBind.equals(CommonConst.BoundRoom)) {
                registerInfoLl.setVisibility(View.GONE);
                doneBtn.setText("立即登录");
                doneBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        login();
                    }
                });
                registerProtocolLl.setVisibility(View.GONE);
            } else {
                bindInfoLl.setVisibility(View.GONE);
                // From login the user already has an account, so the registration fields and
                // protocol link are hidden and the button binds at once.
                if (bindMode) {
                    registerInfoLl.setVisibility(View.GONE);
                    doneBtn.setText("立即绑定");
                    doneBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bindRoom();
                        }
                    });
                    registerProtocolLl.setVisibility(View.GONE);
                } else {
                    doneBtn.setText("注册");
                    registerProtocolLl.setVisibility(View.VISIBLE);

                    // Looked up only in register mode; in the other two modes these three fields
                    // stay null.
                    mobileEt = (ClearEditText) findViewById(R.id.et_mobile);
                    smsCodeEt = (ClearEditText) findViewById(R.id.et_sms_code);
                    passwordEt = (ClearEditText) findViewById(R.id.et_password);

                    // Masks the typed characters as a password.
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

                    mobileEt.addTextChangedListener(watcher);
                    smsCodeEt.addTextChangedListener(watcher);
                    passwordEt.addTextChangedListener(watcher);

                    // Stays disabled until the watcher sees text in all three fields.
                    doneBtn.setEnabled(false);
                }
            }
        }
    }

    private void setView() {
        unitNameTv.setText(roomInfo.unitName);
        // The rental passes through StrUtils.formatPrice before it goes into the template.
        // orderDate is formatted with %d, so it must be an integral type or String.format throws.
        rentalTv.setText(String.format("租金：%s元/月", StrUtils.formatPrice(roomInfo.rental)));
        roomNameTv.setText(roomInfo.roomName);
        orderDateTv.setText(String.format("交租日：每月%d日", roomInfo.orderDate));
    }

    private void bindRoom() {
        // When the intent carried no mobile, the number typed in register mode is used; in
        // register mode this runs only after registration has succeeded.
        if (mobile == null) {
            mobile = mobileEt.getText().toString();
        }
        String fieldName = "bindRoom";
        // The key must match the bindRoom branch in refreshData, which shows the success toast and
        // calls login.
        if (!futureIsExist(fieldName)) {
            addFutureToMap(fieldName, viewModel.bindRoom(roomInfo.roomId, mobile));
            showProgress();
        }
    }

    private void login() {
        // RESULT_OK is the code RegisterStep1Activity waits for before it closes itself too.
        setResult(RESULT_OK);
        finish();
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
        // This local shadows the mobile field, so the field keeps the intent's value until
        // bindRoom fills it.
        String mobile = mobileEt.getText().toString();
        switch (v.getId()) {
            case R.id.btn_done:
                CommonUtil.keyBoardCancel(this);
                String smsCode = smsCodeEt.getText().toString();
                String password = passwordEt.getText().toString();
                // A non-positive result counts as valid, and && stops at the first failing check,
                // so later fields are not checked.
                if (EditTextCheckUtil.checkMobileNumEdit(this, mobileEt) <= 0 &&
                        EditTextCheckUtil.checkCodeEdit(this, smsCodeEt) <= 0 &&
                        EditTextCheckUtil.checkPasswordEdit(this, passwordEt) <= 0) {
                    String fieldName = "userToken";
                    if (!futureIsExist(fieldName)) {
                        // Registers under the key userToken with the ID card number from the room
                        // found in step one; on success refreshData moves on to bindRoom.
                        addFutureToMap(fieldName, viewModel.tenantRegister(userName, roomInfo.userIDCard, mobile, password, smsCode));
                        showProgress();
                    }
                }
                break;
            case R.id.tv_getcode:
                if (EditTextCheckUtil.checkMobileNumEdit(this, mobileEt) <= 0) {
                    // Disabled at once to stop repeat requests; refreshData hands it to VcodeUtil
                    // once the code is sent, and alertMessage enables it again on failure.
                    getCodeTv.setEnabled(false);
                    viewModel.getSMSCode(mobile, "RT");
                }
                break;
        }
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        viewModel = (RegisterStep2ViewModel) baseViewModel;
    }

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        // Each branch matches a key set elsewhere: userToken from registration, smsCode from the
        // code request, and bindRoom from bindRoom.
        if (fieldName.equals("userToken")) {
            bindRoom();
        } else if (fieldName.equals("smsCode")) {
            new VcodeUtil().setViewToVcode(getCodeTv);
            ToastUtil.show(this, getResources().getString(R.string.sms_code_send));
        } else if (fieldName.equals("bindRoom")) {
            ToastUtil.show(this, "绑定成功！");
            login();
        }
    }

    public void show(Context context, String msg, int duration) {
        // Built from the application context. Duration and text are set again on the created toast
        // before it is moved to the top edge.
        Toast toast = Toast.makeText(context.getApplicationContext(), msg, duration);
        toast.setDuration(duration);
        toast.setText(msg);
        toast.setGravity(Gravity.TOP, 0, 0);
        toast.show();
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        // The base handler runs first and the progress indicator is removed, for every key.
        super.alertMessage(fieldName, errorCode, errorMsg);
        dismissProgress();
        if (fieldName.equals("smsCode")) {
            getCodeTv.setEnabled(true);
        }
    }

    /**
     * Created with the activity, but attached only in register mode, once the three fields have
     * been looked up.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only letters and digits are allowed in the password field
            String editable = passwordEt.getText().toString();
            // Example: ab#1 becomes ab1, and setText rewrites the field with the cursor at the
            // end. The nested callback then finds nothing to strip, so the rewrite does not
            // repeat.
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
            // Reads all three lengths after the password filter, so a password made only of
            // stripped characters keeps the button disabled.
            if (mobileEt.getText().length() > 0 && smsCodeEt.getText().length() > 0 && passwordEt.getText().length() > 0) {
                doneBtn.setEnabled(true);
            } else {
                doneBtn.setEnabled(false);
            }
        }
    };
}
