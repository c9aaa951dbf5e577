/*
 * Builds a form-encoded query string from a map. Each key and value is encoded in the given
 * charset, and pairs are joined with '&' in the map's iteration order.
 */
package com.cs.csgamesdk.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * 拼成 URL 编码的 k=v&k=v
     */
    public static String getRequestData(Map<String, ?> params, String encode) {
        StringBuilder sb = new StringBuilder();
        // Null params give an empty string.
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Null values become empty, so {a=1, b=null} gives a=1&b=. Other values go through
                // String.valueOf.
                sb.append(URLEncoder.encode(entry.getKey(), encode)).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), encode));
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is a caller error and is rethrown as an unchecked exception.
            throw new IllegalArgumentException(e);
        }
        return sb.toString();
    }
}
