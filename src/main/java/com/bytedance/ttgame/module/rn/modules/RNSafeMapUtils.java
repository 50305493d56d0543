/*
 * Helpers that read typed values from the HashMap form of a JS object. Each one accepts a null map
 * and returns null or 0 instead of throwing.
 */
package com.bytedance.ttgame.module.rn.modules;

import java.util.List;
import java.util.Map;

/** Reads values of a JS object's map without throwing: a missing or mistyped value is null or 0. */
public class RNSafeMapUtils {
    /** Numbers and booleans come as their text. */
    public static String getString(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        // Examples: 3.0 gives "3", 2.5 gives "2.5", true gives "true"; a list, a map or a missing
        // key gives null.
        return value instanceof String || value instanceof Boolean ? value.toString()
                : value instanceof Number ? numberText((Number) value) : null;
    }

    public static double getDouble(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // A numeric string is parsed, so "1.5" gives 1.5; "abc" and a missing key both give 0,
            // which cannot be told apart from a real 0.
            return value instanceof String ? Double.parseDouble((String) value) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static List getArray(Map map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List) value : null;
    }

    /** JS numbers arrive as doubles: a whole one reads without ".0". */
    private static String numberText(Number number) {
        double d = number.doubleValue();
        // Infinity is excluded because casting it to long would give Long.MAX_VALUE; NaN fails the
        // rint comparison and keeps its own text.
        return d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : number.toString();
    }
}
