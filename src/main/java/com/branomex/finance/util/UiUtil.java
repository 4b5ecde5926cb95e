package com.branomex.finance.util;

import android.app.ActivityManager;
import android.content.Context;
import android.widget.ImageView;

import java.util.List;

/**
 * Screen unit conversions and app state.
 */
public class UiUtil {

    /**
     * dp to pixels, rounded.
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * sp to pixels, rounded; follows the user's font size setting.
     */
    public static int sp2px(Context context, float sp) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    /**
     * Same endless rotation as AnimationUtil.
     */
    public static void startRotateAnimation(ImageView imageView) {
        AnimationUtil.startRotateAnimation(imageView);
    }

    /**
     * True when the app's main process (named like the package) is in the foreground, that is
     * one of its activities is shown.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
