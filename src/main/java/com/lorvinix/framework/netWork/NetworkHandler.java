/*
 * Builds POST connections to the server and writes the request body before handing each connection
 * back, so callers only have to read the reply. Each of the four factories opens a connection for
 * its URL and passes it to sendFormData or sendMultipartData. Those call prepare to set the
 * method, timeouts, content type, and the token and device headers. They then write through the
 * stream from openBody and close it. The zip type is checked in two places that must agree:
 * prepare adds the Content-Encoding header and openBody wraps the stream in gzip. fetchRequestData
 * then reads the whole reply as UTF-8 text.
 */
package com.lorvinix.framework.netWork;

import com.lorvinix.framework.service.MobileHead;
import com.lorvinix.framework.util.ENVConfig;
import com.lorvinix.framework.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络处理基类
 * Every connection returned here has already sent its request, so getResponseCode can be called
 * right away.
 */
public abstract class NetworkHandler {
    /**
     * Both limits are in milliseconds and prepare applies them to every connection; the read limit
     * also bounds each wait while fetchRequestData reads the reply.
     */
    static final int CONNECT_TIMEOUT = 10 * 1000;  // 连接超时(毫秒)
    static final int READ_TIMEOUT = 20 * 1000;     // 读取超时(毫秒)
    /**
     * Sent both in the Content-Type header and before every part; the two uses must stay the same
     * string, or the server cannot split the body.
     */
    private static final String BOUNDARY = "----LorvinixFormBoundary7MA4YWxk";
    /**
     * The multipart format requires CRLF line ends in its framing.
     */
    private static final String LINE_END = "\r\n";

    /**
     * Http POST 请求(请求体格式为key1=val1&key2=val2)
     */
    protected static HttpURLConnection getNewHttpURLConnectionInstance(String url, String requestData, RequestZipType zipType) throws IOException {
        HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
        sendFormData(urlConn, requestData, zipType);
        return urlConn;
    }

    /**
     * Https POST 请求(请求体格式为key1=val1&key2=val2)
     */
    protected static HttpsURLConnection getNewHttpsURLConnectionInstance(String url, String requestData, RequestZipType zipType) throws IOException {
        HttpsURLConnection urlConn = (HttpsURLConnection) new URL(url).openConnection();
        urlConn.setHostnameVerifier(new AllowAllHostnameVerifier());
        sendFormData(urlConn, requestData, zipType);
        return urlConn;
    }

    /**
     * Http 表单提交(multipart, 文件的字段名为file)
     */
    protected static HttpURLConnection getNewHttpURLFormConnectionInstance(String url, HashMap<String, String> dict, RequestZipType zipType, File file) throws IOException {
        HttpURLConnection urlConn = (HttpURLConnection) new URL(url).openConnection();
        sendMultipartData(urlConn, dict, zipType, file);
        return urlConn;
    }

    /**
     * Https 表单提交(multipart, 文件的字段名为file)
     */
    protected static HttpURLConnection getNewHttpsURLFormConnectionInstance(String url, HashMap<String, String> dict, RequestZipType zipType, File file) throws IOException {
        HttpsURLConnection urlConn = (HttpsURLConnection) new URL(url).openConnection();
        urlConn.setHostnameVerifier(new AllowAllHostnameVerifier());
        sendMultipartData(urlConn, dict, zipType, file);
        return urlConn;
    }

    /**
     * 读取返回的全部内容(UTF-8)
     */
    protected static String fetchRequestData(HttpURLConnection urlConn) throws IOException {
        // This blocks until the reply arrives; for a status of 400 or more,
        // HttpURLConnection.getInputStream throws IOException, so error replies surface here as
        // exceptions rather than as text.
        return FileUtil.readText(urlConn.getInputStream());
    }

