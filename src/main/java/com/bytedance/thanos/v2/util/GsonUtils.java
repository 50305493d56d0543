/*
 * Turns any object into indented JSON text through one shared pretty-printing Gson; a null object
 * gives "null".
 */
package com.bytedance.thanos.v2.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class GsonUtils {
    private static final Gson PRETTY = new GsonBuilder().setPrettyPrinting().create();

    private GsonUtils() {
    }

    public static String toPrettyFormatJson(Object object) {
        return PRETTY.toJson(object);
    }
}
