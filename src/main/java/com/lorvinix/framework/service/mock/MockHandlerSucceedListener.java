/*
 * Callback interface that receives a response text once it has been fetched.
 */
package com.lorvinix.framework.service.mock;

public interface MockHandlerSucceedListener {
	public void responseFetched(String response);
}
