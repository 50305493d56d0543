/*
 * Reads one string from a ReadableMap and turns the missing, null and non-string cases into null.
 */
package com.bytedance.ttgame.module.rn.utils;

import com.facebook.react.bridge.ReadableMap;

/** Reads a JS object's optional string: null when missing, null or not a string. */
public class RNBridgeMapUtils {
    public static String getString(ReadableMap map, String key) {
        if (map == null || !map.hasKey(key) || map.isNull(key)) {
            return null;
        }
        // toHashMap converts the whole map for a single lookup; a number under the key gives null,
        // not its text.
        Object value = map.toHashMap().get(key);
        return value instanceof String ? (String) value : null;
    }
}
