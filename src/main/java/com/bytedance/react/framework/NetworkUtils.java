/*
 * Builds a query or form string from ordered pairs. With UTF-8, [("q","a b"), ("n", null)] gives
 * "q=a+b&n=". An empty list gives "", and an unknown charset surfaces as IllegalArgumentException.
 */
package com.bytedance.react.framework;

import android.util.Pair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NetworkUtils {
    /** "k1=v1&k2=v2", each name and value URL-encoded in the charset; a null value is empty. */
    public static String format(List<Pair<String, String>> params, String charset) {
        StringBuilder result = new StringBuilder();
        try {
            for (Pair<String, String> param : params) {
                // The separator goes only between pairs, so there is never a leading or trailing
                // "&".
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(param.first, charset)).append('=')
                        .append(param.second == null ? "" : URLEncoder.encode(param.second, charset));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return result.toString();
    }
}
