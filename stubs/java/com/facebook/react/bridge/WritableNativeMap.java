// Stand-in for React Native's Android runtime (not served here; see README): the map that crosses the bridge; here a plain Java map (nested maps as maps, arrays as lists).
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final HashMap<String, Object> mMap = new HashMap<>();

    @Override
    public boolean hasKey(String name) {
        return mMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        // A missing key reads as null here, where React Native throws NoSuchKeyException.
        return mMap.get(name) == null;
    }

    @Override
    public String getString(String name) {
        return (String) mMap.get(name);
    }

    @Override
    public boolean getBoolean(String name) {
        // A missing or null key throws NullPointerException on unboxing here, where React Native
        // throws NoSuchKeyException.
        return (Boolean) mMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) mMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) mMap.get(name)).intValue();
    }

    @Override
    public ReadableMap getMap(String name) {
        Object value = mMap.get(name);
        return value instanceof Map ? Arguments.makeNativeMap((Map<String, Object>) value) : (ReadableMap) value;
    }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> copy = new HashMap<>();
        for (Map.Entry<String, Object> entry : mMap.entrySet()) {
            Object value = entry.getValue();
            copy.put(entry.getKey(), value instanceof ReadableMap ? ((ReadableMap) value).toHashMap() : value);
        }
        return copy;
    }

    @Override
    public void putString(String key, String value) {
        mMap.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        mMap.put(key, (double) value);
    }

    @Override
    public void putDouble(String key, double value) {
        mMap.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        mMap.put(key, value);
    }

    @Override
    public void putNull(String key) {
        mMap.put(key, null);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        mMap.put(key, value);
    }

    void put(String key, Object value) {
        mMap.put(key, value);
    }

    @Override
    public String toString() {
        return toHashMap().toString();
    }
}
