/*
 * Reads the app's version name and a few fields of android.os.Build; only the version lookup can
 * fail.
 */
package com.lorvinix.framework.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 设备信息工具类
 */
public class DeviceUtil {

    /**
     * 应用版本名(取不到时为null)
     */
    public static String getAppVersionName(Context context) {
        try {
            // Flags 0 ask for basic package info only; a lookup of the app's own package rarely
            // fails, so null appears only after a NameNotFoundException.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 设备型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 设备厂商
     */
    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 系统版本
     */
    public static String getDeviceVersion() {
        return Build.VERSION.RELEASE;
    }
}
