/*
 * Shows the about page in the same web layout as the agreement screen, with its own title and the
 * address in CommonConst.ABOUT_UZHU, and turns swipe-back on.
 */
package com.branomex.finance.controller.personal;

import android.os.Bundle;
import android.webkit.WebView;

import com.branomex.finance.R;
import com.branomex.finance.base.CommonConst;
import com.branomex.finance.base.FinanceBaseFragmentActivity;

/**
 * 关于: the bundled about page.
 */
public class AboutUzhuActivity extends FinanceBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        initTitleBar(R.string.title_about);
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl(CommonConst.ABOUT_UZHU);
        setSwipeBackEnable(true);
    }
}
