package com.lorvinix.framework.util;

import android.os.Environment;

import java.io.File;

import junit.framework.Assert;

public class SDCardUtil {
	public final static String	 TAG				  = "SDCardUtil";
	/**
	 * Read once at class load, so later mount or unmount changes are not seen.
	 */
	private static final String	SDCardRoot			  = Environment.getExternalStorageDirectory() + File.separator;
	/**
	 * Uses the separator-terminated root, unlike getDownloadPath, which appends to the bare path.
	 */
	public static final String	DIR_DOWNLOAD		  = SDCardUtil.SDCardRoot + "download/";
	private static String		SDStateString		  = Environment.getExternalStorageState();

	/**
	 * Null when no card is mounted; so are the paths below.
	 */
	public static String getSDPath() {
		File sdDir = null;
		SDStateString = Environment.getExternalStorageState();
		boolean sdCardExist = SDStateString.equals(android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
		} else {
			LogUtil.e(TAG, "sdcard path not exist");
			Assert.assertEquals(1, 1);
		}
		return sdDir == null ? null : sdDir.toString();

	}

	public static String getDownloadPath() {
		// The result ends with a slash; callers append file names directly.
		return pathOnCard("/download/");
	}

	public static String getAppRootPath() {
		return getSDPath();
	}

	public static String getImagePath() {
		return pathOnCard("/image/");
	}

	public static String getUploadAvatar() {
		return pathOnCard("/avatar/");
	}

	/**
	 * The folder under the card's root, or null when no card is mounted.
	 */
	private static String pathOnCard(String folder) {
		String sdPath = getSDPath();
		return sdPath == null ? null : sdPath + folder;
	}

}
