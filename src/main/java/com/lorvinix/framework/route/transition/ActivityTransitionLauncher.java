/*
 * Starts an activity from a chosen view: with(activity).from(view) sets up the launcher, and
 * launch records the view's screen rectangle in the intent, then starts the activity with the
 * system window animation turned off.
 */
package com.lorvinix.framework.route.transition;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

/**
 * 带转场动画的页面跳转
 * The source view's bounds on screen travel in the intent under EXTRA_FROM_BOUNDS, so the next
 * page can work out its MoveData from them.
 */
public class ActivityTransitionLauncher {
    public static final String EXTRA_FROM_BOUNDS = "transition_from_bounds";

    private final Activity activity;
    private View fromView;

    private ActivityTransitionLauncher(Activity activity) {
        this.activity = activity;
    }

    public static ActivityTransitionLauncher with(Activity activity) {
        return new ActivityTransitionLauncher(activity);
    }

    /**
     * 动画起始的view
     */
    public ActivityTransitionLauncher from(View fromView) {
        this.fromView = fromView;
        return this;
    }

    public void launch(Intent intent) {
        putBounds(intent);
        activity.startActivity(intent);
        // Zero for both resources removes the default enter and exit animations, so the started
        // page's own animation is the only motion.
        activity.overridePendingTransition(0, 0);
    }

    public void launch(Intent intent, int requestCode) {
        putBounds(intent);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(0, 0);
    }

    private void putBounds(Intent intent) {
        if (fromView == null) {
            return;
        }
        // For a view at screen x 40 and y 300, measuring 200 by 100 pixels, the extra is Rect(40,
        // 300, 240, 400); without from(), no extra is added.
        int[] location = new int[2];
        fromView.getLocationOnScreen(location);
        Rect bounds = new Rect(location[0], location[1],
                location[0] + fromView.getWidth(), location[1] + fromView.getHeight());
        intent.putExtra(EXTRA_FROM_BOUNDS, bounds);
    }
}
