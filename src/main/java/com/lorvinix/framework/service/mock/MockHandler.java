package com.lorvinix.framework.service.mock;

import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.FileUtil;
import com.lorvinix.framework.util.LogUtil;

import java.io.IOException;

/**
 * mock数据处理
 * The URL path /service/<a>/<b>/N is answered with the asset mock/<a>/<b>.json. The listener is
 * called before getDataFormMock returns. Without such an asset it gets a plain text that is no
 * JSON reply.
 */
public class MockHandler {
    static final String TAG = "MockHandler";
    private static final String SERVICE_PATH = "/service/";

    private MockHandlerSucceedListener listener;

    public void setRequestFinishedListener(MockHandlerSucceedListener listener) {
        this.listener = listener;
    }

    /**
     * 读取mock数据
     *
     * @param requestURL  请求的url
     * @param requestData 请求的参数(mock模式下不使用)
     */
    public void getDataFormMock(String requestURL, String requestData) {
        String response;
        try {
            String assetName = getAssetName(requestURL);
            response = readAsset(assetName);
            LogUtil.d(TAG, "Mock:" + assetName + " Response:" + response);
        } catch (Exception e) {
            LogUtil.e(TAG, "no mock data for " + requestURL + ": " + e);
            response = "没有模拟数据：" + requestURL;
        }
        if (listener != null) {
            listener.responseFetched(response);
        }
    }

    /**
     * "http://host/service/user/login/1" -> "mock/user/login.json"
     */
    private static String getAssetName(String requestURL) {
        int start = requestURL.indexOf(SERVICE_PATH) + SERVICE_PATH.length();
        String[] segments = requestURL.substring(start).split("/");
        return "mock/" + segments[0] + "/" + segments[1] + ".json";
    }

    private static String readAsset(String assetName) throws IOException {
        return FileUtil.readText(ENVConfig.appContext.getAssets().open(assetName));
    }
}
