/*
 * Keeps one process-wide uncaught-exception handler: getInstance creates it lazily, init stores
 * the context and the previous default handler and installs itself, and each uncaught exception is
 * first saved to a file and then passed on. Nothing is saved until init has installed it.
 */
package com.branomex.finance.base;

import android.content.Context;

import com.lorvinix.framework.util.LogUtil;

import java.io.File;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃处理
 * Writes the stack trace of an uncaught exception to files/crash/crash-<time>.log, then hands the
 * exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    private CrashHandler() {
    }

    /**
     * Installs this handler once; a second call keeps the handler saved by the first.
     */
    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would save this handler as the previous one, and
        // uncaughtException would then call itself without end.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        saveCrashInfo(ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Throwable ex) {
        try {
            File dir = new File(mContext.getFilesDir(), "crash");
            dir.mkdirs();
            // The name has one-second resolution, so two crashes within the same second write the
            // same file name and the later one replaces the earlier.
            String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
            PrintWriter writer = new PrintWriter(new File(dir, "crash-" + time + ".log"), "UTF-8");
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "save crash log failed: " + e);
        }
    }
}
