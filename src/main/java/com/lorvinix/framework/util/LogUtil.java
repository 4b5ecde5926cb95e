/*
 * Wraps android.util.Log so that one debug flag silences d, i and e together; the flag starts
 * true, so output flows until setDebug(false) is called.
 */
package com.lorvinix.framework.util;

import android.util.Log;

/**
 * 日志工具类(只在debug打开时输出)
 */
public class LogUtil {
    public static final String MYTAG = "lorvinix";
    private static boolean debug = true;

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, int msg) {
        // Converts the int so that it passes through the same debug check as the String form.
        i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, msg);
        }
    }
}
