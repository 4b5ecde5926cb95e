package com.branomex.finance;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.concurrent.ThreadPoolExecutor;

/** Drives the app's screens under Robolectric: waits for its server calls and follows its intents. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper until no AsyncTask is running and nothing is left to post. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 1000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                    || !shadowOf(Looper.getMainLooper()).isIdle();
            quiet = busy ? 0 : quiet + 1;
            sleep(10);
        }
    }

    /** Lets time pass on the main looper (delayed posts, countdowns), then settles. */
    public static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        settle();
    }

    /** Starts the screen that the given one asked for last, as the system would, and settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started no screen");
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T next = Robolectric.buildActivity(cls, intent).setup().get();
            settle();
            return next;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks a view and settles. */
    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts of every shown TextView under the view, one per line, indented by depth. */
    public static String tree(View view) {
        StringBuilder out = new StringBuilder();
        tree(view, 0, out);
        return out.toString();
    }

    private static void tree(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                // an id made in code has no name
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                tree(group.getChildAt(i), depth + 1, out);
            }
        }
    }

    /** Every shown text of the activity's window, for assertions. */
    public static String texts(Activity activity) {
        return tree(activity.getWindow().getDecorView());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
