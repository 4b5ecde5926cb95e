/*
 * Base for view models that receive service results as an OnExecuteListener and pass them on to a
 * Controller. On success, the result is written by reflection into the public field whose name
 * equals the request tag. The controller then refreshes that tag and drops its future. On failure,
 * the controller gets the error and the future is dropped.
 */
package com.lorvinix.framework.viewModel;

import com.lorvinix.framework.controller.Controller;
import com.lorvinix.framework.service.task.OnExecuteListener;

import java.lang.reflect.Field;

/**
 * 视图模型基类
 */
  public abstract class ViewModel  implements OnExecuteListener{
	
	/* controller对象 */
	public Controller controller;
	
	/**
	 * 注入控制器
	 * @param control
	 */
	public void setController(Controller control){
		controller = control;
	}
	
	/**
	 * Service开始执行
	 */
	@Override
	public void onPreExecute() {
		
	}
	
	/**
	 * Service执行成功调用此方法 
	 * tag:请求对应的tag
	 * object:ViewModel进行解析后的对象 
	 */
	@Override
	public void onExecuteSuccess(String tag, Object object) {
		// The field is set before requestSuccess, so refreshData already sees the new value.
		setObjectForKey(object, tag);
		requestSuccess(tag);
	}
	
	/**
	 * Service执行失败调用此方法
	 * tag:请求对应的tag
	 * errCode:错误码
	 * errMsg:错误信息
	 */
	@Override
	public void onExecuteFailed(String tag, int errCode, String errMsg) {
		requestFailed(tag, errCode, errMsg);
	}
	
	// ----------------------Service执行后返回------------------------//
	/**
	 * Service成功返回后调用，刷新controller
	 * @param method
	 */
	public void requestSuccess(String method){
		// With no controller set, the field is still updated, but nothing is notified or removed.
		if (controller != null) {
			controller.refreshData(method);
			controller.removeFutureFromMap(method);
		}
	}
	
	/**
	 * Service失败返回调用，提示controller用户请求失败
	 * @param method
	 * @param errCode
	 * @param errMsg
	 */
	public void requestFailed(String method, int errCode, String errMsg){
		if (controller != null) {
			controller.alertMessage(method, errCode, errMsg);
			controller.removeFutureFromMap(method);
		}
	}
	
	/**
	 * 通过反射将对象赋给与key同名的公有成员变量
	 * @param object
	 * @param key
	 */
	public void setObjectForKey(Object object, String key){
		// getFields lists only public fields, including inherited ones. No matching name leaves
		// the object unchanged, and a value of the wrong type is caught and printed.
		Field[] filds = this.getClass().getFields();
		for (Field field:filds) {
			if (field.getName().equals(key)) {
				try {
					field.setAccessible(true);
					field.set(this, object);
					return;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
}
