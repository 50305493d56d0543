/*
 * Exposes a native bridge object to JavaScript as a React Native module named after that bridge.
 * JavaScript calls callNativeAPI (two callbacks) or call (a promise). Both turn the params into a
 * HashMap, pass it with the API name to the bridge's onBridgeCalled, and convert whatever the
 * IResultCallback receives back into a JavaScript value. The constructor wires both directions: it
 * hands the bridge this module as its activity interface and an IBridgeEvent that emits device
 * events to JavaScript, and it registers for activity and lifecycle events. onHostDestroy undoes
 * that wiring. Most methods first ask PatchProxy.proxy and run their own body only when it returns
 * null.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;

import com.bytedance.react.framework.modules.BridgeLogUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.sdk.module.bridge.IActivityInterface;
import com.bytedance.ttgame.sdk.module.bridge.IBridgeEvent;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.json.JSONObject;

/**
 * Implements IActivityInterface so the bridge can ask for the current Activity through
 * getCurActivity. The two listener interfaces only take effect because the constructor registers
 * this instance with the context.
 */
public class CommonJavaModule extends ReactContextBaseJavaModule implements
        IActivityInterface, ActivityEventListener, LifecycleEventListener {

    /**
     * Passed to every PatchProxy.proxy call made by this class's own methods; each anonymous class
     * below declares its own field for its own methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Given to the bridge in the constructor so native code can push events to JavaScript; cleared
     * on both sides in onHostDestroy.
     */
    private IBridgeEvent mBridgeEvent = new IBridgeEvent() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void sendMessage(String type, HashMap info) {
            if (PatchProxy.proxy(new Object[]{type, info}, this, changeQuickRedirect, false, "294393ccd7dd94f33b92c94287ace903") == null) {
                // A null info still emits an empty map, so listeners always get an object, e.g.
                // sendMessage("x", null) emits event "x" with {}.
                WritableMap map = info == null ? Arguments.createMap() : Arguments.makeNativeMap(info);
                ReactContext reactContext = getReactApplicationContext();
                // With no React context the event is dropped without any error reaching the
                // caller.
                if (reactContext != null) {
                    if (reactContext != null) {
                        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(type, map);
                    }
                }
            }
        }
    };
    /**
     * Read from the bridge once at construction; getName returns it, and the "RNGBridgeModule"
     * checks below compare against it.
     */
    private String mModuleName;
    private ICommonBridgeInterface mCommonBridgeInterface;

    /**
     * The bridge must be non-null here, since its name is read before anything else.
     * setDestroyFlag(false) marks it live, and the listener registrations are what make
     * onActivityResult and onHostDestroy reach this module.
     */
    public CommonJavaModule(@Nonnull ReactApplicationContext reactContext,
                            ICommonBridgeInterface commonBridgeInterface) {
        super(reactContext);
        this.mModuleName = commonBridgeInterface.getName();
        mCommonBridgeInterface = commonBridgeInterface;
        commonBridgeInterface.setActivityInterface(this);
        mCommonBridgeInterface.setDestroyFlag(false);
        reactContext.addActivityEventListener(this);
        reactContext.addLifecycleEventListener(this);
        mCommonBridgeInterface.setEventHandle(mBridgeEvent);
    }

    @Nonnull
    @Override
    public String getName() {
        return mModuleName;
    }

    /**
     * Callback-style entry point: the bridge's result ends up in successCallback and a failure in
     * errorCallback.
     */
    @ReactMethod
    public void callNativeAPI(String name, ReadableMap params, Callback successCallback, Callback errorCallback) {
        if (PatchProxy.proxy(new Object[]{name, params, successCallback, errorCallback}, this, changeQuickRedirect, false, "493ce89fd92db0cdc8a96d27a5eacd2c") == null && mCommonBridgeInterface != null) {
            HashMap<String, Object> hashMap = null;
            // Null params, or a null result from toHashMap, both end as an empty map, so
            // onBridgeCalled never receives null.
            if (params != null) {
                hashMap = params.toHashMap();
            }

            if (hashMap == null) {
                hashMap = new HashMap<>();
            }
            // The params text is captured before the call, so the end log shows the params as sent
            // even if the bridge later changes hashMap.
            final String paramsStr = hashMap.toString();
            // Timing logs are written only for the module named "RNGBridgeModule", keyed by module
            // name plus API name, e.g. "login" gives the key "RNGBridgeModulelogin".
            if ("RNGBridgeModule".equals(mModuleName)) {
                BridgeLogUtil.reportBegin(getName() + name, "" + paramsStr);
            }
            mCommonBridgeInterface.onBridgeCalled(name, hashMap,
                    new IResultCallback() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object obj) {
                            // A "needNativeMap" entry is a control flag, not data. It is removed
                            // from the map, which changes the bridge's own map, before conversion,
                            // so JavaScript never sees it. For example
                            // {"code":0,"needNativeMap":true} reaches JavaScript as the object
                            // {code:0}, while {"code":0} arrives as the string "{\"code\":0}".
                            boolean needNativeMap = false;
                            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "2e9a77017ca1e15e01706843053f8a25") == null) {
                                if (obj != null) {
                                    if (obj instanceof Map) {
                                        Map map = (Map) obj;
                                        if (map.containsKey("needNativeMap")) {
                                            needNativeMap = (Boolean) map.get("needNativeMap");
                                            map.remove("needNativeMap");
                                        }
                                        if (needNativeMap) {
                                            WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
                                            successCallback.invoke(nativeMap);
                                        } else {
                                            JSONObject jsonObject;
                                            // If building or sending the JSON fails, the stack
                                            // trace is printed and the success callback still
                                            // fires, with no arguments.
                                            try {
                                                jsonObject = new JSONObject(map);
                                                successCallback.invoke(jsonObject.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                successCallback.invoke();
                                            }
                                        }
                                    } else {
                                        // A result that is not a Map, such as a String or Number,
                                        // is passed through unchanged.
                                        successCallback.invoke(obj);
                                    }

                                } else {
                                    // A null result invokes the callback with no arguments.
                                    successCallback.invoke();
                                }
                                // The end log is written after every branch above, whatever shape
                                // the result had.
                                if ("RNGBridgeModule".equals(mModuleName)) {
                                    BridgeLogUtil.reportEnd(getName() + name, "" + paramsStr);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object obj) {
                            // Mirrors onSuccess but goes to errorCallback. Unlike onSuccess, a
                            // JSON failure here prints no stack trace before calling errorCallback
                            // with no arguments.
                            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "6b36743183bfb42a4e689edc3de83ea4") == null) {
                                boolean needNativeMap = false;
                                if (obj != null) {
                                    if (obj instanceof Map) {
                                        Map map = (Map) obj;
                                        if (map.containsKey("needNativeMap")) {
                                            needNativeMap = (Boolean) map.get("needNativeMap");
                                            map.remove("needNativeMap");
                                        }
                                        if (needNativeMap) {
                                            WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
                                            errorCallback.invoke(nativeMap);
                                        } else {
                                            JSONObject jsonObject;
                                            try {
                                                jsonObject = new JSONObject(map);
                                                errorCallback.invoke(jsonObject.toString());
                                            } catch (Exception e) {
                                                errorCallback.invoke();
                                            }
                                        }
                                    } else {
                                        errorCallback.invoke(obj);
                                    }
                                } else {
                                    errorCallback.invoke();
                                }
                                if ("RNGBridgeModule".equals(mModuleName)) {
                                    BridgeLogUtil.reportEnd(getName() + name, "" + paramsStr);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Promise-style entry point with the same param handling and logging as callNativeAPI. Success
     * resolves the promise and failure rejects it.
     */
    @ReactMethod
    public void call(String name, ReadableMap params, Promise promise) {
        if (PatchProxy.proxy(new Object[]{name, params, promise}, this, changeQuickRedirect, false, "986005a9d25d2df600e57f5d9fb19eb3") == null && mCommonBridgeInterface != null) {
            HashMap<String, Object> hashMap = null;
            if (params != null) {
                hashMap = params.toHashMap();
            }


            if (hashMap == null) {
                hashMap = new HashMap<>();
            }


            final String paramsStr = hashMap.toString();
            if ("RNGBridgeModule".equals(mModuleName)) {
                BridgeLogUtil.reportBegin(getName() + name, "" + paramsStr);
            }
            mCommonBridgeInterface.onBridgeCalled(name,
                    hashMap,
                    new IResultCallback() {
                        // Captured per call and set to null after the first resolve or reject, so
                        // any later onSuccess or onFailed on the same callback leaves the promise
                        // alone. The end log is still written on each of those calls.
                        private Promise promiseCallback = promise;
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onSuccess(Object obj) {
                            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "227557bd1e998b3a1adcedfe2f200bbb") == null) {
                                boolean needNativeMap = false;
                                if (obj != null) {
                                    if (obj instanceof Map) {
                                        Map map = (Map) obj;
                                        if (map.containsKey("needNativeMap")) {
                                            needNativeMap = (Boolean) map.get("needNativeMap");
                                            map.remove("needNativeMap");
                                        }
                                        // Same needNativeMap rule as in callNativeAPI: true
                                        // resolves with a native map, otherwise with a JSON
                                        // string.
                                        if (needNativeMap) {
                                            WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
                                            if (promiseCallback != null) {
                                                promiseCallback.resolve(nativeMap);
                                                promiseCallback = null;
                                            }
                                        } else {
                                            JSONObject jsonObject;
                                            try {
                                                jsonObject = new JSONObject(map);
                                                if (promiseCallback != null) {
                                                    promiseCallback.resolve(jsonObject.toString());
                                                    promiseCallback = null;
                                                }
                                            } catch (Exception e) {
                                                // A JSON failure resolves with "" instead of
                                                // rejecting, the same value a null result produces
                                                // below, so JavaScript cannot tell these two cases
                                                // apart by value.
                                                e.printStackTrace();
                                                if (promiseCallback != null) {
                                                    promiseCallback.resolve("");
                                                    promiseCallback = null;
                                                }
                                            }
                                        }
                                    } else {
                                        if (promiseCallback != null) {
                                            // Non-map results resolve unchanged.
                                            promiseCallback.resolve(obj);
                                            promiseCallback = null;
                                        }
                                    }
                                } else {
                                    if (promiseCallback != null) {
                                        promiseCallback.resolve("");
                                        promiseCallback = null;
                                    }
                                }
                                if ("RNGBridgeModule".equals(mModuleName)) {
                                    BridgeLogUtil.reportEnd(getName() + name, "" + paramsStr);
                                }
                            }
                        }

                        @Override
                        public void onFailed(Object obj) {
                            if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, "d6ce562965fa0ec66298713f3e03d192") == null) {
                                boolean needNativeMap = false;
                                if (obj != null) {
                                    if (obj instanceof Map) {
                                        Map map = (Map) obj;
                                        if (map.containsKey("needNativeMap")) {
                                            needNativeMap = (Boolean) map.get("needNativeMap");
                                            map.remove("needNativeMap");
                                        }
                                        // A native-map failure rejects with code "-1" and the map
                                        // as the rejection's user info.
                                        if (needNativeMap) {
                                            WritableNativeMap nativeMap = Arguments.makeNativeMap(map);
                                            if (promiseCallback != null) {
                                                promiseCallback.reject("-1", nativeMap);
                                                promiseCallback = null;
                                            }
                                        } else {
                                            JSONObject jsonObject;
                                            try {
                                                jsonObject = new JSONObject(map);
                                                if (promiseCallback != null) {
                                                    // Without the flag, the JSON text becomes the
                                                    // rejection message.
                                                    promiseCallback.reject(jsonObject.toString());
                                                    promiseCallback = null;
                                                }
                                            } catch (Exception e) {
                                                if (promiseCallback != null) {
                                                    // A JSON failure and a null result both reject with
                                                    // the message "failed".
                                                    promiseCallback.reject("failed");
                                                    promiseCallback = null;
                                                }
                                            }
                                        }
                                    } else {
                                        if (promiseCallback != null) {
                                            // Non-map failures are rejected with their toString
                                            // text, while the success path passes such values
                                            // through unchanged.
                                            promiseCallback.reject(obj.toString());
                                            promiseCallback = null;
                                        }
                                    }
                                } else {
                                    if (promiseCallback != null) {
                                        promiseCallback.reject("failed");
                                        promiseCallback = null;
                                    }
                                }
                                if ("RNGBridgeModule".equals(mModuleName)) {
                                    BridgeLogUtil.reportEnd(getName() + name, "" + paramsStr);
                                }
                            }
                        }
                    });
        }
    }


    /**
     * Intentionally no-op: new intents are not passed on to the bridge.
     */
    @Override
    public void onNewIntent(Intent intent) {

    }

    /**
     * Resume and pause are ignored; of the lifecycle events, only host destroy changes state.
     */
    @Override
    public void onHostResume() {

    }

    @Override
    public void onHostPause() {
    }

    /**
     * Passes activity results to the bridge so it can handle results for activities it started.
     * This only works because the constructor added this instance as an activity event listener.
     */
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (PatchProxy.proxy(new Object[]{activity, Integer.valueOf(requestCode), Integer.valueOf(resultCode), data}, this, changeQuickRedirect, false, "01569c06c9199a75d310d976df45934d") == null && mCommonBridgeInterface != null) {
            mCommonBridgeInterface.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Only calls super; the bridge is detached in onHostDestroy, not here.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "caadb4c416c59d0e877f21da4b602e7c") == null) {
            super.onCatalystInstanceDestroy();
        }
    }

    /**
     * Returning true lets this module replace an already registered React Native module of the
     * same name instead of failing registration.
     */
    @Override
    public boolean canOverrideExistingModule() {
        return true;
    }

    /**
     * Prefers React's current Activity. If there is none, it falls back to the main Activity from
     * ILifecycleService, held by a weak reference. It returns null if the service or the reference
     * is missing or the Activity has been collected.
     */
    @Override
    public Activity getCurActivity() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "90fb95409120f617a87043df406fca53");
        if (result != null) {
            return (Activity) result.result;
        }
        Activity activity = getCurrentActivity();
        if (activity != null) {
            return activity;
        }
        // Fall back to the main activity known to the lifecycle service
        ILifecycleService service = ModuleManager.INSTANCE.getService(ILifecycleService.class);
        Activity curActivity = null;
        if (service != null) {
            WeakReference<Activity> mainActivity = service.getMainActivity();
            if (mainActivity != null) {
                curActivity = mainActivity.get();
            }
        }
        return curActivity;
    }

    /**
     * Detaches in both directions: the bridge loses its event handle and activity interface and is
     * flagged destroyed, mBridgeEvent is dropped, and both listeners are removed. The constructor
     * is the only place that registers, so this instance stays detached afterwards.
     */
    @Override
    public void onHostDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "0a36055f5751bf59795b0fd2f9d34a2b") == null) {
            mCommonBridgeInterface.setEventHandle(null);
            mCommonBridgeInterface.setActivityInterface(null);
            mCommonBridgeInterface.setDestroyFlag(true);
            mBridgeEvent = null;
            getReactApplicationContext().removeActivityEventListener(this);
            getReactApplicationContext().removeLifecycleEventListener(this);
        }
    }
}
