/*
 * Small activity helpers; keyBoardCancel closes the soft keyboard for whichever view currently has
 * focus.
 */
package com.lorvinix.framework.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 通用工具类
 */
public class CommonUtil {

    /**
     * 隐藏软键盘(当前有焦点的view)
     */
    public static void keyBoardCancel(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
