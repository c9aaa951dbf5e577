/*
 * Points request URLs at an optional override server, and encodes parameter maps by delegating to
 * HttpUtils.getRequestData with UTF-8.
 */
package com.cs.csgamesdk.http;

import android.text.TextUtils;

import com.cs.csgamesdk.util.HttpUtils;

import java.util.Map;

public class HttpUtil {

    /**
     * 服务器设置：系统属性 csgamesdk.server（如 http://127.0.0.1:18080）存在时，请求保留路径和参数，发往该地址
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty("csgamesdk.server");
        int scheme = url.indexOf("://");
        // With no override set, or a URL without "://", the URL is returned unchanged.
        if (TextUtils.isEmpty(server) || scheme < 0) {
            return url;
        }
        int path = url.indexOf('/', scheme + 3);
        return server.replaceAll("/+$", "") + (path < 0 ? "/" : url.substring(path));
    }

    public static String prepareParam(Map<String, Object> params) {
        return HttpUtils.getRequestData(params, "UTF-8");
    }
}
