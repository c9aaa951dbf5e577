/*
 * Lightweight GET probe that returns only the HTTP status code, honouring the same server override
 * as other requests.
 */
package com.cs.csgamesdk.report.http;

import com.cs.csgamesdk.http.HttpUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetWorkUtils {

    /**
     * GET 请求，返回 HTTP 状态码，异常时返回 -1 并把异常记在 ref 中
     */
    public static int httpGetRequest(String url, ReferenceType<String> ref, int timeoutMillis) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(HttpUtil.resolveUrl(url)).openConnection();
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            // The body is never read; disconnecting right after the status code ends the request.
            int code = conn.getResponseCode();
            conn.disconnect();
            return code;
        } catch (IOException e) {
            if (ref != null) {
                ref.exception = e;
            }
            // -1 marks an I/O failure, apart from any real HTTP status; ref may be null when the
            // caller does not want the exception.
            return -1;
        }
    }
}
