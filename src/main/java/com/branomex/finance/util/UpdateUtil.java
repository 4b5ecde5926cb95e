package com.branomex.finance.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.SDCardUtil;
import com.branomex.finance.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new app version with a progress notification, then asks the system to install it.
 * Call showNotification first; downloadApkFile blocks, so it runs on a worker thread.
 */
public class UpdateUtil {
    private static final String TAG = "UpdateUtil";
    private static final String CHANNEL_ID = "app_update";
    private static final int NOTIFICATION_ID = 1001;

    private Context context;
    private String apkFileName;
    private NotificationManager notificationManager;
    private Notification.Builder builder;

    /**
     * apkFileName is the file name the download is saved under in the download folder.
     */
    public UpdateUtil(Context context, String apkFileName) {
        this.context = context.getApplicationContext();
        this.apkFileName = apkFileName;
    }

    /**
     * Shows the download notification at 0%.
     */
    @SuppressWarnings("deprecation")
    public void showNotification() {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(context.getString(R.string.app_name) + "正在下载")
                .setContentText("0%")
                .setProgress(100, 0, false)
                .setOngoing(true);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Downloads url into the download folder, moving the notification's progress along, then
     * starts the install. Throws when the download fails, once the notification says so.
     */
    public void downloadApkFile(String url) throws IOException {
        File dir = new File(SDCardUtil.DIR_DOWNLOAD);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File apkFile = new File(dir, apkFileName);

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            int total = connection.getContentLength();
            in = connection.getInputStream();
            out = new FileOutputStream(apkFile);
            byte[] buffer = new byte[4096];
            long done = 0;
            int lastPercent = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                done += len;
                // Without a content length the notification stays at 0% until the end.
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    // Posted only when the percent changes, not for every buffer.
                    if (percent > lastPercent) {
                        lastPercent = percent;
                        builder.setContentText(percent + "%").setProgress(100, percent, false);
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                    }
                }
            }
        } catch (IOException e) {
            builder.setContentText("下载失败").setProgress(0, 0, false).setOngoing(false);
            notificationManager.notify(NOTIFICATION_ID, builder.build());
            throw e;
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }

        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText("下载完成")
                .setProgress(0, 0, false)
                .setOngoing(false);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
        installApk(apkFile);
    }

    /**
     * From API 24 on a file:// Uri makes startActivity throw FileUriExposedException, so a failed
     * start is only logged; the file stays in the download folder.
     */
    private void installApk(File apkFile) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.e(TAG, "install failed: " + e);
        }
    }
}
