package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.common.LoginActivity;

/**
 * Shown after the password was changed. The session has already ended, so the only way on is to
 * log in again with the new password.
 */
public class ChangePwdSuccessActivity extends FinanceBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_success);
        initTitleBar(R.string.title_change_pwd);
        TextView messageTv = (TextView) findViewById(R.id.tv_success_message);
        messageTv.setText(R.string.change_pwd_success);
        findViewById(R.id.btn_relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Route.nextController(ChangePwdSuccessActivity.this, LoginActivity.class);
                finish();
            }
        });
        setSwipeBackEnable(true);
    }
}
