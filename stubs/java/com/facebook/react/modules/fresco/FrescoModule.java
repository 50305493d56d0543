// Stand-in for React Native's Fresco module (Fresco's image pipeline is not served here): the
// pipeline's memory cache of decoded images, which the RN stand-in's image views would fill.
package com.facebook.react.modules.fresco;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FrescoModule {
    private static final Map<String, Object> MEMORY_CACHE = new ConcurrentHashMap<>();

    public static void clearMemoryCache() {
        // Empties only this map, which nothing here fills, not Fresco's image cache.
        MEMORY_CACHE.clear();
    }
}
