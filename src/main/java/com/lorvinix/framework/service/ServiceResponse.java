/*
 * Result envelope for a service call, holding an operate code, a numeric return code with its
 * description, and a typed payload. A new instance starts as the generic failure, 90001 with 请求失败,
 * so a success must set code 0 on purpose. The constants pair each code with the _Desc text beside
 * it, covering parse errors, timeouts, network faults, cancellation and server errors.
 */
package com.lorvinix.framework.service;

public class ServiceResponse<T> {

    /**
     * Per-instance copies of the generic failure pair, which the constructor uses as defaults.
     */
    private final int Default_Service_Code = Service_Return_Error;
    private final String Default_Service_Message = Service_Return_Error_Desc;

    private String operateCode;

    private int returnCode;

    private String returnDesc;

    private T response;

    /**
     * 0 is the only success code; every failure code lies in the 90001–90006 range.
     */
    public static final int Service_Return_Success = 0;
    public static final String Service_Return_Success_Desc = "请求成功";

    public static final int Service_Return_Error = 90001;
    public static final String Service_Return_Error_Desc = "请求失败";

    public static final int Service_Return_JsonParseError = 90002;
    public static final String Service_Return_JsonParseError_Desc = "Json解析异常";

    public static final int Service_Return_RequestTimeOut = 90003;
    public static final String Service_Return_RequestTimeOut_Desc = "请求超时";

    public static final int Service_Return_NetworkError = 90004;
    public static final String Service_Return_NetworkError_Desc = "网络异常";

    public static final int Service_Return_CancelRequest = 90005;
    public static final  String Service_Return_CancelRequest_Desc = "取消请求";

    public static final int Service_Return_ServerError = 90006;
    public static final String Service_Return_ServerError_Desc = "服务器异常";

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnDesc() {
        return returnDesc;
    }

    public void setReturnDesc(String returnDesc) {
        this.returnDesc = returnDesc;
    }

    public String getOperateCode() {
        return operateCode;
    }

    public void setOperateCode(String operateCode) {
        this.operateCode = operateCode;
    }

    public T getResponse() {
        return response;
    }

    public void setResponse(T response) {
        this.response = response;
    }

    /**
     * Only the code and description get defaults; operateCode and response stay null until they
     * are set.
     */
    public ServiceResponse() {
        this.returnCode = Default_Service_Code;
        this.returnDesc = Default_Service_Message;
    }
}
