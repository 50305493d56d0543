/*
 * reportBegin stamps the current time under a key, and reportEnd or reportError removes that stamp
 * to compute elapsed milliseconds. Each begin is therefore matched by one end or error, and a key
 * with no stamp, never begun or already ended, logs -1 ms.
 */
package com.bytedance.react.framework.modules;

import com.bytedance.react.framework.core.BRNLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Logs each bridge call of RN pages: its start, its end with the time taken, or its error. */
public class BridgeLogUtil {
    private static final String TAG = "BridgeLog";
    private static final Map<String, Long> BEGINS = new ConcurrentHashMap<>();

    public static void reportBegin(String key, String params) {
        BEGINS.put(key, System.currentTimeMillis());
        BRNLogger.d(TAG, key + " begin " + params);
    }

    public static void reportEnd(String key, String params) {
        BRNLogger.d(TAG, key + " end in " + elapsed(key) + " ms " + params);
    }

    public static void reportError(String key, String params, String error) {
        BRNLogger.e(TAG, key + " error after " + elapsed(key) + " ms " + params + ": " + error);
    }

    private static long elapsed(String key) {
        Long begin = BEGINS.remove(key);
        // Example: begin at 1000 and end at 1250 logs 250 ms; a second end for that key finds
        // nothing and logs -1.
        return begin == null ? -1 : System.currentTimeMillis() - begin;
    }
}
