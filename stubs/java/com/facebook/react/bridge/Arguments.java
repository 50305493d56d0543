// Stand-in for React Native's Android runtime (not served here; see README): builds the maps that cross the bridge.
package com.facebook.react.bridge;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /** Numbers become doubles, as JS numbers are; nested maps become maps; strings and lists stay. */
    public static WritableNativeMap makeNativeMap(Map<String, Object> map) {
        WritableNativeMap nativeMap = new WritableNativeMap();
        if (map != null) {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                Object value = entry.getValue();
                if (value == null) {
                    nativeMap.putNull(entry.getKey());
                } else if (value instanceof Number) {
                    nativeMap.putDouble(entry.getKey(), ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    nativeMap.putBoolean(entry.getKey(), (Boolean) value);
                } else if (value instanceof Map) {
                    nativeMap.putMap(entry.getKey(), makeNativeMap((Map<String, Object>) value));
                } else if (value instanceof ReadableMap) {
                    nativeMap.putMap(entry.getKey(), (ReadableMap) value);
                } else if (value instanceof String || value instanceof List) {
                    nativeMap.put(entry.getKey(), value);
                } else {
                    throw new IllegalArgumentException("Could not convert " + value.getClass());
                }
            }
        }
        return nativeMap;
    }

    /** A bundle as a JS object: nested bundles become objects, other values as makeNativeMap takes them. */
    public static WritableMap fromBundle(Bundle bundle) {
        Map<String, Object> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // An array in the bundle reaches makeNativeMap unconverted and throws
            // IllegalArgumentException here, while the runtime turns it into a JS array.
            map.put(key, value instanceof Bundle ? fromBundle((Bundle) value) : value);
        }
        return makeNativeMap(map);
    }
}
