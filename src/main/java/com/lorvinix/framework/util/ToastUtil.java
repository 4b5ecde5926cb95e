package com.lorvinix.framework.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具类 
 */
public class ToastUtil {
	/* Toast对象 */
	private static Toast TOAST;

	/**
	 * 显示Toast
	 * @param context
	 * @param msg
	 */
	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param resId
	 */
	public static void show(Context context, int resId) {
		show(context, resId, Toast.LENGTH_SHORT);
	}

	/**
	 * 显示Toast
	 * @param context
	 * @param resId
	 * @param duration
	 */
	public static void show(Context context, int resId, int duration) {
		// One Toast object is reused for every call, so a new message replaces the one on screen
		// instead of queuing behind it. It is built from the application context so the static
		// field never holds an Activity.
		if (TOAST == null) {
			TOAST = Toast.makeText(context.getApplicationContext(), resId, duration);
		} else {
			TOAST.setDuration(duration);
			TOAST.setText(resId);
		}
		TOAST.show();
	}
	
	/**
	 * 显示Toast
	 * @param context
	 * @param msg
	 * @param duration
	 */
	public static void show(Context context, String msg, int duration) {
		if (TOAST == null) {
			TOAST = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			TOAST.setDuration(duration);
			TOAST.setText(msg);
		}
		TOAST.show();
	}
	
	
}
