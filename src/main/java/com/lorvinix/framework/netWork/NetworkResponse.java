package com.lorvinix.framework.netWork;

/**
 * 网络请求结果封装
 * statusCode is 200, the server's resultCode, or a client-side 9000x code with the error text in
 * data.
 */
public class NetworkResponse {
    private String data;        // 返回的文本
    private int statusCode;     // 状态码
    private String message;     // 状态信息(可为null)

    public void setWithData(String data, int statusCode, String message) {
        this.data = data;
        this.statusCode = statusCode;
        this.message = message;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
