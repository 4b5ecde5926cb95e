/*
 * Links a running BaseAsyncTask to the ServiceResponse it produces. Cancel and listener calls are
 * passed on to the task, so setFutureTask must come first.
 */
package com.lorvinix.framework.service;

import com.lorvinix.framework.service.task.BaseAsyncTask;
import com.lorvinix.framework.service.task.OnExecuteListener;

public class ServiceFuture<T> {
    private BaseAsyncTask futureTask;
    private ServiceResponse response;

    public void setResponse(ServiceResponse response) {
        this.response = response;
    }

    public ServiceResponse getResponse() {
        return response;
    }

    public void cancel() {
        // With no task set, cancel does nothing.
        if (futureTask != null) {
            futureTask.cancel(true);
        }
    }

    /**
     * Unlike cancel, this dereferences the task with no null check.
     */
    public Boolean isCancelled() {
        return futureTask.isCancelled();
    }

    public void setFutureTask(BaseAsyncTask futureTask) {
        this.futureTask = futureTask;
    }

    public void addServiceListener(String fieldName, OnExecuteListener inf) {
        futureTask.setTagAndListener(fieldName, inf);
    }

}
