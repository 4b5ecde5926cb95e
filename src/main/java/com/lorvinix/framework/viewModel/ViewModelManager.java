package com.lorvinix.framework.viewModel;

import android.annotation.SuppressLint;

import java.util.HashMap;

/**
 * ViewModel管理类
 */
@SuppressLint("HandlerLeak")
public class ViewModelManager {
	
	/** ViewModel在plist中对应的HashMap */
	public static HashMap<String, String> viewModelPlist = new HashMap<String, String>();
}
