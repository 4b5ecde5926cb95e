/*
 * Listener base that ignores start and failure callbacks, so subclasses handle success only.
 */
package com.lorvinix.framework.service.task;

public abstract class NoBlockExecuteListener implements OnExecuteListener {

	@Override
	public void onPreExecute() {
	}

	@Override
	public final void onExecuteFailed(String fieldName, int errCode, String errMsg) {

	}

}
