/*
 * Holds one server reply as a typed result plus a message; both stay null until set, and nothing
 * here checks them.
 */
package com.lorvinix.framework.service;

/**
 * 一次请求返回的内容: result 为数据, message 为服务端的说明
 */
public class RequestResult<T> {
    private T result;
    private String message;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
