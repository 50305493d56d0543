/*
 * Keeps three static registries keyed by tunnel: the modules' annotated methods, the event names,
 * and the game's listener. call parses the game's JSON, builds arguments from the method's
 * annotated parameters and invokes the method reflectively. Async methods answer later through
 * GBridgeContext, which goes through answer and deliver to the listener, the same path sendEvent
 * takes. Concurrent maps let registration and calls come from different threads.
 */
package com.bytedance.ttgame.framework.gbridge;

import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The game's tunnel into the SDK. A call is JSON: {"callName": ..., "callbackId": ..., "params":
 * {...}}; it reaches the @GBridgeMethod of that callName among the modules registered for the
 * tunnel. Sync calls answer with the return value; others answer later through the listener the
 * game registered for the tunnel, as {"type": "callback", "callbackId", "data"} or, for events,
 * {"type": "event", "event", "data"}.
 */
public final class GBridgeManager {
    private static final String TAG = "GBridgeManager";

    /** The game's side of a tunnel. */
    public interface Listener {
        void onMessage(String message);
    }

    /**
     * Maps tunnel to callName to a pair of the module object and its Method, in that order; call
     * casts the pair back by position.
     */
    private static final Map<String, Map<String, Object[]>> methods = new ConcurrentHashMap<>();
    private static final Map<String, Set<String>> events = new ConcurrentHashMap<>();
    private static final Map<String, Listener> listeners = new ConcurrentHashMap<>();

    private GBridgeManager() {
    }

    public static void registerModule(BaseModule module) {
        // getMethods sees only public methods, inherited ones included. A callName already present
        // on the tunnel is replaced by the later module's method.
        Map<String, Object[]> calls = methods.computeIfAbsent(module.getBridgeTunnel(), k -> new ConcurrentHashMap<>());
        for (Method method : module.getClass().getMethods()) {
            GBridgeMethod annotation = method.getAnnotation(GBridgeMethod.class);
            if (annotation != null) {
                calls.put(annotation.callName(), new Object[]{module, method});
            }
        }
    }

    public static void setListener(String tunnel, Listener listener) {
        // A new listener replaces the tunnel's old one. ConcurrentHashMap refuses null, so a
        // listener cannot be cleared this way.
        listeners.put(tunnel, listener);
    }

    public static void registerEvent(String tunnel, String event) {
        events.computeIfAbsent(tunnel, k -> new CopyOnWriteArraySet<>()).add(event);
    }

    /** Events go to the game whether or not the module registered their name on this tunnel. */
    public static void sendEvent(String tunnel, String event, JSONObject data) {
        Set<String> known = events.get(tunnel);
        if (known == null || !known.contains(event)) {
            SdkLog.d(TAG, "event " + event + " was not registered on tunnel " + tunnel);
        }
        JSONObject message = new JSONObject();
        BaseModule.add(message, "type", "event");
        BaseModule.add(message, "event", event);
        // A null data removes the key, so the message then has no data field.
        BaseModule.add(message, "data", data);
        deliver(tunnel, message);
    }

    static void answer(String tunnel, String callbackId, JSONObject data) {
        JSONObject message = new JSONObject();
        BaseModule.add(message, "type", "callback");
        BaseModule.add(message, "callbackId", callbackId);
        BaseModule.add(message, "data", data);
        deliver(tunnel, message);
    }

    private static void deliver(String tunnel, JSONObject message) {
        // Without a listener the message is logged and dropped; with one, it runs on the caller's
        // thread.
        Listener listener = listeners.get(tunnel);
        if (listener == null) {
            SdkLog.e(TAG, "no listener on tunnel " + tunnel + " for " + message);
            return;
        }
        listener.onMessage(message.toString());
    }

    /**
     * Dispatches one call from the game. Answers at once with {"code": 0, "result": ...} for a sync
     * method, {"code": 0} for an accepted async one, or {"code": -1, "message": ...} for a call
     * that can't be made.
     */
    public static String call(String tunnel, String request) {
        JSONObject answer = new JSONObject();
        try {
            JSONObject call = new JSONObject(request);
            // A request without callName fails here with a JSONException and answers code -1.
            String callName = call.getString("callName");
            Map<String, Object[]> calls = methods.get(tunnel);
            Object[] target = calls == null ? null : calls.get(callName);
            if (target == null) {
                throw new IllegalArgumentException("unknown call " + callName + " on tunnel " + tunnel);
            }
            Method method = (Method) target[1];
            Object[] args = arguments(method, call.optJSONObject("params"),
                    new GBridgeContext(tunnel, call.optString("callbackId", callName)));
            Object result = method.invoke(target[0], args);
            BaseModule.add(answer, "code", 0);
            if (method.getAnnotation(GBridgeMethod.class).sync()) {
                // A null return removes the key, so a sync method that returns null answers just
                // {"code":0}.
                BaseModule.add(answer, "result", result);
            }
        } catch (InvocationTargetException e) {
            // The module's own exception is reported rather than the reflection wrapper, for
            // example "message": "java.lang.IllegalStateException: no user".
            error(answer, e.getCause());
        } catch (Exception e) {
            // This also catches unknown calls, bad JSON and unsupported parameter types, and all
            // of them answer {"code":-1,...}.
            error(answer, e);
        }
        return answer.toString();
    }

    private static void error(JSONObject answer, Throwable t) {
        SdkLog.e(TAG, "bridge call failed: " + t);
        BaseModule.add(answer, "code", -1);
        BaseModule.add(answer, "message", String.valueOf(t));
    }

    private static Object[] arguments(Method method, JSONObject params, GBridgeContext context) throws JSONException {
        if (params == null) {
            params = new JSONObject();
        }
        Class<?>[] types = method.getParameterTypes();
        Annotation[][] annotations = method.getParameterAnnotations();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            // A parameter without @GBridgeParam reads the empty key.
            String key = "";
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof GBridgeParam) {
                    key = ((GBridgeParam) annotation).value();
                }
            }
            Class<?> type = types[i];
            if (type == GBridgeContext.class) {
                // The context is matched by its type, whether or not it has an annotation.
                args[i] = context;
            } else if (type == JSONObject.class) {
                args[i] = params.optJSONObject(key);
            } else if (type == String.class) {
                // has is checked first so a missing key gives null. Android's getString coerces
                // other values, so 5 becomes "5".
                args[i] = params.has(key) ? params.getString(key) : null;
            } else if (type == boolean.class) {
                args[i] = params.optBoolean(key);
            } else if (type == int.class) {
                // Missing keys give false or 0. For example, params {"n":"3"} fill an int
                // parameter n with 3, because optInt parses numeric strings.
                args[i] = params.optInt(key);
            } else if (type == long.class) {
                args[i] = params.optLong(key);
            } else if (type == double.class) {
                // The explicit fallback 0 replaces optDouble's default of NaN.
                args[i] = params.optDouble(key, 0);
            } else if (type == List.class) {
                // Only the declared type List matches, not ArrayList or an array. Each element is
                // read as a string, and a missing array gives an empty list.
                List<String> list = new ArrayList<>();
                JSONArray array = params.optJSONArray(key);
                for (int j = 0; array != null && j < array.length(); j++) {
                    list.add(array.getString(j));
                }
                args[i] = list;
            } else {
                // Boxed types such as Integer also land here, so the call answers code -1 before
                // the method runs.
                throw new IllegalArgumentException("parameter type " + type.getName() + " of " + method.getName());
            }
        }
        return args;
    }
}
