// Stand-in for React Native's Android runtime (not served here; see README): one running React instance. No JavaScript runs: it keeps the native modules and view managers by name, lets the JS page (a test or the example) call a module's @ReactMethod by name, and records what native code sends to JS (JS module calls such as emitted events, callback and promise answers).
package com.facebook.react.bridge;

import com.facebook.react.uimanager.ViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A concrete class here, while the runtime's CatalystInstance is an interface implemented by
 * CatalystInstanceImpl.
 */
public class CatalystInstance {
    /** The JS side of every instance: hears each message that native code sends to JS. */
    public interface JSListener {
        void onMessage(String message);
    }

    private static volatile JSListener sJSListener;

    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final Map<String, ViewManager> mViewManagers = new LinkedHashMap<>();
    private final List<String> mJSMessages = Collections.synchronizedList(new ArrayList<>());
    private final NativeModuleCallExceptionHandler mExceptionHandler;
    private final String mSourceURL;
    private volatile boolean mDestroyed;

    public CatalystInstance(NativeModuleCallExceptionHandler exceptionHandler, String sourceURL) {
        mExceptionHandler = exceptionHandler;
        mSourceURL = sourceURL;
    }

    public static void setJSListener(JSListener listener) {
        sJSListener = listener;
    }

    /** As the runtime does, a second module of one name is refused unless it may override. */
    public void addNativeModule(NativeModule module) {
        NativeModule existing = mModules.get(module.getName());
        if (existing != null && !module.canOverrideExistingModule()) {
            throw new IllegalStateException("Native module " + module.getClass().getSimpleName()
                    + " tried to override " + existing.getClass().getSimpleName() + " for module name "
                    + module.getName() + ". If this was your intention, set canOverrideExistingModule=true");
        }
        mModules.put(module.getName(), module);
    }

    public void addViewManager(ViewManager viewManager) {
        mViewManagers.put(viewManager.getName(), viewManager);
    }

    public void initializeModules() {
        for (NativeModule module : mModules.values()) {
            module.initialize();
        }
    }

    public NativeModule getNativeModule(String moduleName) {
        return mModules.get(moduleName);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> type) {
        for (NativeModule module : mModules.values()) {
            if (type.isInstance(module)) {
                return type.cast(module);
            }
        }
        return null;
    }

    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    public ViewManager getViewManager(String name) {
        return mViewManagers.get(name);
    }

    public String getSourceURL() {
        return mSourceURL;
    }

    public boolean isDestroyed() {
        return mDestroyed;
    }

    /** The fork's developer menu of this instance (here its log line). */
    public void showDebugOption() {
        android.util.Log.i("CatalystInstance", "developer menu of " + mSourceURL);
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        for (NativeModule module : mModules.values()) {
            module.onCatalystInstanceDestroy();
        }
    }

    /** What native code has sent to JS so far, in order. */
    public List<String> getJSMessages() {
        return new ArrayList<>(mJSMessages);
    }

    /**
     * A new proxy is built on every call, while the runtime keeps one per interface; Object
     * methods such as toString and equals go to this instance rather than to JS.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class[]{jsInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    sendToJS(jsInterface.getSimpleName() + "." + method.getName(), args);
                    return null;
                }));
    }

    /**
     * A JS call of a native method: JS values (String, Number, Boolean, null, Map, List or
     * JSONObject) fill the method's parameters in order; each Callback or Promise parameter gets a
     * JS function that reports its answer. An exception of the method, or arguments that don't
     * fit it, go to the instance's NativeModuleCallExceptionHandler, as in the runtime.
     */
    public void callNativeMethod(String moduleName, String methodName, Object... jsArgs) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        Method target = null;
        // When several public @ReactMethod methods share the name, the last one getMethods lists
        // wins here, while the runtime refuses a module that registers a method name twice.
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                target = method;
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("No @ReactMethod " + moduleName + "." + methodName);
        }
        String name = moduleName + "." + methodName;
        try {
            Class<?>[] types = target.getParameterTypes();
            Object[] args = new Object[types.length];
            int next = 0;
            // Callback and Promise parameters take no JS argument here, and extra JS arguments are
            // ignored, while the runtime counts a callback as one argument and a promise as two
            // and fails unless the count matches exactly; for a method (String, Promise) the page
            // passes a single value.
            for (int i = 0; i < types.length; i++) {
                if (types[i] == Callback.class) {
                    args[i] = jsFunction("callback " + name + "#" + i);
                } else if (types[i] == Promise.class) {
                    args[i] = new PromiseImpl(jsFunction("resolve " + name), jsFunction("reject " + name));
                } else if (next < jsArgs.length) {
                    args[i] = fromJS(jsArgs[next++], types[i]);
                } else {
                    throw new IllegalArgumentException(name + " got " + jsArgs.length + " arguments, expected more");
                }
            }
            target.setAccessible(true);
            target.invoke(module, args);
        } catch (InvocationTargetException e) {
            handleException(new RuntimeException("Exception in native call " + name, e.getCause()));
        } catch (RuntimeException | IllegalAccessException e) {
            handleException(new RuntimeException("Could not call " + name, e));
        }
    }

    public void handleException(Exception e) {
        if (mExceptionHandler == null) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new RuntimeException(e);
        }
        mExceptionHandler.handleException(e);
    }

    /** A JS function may be called back once only, as in the runtime. */
    private Callback jsFunction(final String label) {
        return new Callback() {
            private boolean mInvoked;

            @Override
            public void invoke(Object... args) {
                if (mInvoked) {
                    throw new RuntimeException("Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
                }
                mInvoked = true;
                sendToJS(label, args);
            }
        };
    }

    private void sendToJS(String label, Object[] args) {
        String message = label + " " + toJS(args == null ? new Object[0] : args);
        mJSMessages.add(message);
        JSListener listener = sJSListener;
        if (listener != null) {
            listener.onMessage(message);
        }
    }

    private static String toJS(Object[] args) {
        JSONArray array = new JSONArray();
        for (Object arg : args) {
            array.put(toJSValue(arg));
        }
        return array.toString();
    }

    private static Object toJSValue(Object value) {
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        }
        if (value instanceof Map) {
            JSONObject object = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    object.put(String.valueOf(entry.getKey()), toJSValue(entry.getValue()));
                } catch (JSONException ignored) {
                }
            }
            return object;
        }
        if (value instanceof List) {
            JSONArray array = new JSONArray();
            for (Object item : (List<?>) value) {
                array.put(toJSValue(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    private static Object fromJS(Object value, Class<?> type) {
        if (value instanceof JSONObject) {
            value = toMap((JSONObject) value);
        }
        if (value == null || value == JSONObject.NULL) {
            return type.isPrimitive() ? fromJS(0, type) : null;
        }
        if (type == ReadableMap.class) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        }
        if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            return value;
        }
        return type.cast(value);
    }

    private static Map<String, Object> toMap(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = object.opt(key);
            if (value instanceof JSONObject) {
                value = toMap((JSONObject) value);
            } else if (value instanceof JSONArray) {
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    Object item = ((JSONArray) value).opt(i);
                    list.add(item instanceof JSONObject ? toMap((JSONObject) item) : item);
                }
                value = list;
            } else if (value == JSONObject.NULL) {
                value = null;
            }
            map.put(key, value);
        }
        return map;
    }
}
