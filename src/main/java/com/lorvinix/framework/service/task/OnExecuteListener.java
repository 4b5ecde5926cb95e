/*
 * Callbacks for a task's start, its tagged result, or its failure code and message.
 */
package com.lorvinix.framework.service.task;

public interface OnExecuteListener {

	public abstract void onPreExecute();

	public abstract void onExecuteSuccess(String fieldName, Object result);

	public abstract void onExecuteFailed(String fieldName, int errCode, String errMsg);

}
