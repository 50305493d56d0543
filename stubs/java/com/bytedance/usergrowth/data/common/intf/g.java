// Stand-in for the network interface of the user-growth data SDK (an obfuscated binary that can't
// be had here): the SDK hands its requests to the app's implementation of it.
package com.bytedance.usergrowth.data.common.intf;

import java.util.Map;

public interface g {
    /** GET url. */
    String a(long mode, String url, boolean addCommonParams, Map<String, String> header) throws Exception;

    /** POST body to url, gzip-encoded when encode is set. */
    String a(String url, byte[] body, boolean addCommonParams, boolean encode, String contentType) throws Exception;

    String a(String url, byte[] body, Map<String, String> header, boolean addCommonParams, boolean encode,
             String contentType) throws Exception;

    /** POST an empty JSON body to url. */
    String a(String url, Map<String, String> header, boolean addCommonParams) throws Exception;
}
