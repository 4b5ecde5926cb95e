package com.branomex.finance.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lorvinix.framework.route.Route;
import com.branomex.finance.R;
import com.branomex.finance.base.FinanceBaseFragmentActivity;

/**
 * Start screen: shows the app name for a moment, then opens FinanceMainActivity and finishes.
 */
public class SplashActivity extends FinanceBaseFragmentActivity {

    private static final long SPLASH_DELAY = 1500;

    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable openMain = new Runnable() {
        @Override
        public void run() {
            Route.nextController(SplashActivity.this, FinanceMainActivity.class);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        setSwipeBackEnable(false);
        handler.postDelayed(openMain, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Left with back before the delay ends: the main screen is not opened.
        handler.removeCallbacks(openMain);
    }
}
