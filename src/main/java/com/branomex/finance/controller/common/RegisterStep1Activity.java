/*
 * Collects a tenant's name and two more identity fields, asks the view model to look up the
 * matching room, and hands the result to the second registration step. The intent's pageFrom value
 * picks the title, and its mobile value is passed on unchanged. One text watcher filters the name
 * field and enables the next button only when all three fields hold text. The lookup is keyed
 * "roomInfo": success arrives in refreshData and failure in alertMessage. When step two returns
 * RESULT_OK under request code REGISTER, this screen closes as well.
 */
package com.branomex.finance.controller.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.bill.CommonDialog;
import com.branomex.finance.controller.viewmodel.RegisterStep1ViewModel;

import common.widget.BaseButton;
import common.widget.ClearEditText;
import common.widget.TopTitleBar;

import java.util.regex.Pattern;

public class RegisterStep1Activity extends FinanceBaseFragmentActivity implements View.OnClickListener {

    private TopTitleBar mTopTitleBar;
    private BaseButton nextBtn;
    private ClearEditText nameEt;
    private ClearEditText headEt;
    private ClearEditText tailEt;

    private RegisterStep1ViewModel viewModel;
    /**
     * Both stay null when the intent has no pageFrom extra, because initData reads them only
     * inside that check.
     */
    private String pageFrom;
    private String mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_register_step1);
        initData();
        initView();
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        // The cast needs the base to have bound a RegisterStep1ViewModel; onClick and refreshData
        // both use this field.
        viewModel = (RegisterStep1ViewModel) baseViewModel;
    }

    public void initData() {
        Intent intent = getIntent();
        if (intent.hasExtra("pageFrom")) {
            pageFrom = intent.getStringExtra("pageFrom");
            mobile = intent.getStringExtra("mobile");
        }
    }

    public void initView() {
        mTopTitleBar = (TopTitleBar) findViewById(R.id.top_title_layout);
        // Only the exact value PageFromLogin selects the bind-room title; any other value gets the
        // registration title.
        if (pageFrom.equals("PageFromLogin")) {
            mTopTitleBar.setTitle("绑定租房(1/2)");
        } else {
            mTopTitleBar.setTitle("注册(1/2)");
        }

        nextBtn = (BaseButton) findViewById(R.id.btn_next);
        // Starts disabled; the watcher's afterTextChanged is the only place that turns it on.
        nextBtn.setEnabled(false);

        nameEt = (ClearEditText) findViewById(R.id.et_name);
        headEt = (ClearEditText) findViewById(R.id.et_head);
        tailEt = (ClearEditText) findViewById(R.id.et_tail);

        // One watcher serves all three fields, so typing in any of them reruns the name filter and
        // rechecks the button state.
        nameEt.addTextChangedListener(watcher);
        headEt.addTextChangedListener(watcher);
        tailEt.addTextChangedListener(watcher);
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
        switch (v.getId()) {
            case R.id.btn_next:
                String name = nameEt.getText().toString();
                String head = headEt.getText().toString();
                String tail = tailEt.getText().toString();
                String fieldName = "roomInfo";
                // The key must match the one alertMessage switches on. A new lookup starts only
                // while futureIsExist reports none under this key, so repeated taps don't stack
                // requests.
                if (!futureIsExist(fieldName)) {
                    addFutureToMap(fieldName, viewModel.getBindRoomInfo(name, head, tail));
                    showProgress("查找中...");
                }
                break;
        }
    }

    /**
     * Field initializers run before onCreate, so this watcher already exists when initView
     * attaches it.
     */
    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only Chinese characters are allowed in the name field
            String editable = nameEt.getText().toString();
            // Runs on every change to any of the three fields. For input 张a三 the pattern removes
            // a, and setText rewrites the field with the cursor at the end. The nested callback
            // then finds nothing to strip, which ends the recursion.
            String regEx = "[^\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regEx);
            String str = p.matcher(editable).replaceAll("").trim();
            if (!editable.equals(str)) {
                nameEt.setText(str);
                nameEt.setSelection(str.length());
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Lengths are read after the name filter has run, so a name made only of stripped
            // characters keeps the button disabled.
            if (nameEt.getText().length() > 0 && headEt.getText().length() > 0 && tailEt.getText().length() > 0) {
                nextBtn.setEnabled(true);
            } else {
                nextBtn.setEnabled(false);
            }
        }
    };

    @Override
    public void refreshData(String fieldName) {
        super.refreshData(fieldName);
        dismissProgress();
        Bundle bundle = new Bundle();
        // Step two reads these four extras; viewModel.roomInfo must already be filled when this
        // callback runs.
        bundle.putSerializable("roomInfo", viewModel.roomInfo);
        bundle.putString("pageFrom", pageFrom);
        bundle.putString("userName", nameEt.getText().toString());
        bundle.putString("mobile", mobile);
        // Request code REGISTER is what onActivityResult matches to close this screen after step
        // two.
        Route.nextController(this, RegisterStep2Activity.class, CommonConst.REGISTER, bundle);
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMsg) {
        dismissProgress();
        switch (fieldName) {
            case "roomInfo":
                // Other errors under this key only dismiss the progress indicator; keys other than
                // roomInfo go to the base handler.
                if (errorCode == 12030000) {
                    final CommonDialog dialog = new CommonDialog(this);
                    dialog.setTitle("提升");
                    dialog.setMessage("很遗憾未找到租房信息！\n\n您可以拨打400-000-0000咨询或者返回重新确认身份信息");
                    // The single button only closes the dialog, leaving the entered fields in
                    // place to be corrected.
                    dialog.setOnCommitListener("返回", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.setMessageSize(15.0F);
                    dialog.setMessageColor(getResources().getColor(R.color.gray_06));
                    dialog.showClose(false);
                    dialog.show();
                }
                break;
            default:
                super.alertMessage(fieldName, errorCode, errorMsg);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Step two's login path sets RESULT_OK and finishes, so both steps leave the back stack
        // together.
        if (requestCode == CommonConst.REGISTER && resultCode == RESULT_OK) {
            finish();
        }
    }
}
