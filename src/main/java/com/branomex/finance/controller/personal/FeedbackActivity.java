/*
 * Collects free-text feedback and submits it through FeedbackViewModel. The submit button is
 * enabled only while the field has text. Tapping it shows a progress indicator and registers the
 * request under "isFeedbacked". refreshData and alertMessage both dismiss the indicator, so it
 * clears on success or error; only a result for that key shows a toast and closes the screen.
 */
package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.lorvinix.framework.util.ToastUtil;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.viewmodel.FeedbackViewModel;

public class FeedbackActivity extends FinanceBaseFragmentActivity {

    private EditText feedbackEt;

    private FeedbackViewModel feedbackViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initTitleBar("取消", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "提交", 0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedbackStr = feedbackEt.getText().toString();
                // Empty text shows a toast instead of submitting, although the button is normally
                // disabled in that case anyway.
                if (feedbackStr.length() > 0) {
                    String key = "isFeedbacked";
                    // Skips the tap while a request under this key is already registered, which
                    // prevents duplicate submissions.
                    if (!futureIsExist(key)) {
                        showProgress(false, key);
                        addFutureToMap(key, feedbackViewModel.feedback(feedbackStr));
                    }
                } else {
                    ToastUtil.show(FeedbackActivity.this, getResources().getString(R.string.empty_feedback));
                }
            }
        }, getString(R.string.title_feedback), null);

        initView();
        setSwipeBackEnable(true);
    }

    @Override
    public void alreadyBindBaseViewModel() {
        super.alreadyBindBaseViewModel();
        feedbackViewModel = (FeedbackViewModel) baseViewModel;
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // Starts disabled until afterTextChanged sees at least one character.
        titleBarView.setBtnRightEnabled(false);
        feedbackEt = (EditText) findViewById(R.id.et_feedback);
        feedbackEt.addTextChangedListener(new TextWatcher() {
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
        // Dismissed for every result key, before checking which key arrived.
        dismissProgress();
        if (fieldName.equals("isFeedbacked")) {
            ToastUtil.show(this, getResources().getString(R.string.commit_success));
            finish();
        }
    }

    @Override
    public void alertMessage(String fieldName, int errorCode, String errorMessage) {
        super.alertMessage(fieldName, errorCode, errorMessage);
        // Dismissing here as well keeps the progress indicator from staying up when the request
        // reports an error.
        dismissProgress();
    }
}
