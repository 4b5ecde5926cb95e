/*
 * Sends HTTPS requests through connection factories inherited from NetworkHandler and packs the
 * outcome into a NetworkResponse instead of throwing. Both string-parameter entry points route to
 * doHttpsRequest, which returns mock data when ENVConfig.mockState is set, or else opens an
 * HttpsURLConnection, reads the body on HTTP 200 and takes the status from the resultCode header.
 * Non-200 answers keep the server's HTTP code and message on both the plain and the form path.
 * Timeouts and any other exception become fixed codes and descriptions from ServiceResponse, and
 * an opened connection is disconnected on every path.
 */
package com.lorvinix.framework.netWork;

import com.lorvinix.framework.service.ServiceResponse;
import com.lorvinix.framework.service.mock.MockHandler;
import com.lorvinix.framework.service.mock.MockHandlerSucceedListener;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.LogUtil;

import java.io.File;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * https处理类(该类负责提交和接收 https 请求的基础处理)
 */
public class HttpsHandler extends NetworkHandler {
    static final String TAG = "HttpsHandler";  //logcat中显示的标签

    /**
     * https请求内部处理
     *
     * @param requestURL  请求的url
     * @param requestData 请求的参数(格式为key1=val1&key2=val2) e.g."key1=var1&key2=var2"
     * @param isGzip      请求是否需要gzip压缩
     * @return 网络请求结果封装
     */
    private static NetworkResponse doHttpsRequest(String requestURL, String requestData, boolean isGzip) {
        // Declared final so the anonymous mock listener can write into it.
        final NetworkResponse resultResponse = new NetworkResponse();

        if (ENVConfig.mockState) {    //mock模式
            MockHandler mockHandler = new MockHandler();
            mockHandler.setRequestFinishedListener(new MockHandlerSucceedListener() {
                @Override
                public void responseFetched(String data) {
                    resultResponse.setWithData(data, HttpURLConnection.HTTP_OK, null);
                }
            });
            // The response is returned right after this call; it carries mock data only if
            // responseFetched has run by then, otherwise it is still the empty NetworkResponse.
            mockHandler.getDataFormMock(requestURL, requestData);
            return resultResponse;
        }

        HttpsURLConnection urlConn = null;
        String resultString;
        try {
            // isGzip picks one of the two RequestZipType values; both public callers pass false.
            urlConn = getNewHttpsURLConnectionInstance(requestURL, requestData, isGzip ? RequestZipType.requestTypeGzip : RequestZipType.requestTypeUnzip);
            LogUtil.d(TAG, "Request:" + requestURL);
            LogUtil.d(TAG, "URL:" + urlConn.getURL().toString());
            LogUtil.d(TAG, "Params:" + requestData);
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String resultCode = urlConn.getHeaderField("resultCode");
                resultString = fetchRequestData(urlConn);
                resultResponse.setWithData(resultString, HttpURLConnection.HTTP_OK, null);
                // The status set just above is replaced by the resultCode header, e.g. a header of
                // 1003 gives status 1003. If the header is missing or not a number, parseInt
                // throws and the generic catch overwrites status and data with the error values.
                resultResponse.setStatusCode(Integer.parseInt(resultCode));
                LogUtil.d(TAG, "ResultCode:" + resultCode);
                LogUtil.d(TAG, "Response:" + resultString);
            } else {
                LogUtil.e(TAG, urlConn.getResponseCode() + ":" + urlConn.getResponseMessage());
                // Unlike HttpHandler.doHttpRequest, the real HTTP code and message are kept, e.g.
                // 500 with its reason text, with empty data.
                resultResponse.setWithData("", urlConn.getResponseCode(), urlConn.getResponseMessage());
            }
        } catch (InterruptedIOException e) {   //超时连接
            // Timeouts such as SocketTimeoutException are InterruptedIOExceptions and get the
            // timeout status; this catch has to stay before the generic one.
            resultResponse.setStatusCode(ServiceResponse.Service_Return_RequestTimeOut);
            resultResponse.setData(ServiceResponse.Service_Return_RequestTimeOut_Desc);
            e.printStackTrace();
        } catch (Exception e) {   //捕获连接,请求,响应过程中的异常
            resultResponse.setStatusCode(ServiceResponse.Service_Return_Error);
            resultResponse.setData(ServiceResponse.Service_Return_Error_Desc);
            e.printStackTrace();
        } finally {
            // urlConn stays null when the factory threw, so there is nothing to disconnect.
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return resultResponse;
    }

