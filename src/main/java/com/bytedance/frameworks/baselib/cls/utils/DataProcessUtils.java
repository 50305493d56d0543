/*
 * Turns data into bytes ready to send: a JSON object becomes its UTF-8 text, and a byte array can
 * be gzip-compressed. Both methods return null on null input or on failure instead of throwing.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

public class DataProcessUtils {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "DataProcessUtils";

    public static byte[] tryCompress(byte[] srcByte) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{srcByte}, null, changeQuickRedirect, true, "9bd82922c7b162b91a3d1210831f9627");
        if (result != null) {
            return (byte[]) result.result;
        } else if (srcByte == null) {
            return null;

        } else {
            // Starts with an 8 KB buffer, which grows as the compressed output needs.
            ByteArrayOutputStream out = new ByteArrayOutputStream(8192);
            GZIPOutputStream gzipOut = null;
            try {
                gzipOut = new GZIPOutputStream(out);
                gzipOut.write(srcByte);
            } catch (Throwable t) {
                t.printStackTrace();
                // A failed write returns null, and the finally block still closes the stream
                // first.
                return null;
            } finally {
                if (gzipOut != null) {
                    try {
                        // Closing writes the remaining compressed data and the gzip trailer, and
                        // the finally block runs before toByteArray below, so the returned bytes
                        // are read only after the stream has been finished; errors from close are
                        // ignored.
                        gzipOut.close();
                    } catch (Throwable t) {

                    }
                }
            }
            return out.toByteArray();
        }
    }

    public static byte[] transJsonToBytes(JSONObject json) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{json}, null, changeQuickRedirect, true, "15d2a17d83471c4cc546d2202c6d20c3");
        if (result != null) {
            return (byte[]) result.result;
        } else {
            if (json == null) {
                return null;
            } else {
                try {
                    // Every Java platform must support UTF-8, so this catch exists only because
                    // getBytes(String) declares the checked exception.
                    return json.toString().getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Logger.e(TAG, "serialize json failed");
                    return null;
                }
            }
        }
    }
}
