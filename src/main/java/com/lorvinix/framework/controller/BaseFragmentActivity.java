/*
 * Same view-model binding and future bookkeeping as BaseActivity, built on the support library's
 * FragmentActivity. onCreate finds the view-model class name registered for this activity's class
 * name, instantiates it reflectively, gives it this controller, and calls
 * alreadyBindBaseViewModel. futureMap stores ServiceFutures by serial number and keeps whichever
 * future was added first for a key.
 */
package com.lorvinix.framework.controller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.util.LogUtil;
import com.lorvinix.framework.util.ToastUtil;
import com.lorvinix.framework.viewModel.ViewModel;
import com.lorvinix.framework.viewModel.ViewModelManager;

import java.util.HashMap;

/**
 * <p> Base-class FragmentActivity, manage View data</p>
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements Controller {

	private static final String TAG = "BaseFragmentActivity";
	public ViewModel baseViewModel;
	public HashMap<String, ServiceFuture<?>> futureMap = new HashMap<String, ServiceFuture<?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both steps run before super.onCreate, so the hook sees the view model, which is null if
		// binding failed, before the FragmentActivity itself is created.
		baseViewModel = initViewModel();
		alreadyBindBaseViewModel();
		super.onCreate(savedInstanceState);
	}

	public abstract void showProgress();

	public abstract void showProgress(boolean isCancelable, String loadingMessage);
	
	public abstract void dismissProgress();
	
	@Override
	public void refreshData(String identifier) {
		
	}

	/**
	 * Yields null when the class has no entry in viewModelPlist or instantiation fails; the
	 * view-model class must offer a public no-argument constructor.
	 */
	public final ViewModel initViewModel() {
		ViewModel baseViewModel = null;
		String viewModelStr = ViewModelManager.viewModelPlist.get(getClass()
				.getName());
		if (!TextUtils.isEmpty(viewModelStr)) {
			try {
				baseViewModel = (ViewModel) Class.forName(viewModelStr)
						.newInstance();
				baseViewModel.setController(this);
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.e("initViewModel()", getClass().getName()+ " has not bind viewmodel");
		}
		return baseViewModel;
	}

	@Override
	public void alertMessage(String identifier, int error_code, String message) {
		ToastUtil.show(this, message);
	}

	/**
	 * Does not take the future out of futureMap; removeFutureFromMap must be called separately.
	 */
	public void cancelTask(ServiceFuture future) {
		if (future != null) {
			future.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The futures are discarded, not cancelled, and because logging follows clear the reported
		// size is 0.
		if (futureMap != null && futureMap.size() > 0) {
			futureMap.clear();
			LogUtil.i(LogUtil.MYTAG, "activity onDestroy,do futureMap.clear()! futureMap.size()=" + futureMap.size());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean futureIsExist(String serialnumber) {
		boolean fExist = false;
		if(futureMap.get(serialnumber) != null){
			fExist = true;
			LogUtil.i(LogUtil.MYTAG, serialnumber+"~s future is exist.");
		}
		return fExist;
	}
	
	@Override
	public void addFutureToMap(String serialnumber, ServiceFuture<?> future) {
		// A duplicate serial number leaves the stored future in place and just logs the key.
		if(!futureMap.containsKey(serialnumber)){
			futureMap.put(serialnumber, future);
			LogUtil.e(LogUtil.MYTAG, "add future："+future);
			LogUtil.d(LogUtil.MYTAG, "futureMap.size()=："+futureMap.size());
		} else {
			LogUtil.e(LogUtil.MYTAG, "futureMap is containsKey:"+serialnumber);
		}
	}
	
	@Override
	public void removeFutureFromMap(String serialnumber) {
		// Removing a serial number that is not stored leaves the map unchanged apart from a log
		// line.
		if(futureMap.containsKey(serialnumber)){
			ServiceFuture<?> future = futureMap.get(serialnumber);
			futureMap.remove(serialnumber);
			LogUtil.e(LogUtil.MYTAG, "remove future："+future);
			LogUtil.d(LogUtil.MYTAG, "futureMap.size()=："+futureMap.size());
		} else {
			LogUtil.e(LogUtil.MYTAG, "future is Not in the futureMap");
		}
	}

}
