package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;
import com.branomex.finance.controller.common.LoginActivity;

/**
 * Shown after the mobile number was changed. The session has already ended (the new number is
 * the stored account), so the only way on is to log in again.
 */
public class ChangeMobileSuccessActivity extends FinanceBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_success);
        initTitleBar(R.string.title_change_mobile);
        TextView messageTv = (TextView) findViewById(R.id.tv_success_message);
        messageTv.setText(getString(R.string.change_mobile_success, getIntent().getStringExtra("mobile")));
        findViewById(R.id.btn_relogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Route.nextController(ChangeMobileSuccessActivity.this, LoginActivity.class);
                finish();
            }
        });
        setSwipeBackEnable(true);
    }
}
