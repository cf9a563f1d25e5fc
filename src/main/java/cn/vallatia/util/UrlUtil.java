/*
 * Builds GET urls by appending an encoded query string to the given url.
 */
package cn.vallatia.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlUtil {

    /**
     * Appends params as a query string, values URL-encoded in UTF-8 (a null value is sent empty).
     * Starts with '?', or with '&' when the url already has a query. Null or empty params leave
     * the url as it is.
     */
    public static String assembleUrlByGet(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // The separator is chosen once from the url and becomes '&' after the first pair, so url
        // a?x=1 with b mapped to "c d" gives a?x=1&b=c+d.
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String value = entry.getValue() == null ? "" : entry.getValue();
                // Only values are encoded; keys are appended as given.
                sb.append(separator).append(entry.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
                separator = '&';
            }
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this is not expected; it is rethrown unchecked so
            // callers need no catch.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
