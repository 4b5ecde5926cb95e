/*
 * Runs a background request that yields a ServiceResponse wrapping a RequestResult, and reports on
 * it through an optional OnExecuteListener. The listener is told when the work starts, then gets
 * either the unwrapped result or the return code and description, each tagged with the stored
 * field name.
 */
package com.lorvinix.framework.service.task;

import android.os.AsyncTask;

import com.lorvinix.framework.service.RequestResult;
import com.lorvinix.framework.service.ServiceResponse;

public abstract class BaseAsyncTask<T> extends AsyncTask<String, Void, ServiceResponse<RequestResult<T>>> {
	private OnExecuteListener mOnExecuteListener;
	private String			  fieldName;

	/**
	 * Call this before execute, or onPreExecute finds no listener.
	 */
	public void setTagAndListener(String tag, OnExecuteListener inf) {
		fieldName = tag;
		mOnExecuteListener = inf;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mOnExecuteListener != null) {
			mOnExecuteListener.onPreExecute();
		}
	}

	@Override
	protected void onPostExecute(ServiceResponse<RequestResult<T>> tServiceResponse) {
		super.onPostExecute(tServiceResponse);
		// A cancelled task, or a null response, reaches no listener.
		if (isCancelled()) {
			return;
		}
		if (mOnExecuteListener != null && tServiceResponse != null) {
			if (tServiceResponse.getReturnCode() == ServiceResponse.Service_Return_Success) {
				mOnExecuteListener.onExecuteSuccess(fieldName, tServiceResponse.getResponse().getResult());
			} else {
				mOnExecuteListener.onExecuteFailed(fieldName, tServiceResponse.getReturnCode(),
						tServiceResponse.getReturnDesc());
			}

		}

	}

}