    /**
     * 表单提交
     *
     * @param requestURL 请求的url
     * @param dict       表单键值对
     * @param file       请求的file文件
     * @param isGzip     请求是否需要gzip压缩
     * @return 网络请求结果封装
     */
    public static NetworkResponse httpsRequestByForm(String requestURL, HashMap<String, String> dict, File file, boolean isGzip) {
        final NetworkResponse resultResponse = new NetworkResponse();
        String resultString;
        // Held as the HttpURLConnection supertype, since only its methods are used below.
        HttpURLConnection urlConn = null;
        try {
            // The factory sends the form fields and optional file; the log lines come after it, so
            // a failure here skips them.
            urlConn = getNewHttpsURLFormConnectionInstance(requestURL, dict, isGzip ? RequestZipType.requestTypeGzip : RequestZipType.requestTypeUnzip, file);
            LogUtil.d(TAG, "Request:" + requestURL);
            LogUtil.d(TAG, "URL:" + urlConn.getURL().toString());
            // A null dict throws here at the latest and ends in the generic error response.
            LogUtil.d(TAG, "Params:" + dict.toString());
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                String resultCode = urlConn.getHeaderField("resultCode");
                resultString = fetchRequestData(urlConn);
                // Unlike doHttpsRequest, the status stays 200 and resultCode is only logged, so a
                // missing header does no harm.
                resultResponse.setWithData(resultString, HttpURLConnection.HTTP_OK, null);
                LogUtil.d(TAG, "ResultCode:" + resultCode);
                LogUtil.d(TAG, "Response:" + resultString);
            } else {
                LogUtil.d(TAG, urlConn.getResponseCode() + ":" + urlConn.getResponseMessage());
                // The real HTTP code and message are passed on, e.g. 404 with its reason text,
                // with empty data.
                resultResponse.setWithData("", urlConn.getResponseCode(), urlConn.getResponseMessage());
            }
        } catch (InterruptedIOException e) {   //超时连接
            resultResponse.setStatusCode(ServiceResponse.Service_Return_RequestTimeOut);
            resultResponse.setData(ServiceResponse.Service_Return_RequestTimeOut_Desc);
            e.printStackTrace();
        } catch (Exception e) {   //捕获连接,请求,响应过程中的异常
            resultResponse.setStatusCode(ServiceResponse.Service_Return_Error);
            resultResponse.setData(ServiceResponse.Service_Return_Error_Desc);
            e.printStackTrace();
        } finally {
            if (urlConn != null) {
                urlConn.disconnect();
            }
        }
        return resultResponse;
    }

    /**
     * Https 请求
     *
     * @param requestURL  请求的url
     * @param requestData 请求的参数(格式为key1=val1&key2=val2) e.g."key1=var1&key2=var2"
     * @return 网络请求结果封装
     */
    public static NetworkResponse httpsRequest(String requestURL, String requestData) {
        return doHttpsRequest(requestURL, requestData, false);
    }

    /**
     * Https GZip 请求(当前未启用gzip压缩)
     *
     * @param requestURL  请求的url
     * @param requestData 请求的参数(格式为key1=val1&key2=val2) e.g."key1=var1&key2=var2"
     * @return 网络请求结果封装
     */
    public static NetworkResponse httpsRequestByGZip(String requestURL, String requestData) {
        // Passes false just like httpsRequest, so both methods send the same request.
        return doHttpsRequest(requestURL, requestData, false);
    }
}
