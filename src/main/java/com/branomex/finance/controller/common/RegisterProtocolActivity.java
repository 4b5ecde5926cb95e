/*
 * Shows the registration agreement: the shared web layout gets the agreement title, its WebView
 * loads the address in CommonConst.REGISTER_PROTOCOL, and swipe-back is turned on.
 */
package com.branomex.finance.controller.common;

import android.os.Bundle;
import android.webkit.WebView;

import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;

/**
 * 注册协议: the bundled agreement page.
 */
public class RegisterProtocolActivity extends FinanceBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the lookup finds no WebView to load into.
        setContentView(R.layout.activity_web);
        initTitleBar(R.string.title_register_protocol);
        WebView webView = (WebView) findViewById(R.id.webview);
        // Nothing else is configured on the WebView, so the page loads with its default settings.
        webView.loadUrl(CommonConst.REGISTER_PROTOCOL);
        setSwipeBackEnable(true);
    }
}
