/*
 * Converts org.json objects into nested HashMaps and wraps JSONObject.put so that a JSONException
 * is caught and printed instead of thrown. parseJsonMap parses a string and hands the object to
 * jsonToMap, which recurses into nested objects and arrays. Every method first offers its
 * arguments to PatchProxy.proxy, and a non-null result replaces the body; the put helpers then
 * simply return. Parse failures are logged under the tag "KV_Config" and yield an empty or partial
 * map rather than an exception.
 */
package com.bytedance.ttgame.engine.utils;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Static redirect handed to every PatchProxy.proxy call in this class.
     */
    public static ChangeQuickRedirect patchRedirect;

    /**
     * Builds a HashMap in which nested objects become HashMaps, arrays become Lists of HashMaps,
     * and boxed primitives and strings are stored as they are. A value of any other type, such as
     * JSONObject.NULL, matches no branch, so its key is left out of the result.
     */
    public static HashMap<String, Object> jsonToMap(JSONObject jsonObject) {
        Object[] args = new Object[]{jsonObject};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "4ef1cde5e85e665a7bf655d350b77f8e");
        if (proxyResult != null) {
            return (HashMap) proxyResult.result;
        }
        HashMap<String, Object> retMap = new HashMap<String, Object>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                // If get throws, the catch below skips only this key and the loop goes on with the
                // next one.
                Object value = jsonObject.get(key);
                if (value instanceof JSONArray) {
                    // only nested objects of an array are kept
                    List<Object> list = new ArrayList<Object>();
                    JSONArray jsonArray = (JSONArray) value;
                    // Example: [{"a":1}, 2, [3]] becomes a list holding one map {a=1}; an empty
                    // array still stores an empty list under its key.
                    for (int i = 0; i < jsonArray.length(); i += 1) {
                        Object curValue = jsonArray.get(i);
                        if (curValue instanceof JSONObject) {
                            list.add(jsonToMap(((JSONObject) curValue)));
                        }
                    }
                    retMap.put(key, list);

                } else if (value instanceof JSONObject) {
                    retMap.put(key, jsonToMap(((JSONObject) value)));
                } else if (value instanceof Boolean) {
                    // The scalar branches store the value unchanged; the types cannot overlap, so
                    // the order of the checks does not affect the result.
                    retMap.put(key, value);
                } else if (value instanceof Byte) {
                    retMap.put(key, value);
                } else if (value instanceof Character) {
                    retMap.put(key, value);
                } else if (value instanceof Double) {
                    retMap.put(key, value);
                } else if (value instanceof Float) {
                    retMap.put(key, value);
                } else if (value instanceof Integer) {
                    retMap.put(key, value);
                } else if (value instanceof Long) {
                    retMap.put(key, value);
                } else if (value instanceof Short) {
                    retMap.put(key, value);
                } else if (value instanceof String) {
                    retMap.put(key, value);
                }
            } catch (JSONException e) {
                // Logging inside the loop lets one bad key leave the rest of the map intact.
                Log.d("KV_Config", "parse to hashmap failed" + e.toString());
                e.printStackTrace();
            }
        }
        return retMap;
    }

    /**
     * Returns an empty map when the content does not parse as a JSON object, for example "[1]", so
     * callers cannot tell that case apart from "{}".
     */
    public static HashMap<String, Object> parseJsonMap(String content) {
        Object[] args = new Object[]{content};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "e18c354dc2e965d028466ef46a3bd2ed");
        if (proxyResult != null) {
            return (HashMap) proxyResult.result;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(content);
        } catch (JSONException e) {
            Log.d("KV_Config", "parse exception happened" + e.toString());
            e.printStackTrace();
        }
        // jsonObject stays null only when the constructor threw, which is why this check follows
        // the try.
        if (null == jsonObject) {
            Log.d("KV_Config", "parse exception happened, return empty map");
            return new HashMap<String, Object>();
        }
        return jsonToMap(jsonObject);
    }


    /**
     * Only JSONException is caught; on failure the key is simply not written and the caller is not
     * told.
     */
    public static void putString(JSONObject jsonObject, String key, String value) {
        Object[] args = new Object[]{jsonObject, key, value};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "4a344607c626b9caff57936af42f83f3");
        if (proxyResult != null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putLong(JSONObject jsonObject, String key, long value) {
        // The long is boxed as a Long so it can travel in the proxy argument array.
        Object[] args = new Object[]{jsonObject, key, new Long(value)};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "38ee27d0cccd8695ef1c498ce43d2667");
        if (proxyResult != null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putInt(JSONObject jsonObject, String key, int value) {
        Object[] args = new Object[]{jsonObject, key, new Integer(value)};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "6f243c2b5270d9c7024472abeb133b51");
        if (proxyResult != null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void putBoolean(JSONObject jsonObject, String key, boolean value) {
        // The boolean is packed as Byte 1 or 0 for the proxy array, the same encoding NetworkApi
        // uses.
        Object[] args = new Object[]{jsonObject, key, new Byte(value ? (byte) 1 : (byte) 0)};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "71f209c1ff147031d7a7831555c87ea8");
        if (proxyResult != null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.put rejects a non-finite number such as Double NaN with a JSONException, which is
     * caught here, so that key is left unset.
     */
    public static void putObject(JSONObject jsonObject, String key, Object value) {
        Object[] args = new Object[]{jsonObject, key, value};
        PatchProxyResult proxyResult = PatchProxy.proxy(args, null, patchRedirect, true, "c836e77a019ceea5644fa2aa5918add7");
        if (proxyResult != null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
