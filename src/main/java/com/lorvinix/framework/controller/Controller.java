/*
 * Contract the base activities implement and hand to their view model: data refresh and error
 * alerts, a hook after binding, and a registry of in-flight ServiceFutures keyed by serial number.
 */
package com.lorvinix.framework.controller;

import com.lorvinix.framework.service.ServiceFuture;

/**
 * <p> Base-class Controller, manage View data</p>
 * 
 */
public interface Controller {

	public void refreshData(String identifier);

	public void alertMessage(String identifier, int error_code, String message);

	public void alreadyBindBaseViewModel();
	
	public boolean futureIsExist(String serialnumber);
	
	public void addFutureToMap(String serialnumber, ServiceFuture<?> future);
	
	public void removeFutureFromMap(String serialnumber);

}
