/*
 * Declares setup hooks for an activity's screen; the interface itself fixes no call order.
 */
package com.lorvinix.framework.controller;

/**
 * <p> Activity Method Interface</p>
 * 
 */
public interface ActivityWrapper {
	public void initData();
	
	public void initView();
	
	public void setEventListener();
	
	public void loadData();
	
	public void getDataFromBefore();
	
	public void setLayout();
	
	public void setData();
}
