/*
 * Builds Android intents and starts activities for page navigation. The static nextController
 * overloads all lead into the four-argument one, which copies an optional bundle into an explicit
 * intent and sets FLAG_ACTIVITY_CLEAR_TOP. That method then calls the intent-based overload, which
 * picks startActivity or startActivityForResult from the request code.
 * nextControllerWithTransition needs a Route instance; it resolves the target class by name and
 * starts it through ActivityTransitionLauncher, anchored on a source view.
 */
package com.lorvinix.framework.route;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorvinix.framework.route.transition.ActivityTransitionLauncher;

/**
 * 路由控制
 *
 */
public class Route {
    /**
     * 不带requestcode
     */
    public static final int WITHOUT_REQUESTCODE = -1;
    /**
     * Not final, so any code can reassign this key at runtime.
     */
    public static String ACTIVITY_TOKEN_KEY = "activity_token_key";

    /**
     * 进入下一个页面
     * @param fromActivity
     * @param destActivityCls
     */
    public static void nextController(Activity fromActivity,Class<?> destActivityCls) {
        // WITHOUT_REQUESTCODE starts the page with startActivity and expects no
        // result.
        nextController(fromActivity, destActivityCls, WITHOUT_REQUESTCODE, null);
    }

    /**
     * 进入下一个页面( 带requestcode)
     * @param fromActivity
     * @param destActivityCls
     * @param requestCode
     */
    public static void nextController(Activity fromActivity,Class<?> destActivityCls, int requestCode) {
        nextController(fromActivity, destActivityCls, requestCode, null);
    }

    /**
     * 进入下一个页面（带bundle）
     * @param fromActivity
     * @param destActivityCls
     * @param bundle intent里带的bundle
     */
    public static void nextController(Activity fromActivity,Class<?> destActivityCls,Bundle bundle) {
        nextController(fromActivity, destActivityCls, WITHOUT_REQUESTCODE, bundle);
    }

    /**
     *  进入下一个页面（带bundle和requestcode）
     * @param fromActivity
     * @param destActivityCls
     * @param requestCode
     * @param bundle
     */
    public static void nextController(Activity fromActivity,Class<?> destActivityCls, int requestCode,Bundle bundle) {
        Intent intent = new Intent(fromActivity, destActivityCls);
        // A null bundle is skipped, so the intent carries no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // If the destination already runs in the task, the activities above it are finished and it
        // comes to front instead of a new copy; setFlags replaces all earlier flags on this fresh
        // intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        nextController(fromActivity, intent, requestCode);
    }

    /**
     * 进入下一个页面
     * @param fromActivity
     * @param intent
     * @param requestCode
     */
    public static void nextController(Activity fromActivity,Intent intent, int requestCode) {
        // Only exactly -1 uses startActivity; every other value, including 0 and other negatives,
        // goes to startActivityForResult, where Android returns no result for negative codes.
        if (requestCode == WITHOUT_REQUESTCODE) {
            fromActivity.startActivity(intent);
        } else {
            fromActivity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * The caller's intent is changed in place by setClass, so its extras and flags are kept, but
     * its old target is replaced.
     */
    public void nextControllerWithTransition(Activity fromActivity, String className, int requestCode, View fromView, Intent intent) {
        try {
            Class clazz = Class.forName(className);
            intent.setClass(fromActivity, clazz);
            if (requestCode == WITHOUT_REQUESTCODE) {
                ActivityTransitionLauncher.with(fromActivity).from(fromView).launch(intent);
            } else {
                ActivityTransitionLauncher.with(fromActivity).from(fromView).launch(intent, requestCode);
            }
        } catch (ClassNotFoundException e) {
            // An unknown class name only prints the stack trace; nothing starts and the caller
            // gets no error.
            e.printStackTrace();
        }
    }



}