    /**
     * POST with timeouts and the MobileHead / userToken headers.
     */
    private static void prepare(HttpURLConnection urlConn, String contentType, RequestZipType zipType) throws IOException {
        // getOutputStream in openBody requires setDoOutput(true) set beforehand;
        // setUseCaches(false) stops a cached reply from being used.
        urlConn.setRequestMethod("POST");
        urlConn.setConnectTimeout(CONNECT_TIMEOUT);
        urlConn.setReadTimeout(READ_TIMEOUT);
        urlConn.setDoOutput(true);
        urlConn.setDoInput(true);
        urlConn.setUseCaches(false);
        // Every request property has to be set here, before openBody calls getOutputStream,
        // because the headers are fixed once the body starts.
        urlConn.setRequestProperty("Content-Type", contentType);
        // Only requestTypeGzip adds the header, matching the test in openBody; if the two
        // disagreed, the server would read compressed bytes as plain ones or the other way round.
        if (zipType == RequestZipType.requestTypeGzip) {
            urlConn.setRequestProperty("Content-Encoding", "gzip");
        }
        // ENVConfig.getUserToken() is read on every call, so a token set later is sent from the
        // next request on.
        MobileHead head = MobileHead.getMobileHead();
        urlConn.setRequestProperty("userToken", ENVConfig.getUserToken());
        urlConn.setRequestProperty("version", head.version);
        urlConn.setRequestProperty("sourceId", head.sourceId);
        urlConn.setRequestProperty("clientId", head.clientId);
        urlConn.setRequestProperty("applicationCode", head.applicationCode);
    }

    /**
     * The body goes through gzip only for requestTypeGzip.
     */
    private static OutputStream openBody(HttpURLConnection urlConn, RequestZipType zipType) throws IOException {
        OutputStream out = urlConn.getOutputStream();
        // With gzip the caller writes through the GZIPOutputStream, whose close writes the gzip
        // trailer and then closes the connection stream; without that close the body would be cut
        // short.
        return zipType == RequestZipType.requestTypeGzip ? new GZIPOutputStream(out) : out;
    }

    private static void sendFormData(HttpURLConnection urlConn, String requestData, RequestZipType zipType) throws IOException {
        prepare(urlConn, "application/x-www-form-urlencoded; charset=UTF-8", zipType);
        OutputStream out = openBody(urlConn, zipType);
        try {
            // A null requestData sends an empty body instead of failing; the string goes out as
            // given, so its keys and values must already be URL-encoded.
            out.write((requestData == null ? "" : requestData).getBytes("UTF-8"));
        } finally {
            // Closing in finally releases the stream even when the write throws; on success it
            // also finishes the gzip data.
            out.close();
        }
    }

    private static void sendMultipartData(HttpURLConnection urlConn, HashMap<String, String> dict, RequestZipType zipType, File file) throws IOException {
        // With gzip the whole multipart body, boundaries included, is compressed, because every
        // write below goes through the stream from openBody.
        prepare(urlConn, "multipart/form-data; boundary=" + BOUNDARY, zipType);
        OutputStream out = openBody(urlConn, zipType);
        try {
            if (dict != null) {
                // Each map entry becomes one text part, in HashMap order, which is not defined;
                // for example, name=tom is written as the boundary line, then Content-Disposition
                // with name="name", a blank line, and tom followed by CRLF.
                for (Map.Entry<String, String> entry : dict.entrySet()) {
                    out.write(("--" + BOUNDARY + LINE_END
                            + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
                            + entry.getValue() + LINE_END).getBytes("UTF-8"));
                }
            }
            if (file != null) {
                // The file part always uses the field name file and a generic binary type,
                // whatever the file holds.
                out.write(("--" + BOUNDARY + LINE_END
                        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
                        + "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
                // copy closes the FileInputStream when it is done but leaves out open for the
                // writes that follow.
                FileUtil.copy(new FileInputStream(file), out);
                // This CRLF ends the file data so that the next boundary starts on its own line.
                out.write(LINE_END.getBytes("UTF-8"));
            }
            // The closing boundary ends in -- and is written even when dict and file are both
            // null, giving a body with no parts.
            out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
