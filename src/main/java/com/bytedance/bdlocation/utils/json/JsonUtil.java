/*
 * One shared Gson turns values into trees. Any RuntimeException during conversion yields null, so
 * callers test for null instead of catching.
 */
package com.bytedance.bdlocation.utils.json;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

/** Gson trees that a bad value can't throw out of. */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    private JsonUtil() {
    }

    public static JsonElement toJsonTreeSafely(Object value, Type type) {
        try {
            return GSON.toJsonTree(value, type);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
