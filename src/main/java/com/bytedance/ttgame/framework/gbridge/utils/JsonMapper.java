/*
 * Converts any object to an org.json object by serializing it with the shared Gson and parsing the
 * text back.
 */
package com.bytedance.ttgame.framework.gbridge.utils;

import com.bytedance.ttgame.framework.gbridge.module.BaseModule;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonMapper {
    private JsonMapper() {
    }

    /** An object's fields as JSON (through Gson); null gives an empty object. */
    public static JSONObject toJson(Object value) {
        try {
            // A value that does not serialize to an object, such as a String that gives "abc" in
            // quotes, throws IllegalArgumentException.
            return value == null ? new JSONObject() : new JSONObject(BaseModule.GSON.toJson(value));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
