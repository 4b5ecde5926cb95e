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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/** Drives the app's screens under Robolectric: waits for its server calls and follows its intents. */
public final class Screens {
    private static final AtomicInteger PENDING = new AtomicInteger();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "app-tasks");
        thread.setDaemon(true);
        return thread;
    });
    /** Runs the app's AsyncTasks one after another, as AsyncTask does, and counts those not done. */
    private static final Executor COUNTING = task -> {
        PENDING.incrementAndGet();
        WORKER.execute(() -> {
            try {
                task.run();
            } finally {
                PENDING.decrementAndGet();
            }
        });
    };

    private Screens() {
    }

    /** From now on until the test ends, the app's AsyncTasks run where settle() can count them. */
    public static void watchTasks() {
        ShadowPausedAsyncTask.overrideExecutor(COUNTING);
    }

    /** Runs the main looper until no AsyncTask is running and nothing is left to post. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 2000 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = PENDING.get() > 0 || pool.getActiveCount() > 0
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
