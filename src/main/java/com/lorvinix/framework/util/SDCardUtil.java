package com.lorvinix.framework.util;

import android.os.Environment;

import java.io.File;

import junit.framework.Assert;

public class SDCardUtil {
	public final static String	 TAG				  = "SDCardUtil";
	/**
	 * Read once at class load, like the state below, so later mount or unmount changes are not
	 * seen.
	 */
	private static final String	SDCardRoot			  = Environment.getExternalStorageDirectory() + File.separator;
	/**
	 * Uses the separator-terminated root, unlike getDownloadPath, which appends to the bare path.
	 */
	public static final String	DIR_DOWNLOAD		  = SDCardUtil.SDCardRoot + "download/";
	private static String		SDStateString		  = Environment.getExternalStorageState();

	public static String getSDPath() {
		File sdDir = null;
		// Compares the state captured at class load, not the current one.
		boolean sdCardExist = SDStateString.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			LogUtil.e(TAG, "sdcard path not exist");
			Assert.assertEquals(1, 1);
		}
		return sdDir.toString();

	}

	public static String getDownloadPath() {
		// The result ends with a slash; callers append file names directly.
		return getSDPath() + "/download/";
	}

	public static String getAppRootPath() {
		return getSDPath();
	}

	public static String getImagePath() {
		return getSDPath() + "/image/";
	}

	public static String getUploadAvatar() {
		return getSDPath() + "/avatar/";
	}

}
