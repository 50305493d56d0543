/*
 * Bridges auth-code, sharing, scope-auth, link-info and profile-card requests from React Native to
 * native handlers, reading keys from the JavaScript map and settling the promise from each
 * handler's callback. Auth codes go through BRNEnginePlatformDiff, while the other calls go
 * through IRNEngineService from ModuleManager. Failures reject the promise: problems found locally
 * use code -10000 or -1, and handler failures pass their own code and message through.
 * showDouYinCard first calls queryDouYinLinkInfo and copies its access token and openId into the
 * card model before the card is shown.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.react.framework.RNUtil;
import com.bytedance.react.framework.modules.BridgeLogUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.rn.BRNEnginePlatformDiff;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.LinkDouYinAuthCallback;
import com.bytedance.ttgame.module.rn.api.ShareDouYinCallback;
import com.bytedance.ttgame.module.rn.api.ShowDouyinCardCallback;
import com.bytedance.ttgame.module.rn.utils.RNBridgeMapUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

import timber.log.Timber;

/**
 * Keeps no fields of its own; each method reads the current activity at call time, so the outcome
 * depends on which activity is in front when JavaScript calls.
 */
public class RNDouYinModule extends ReactContextBaseJavaModule {

    private static final String TAG = "RNDouYinModule";

    private static final String MODULE_NAME = "RNDouYinModule";

    public RNDouYinModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return MODULE_NAME;
    }

    /**
     * Resolves with the auth listener's response map as is; each failure rejects with code -1 and
     * is reported through BridgeLogUtil under the module name plus -getDouYinAuthCode.
     */
    @ReactMethod
    public void getDouYinAuthCode(ReadableMap requestMap, Promise promise) {
        if (requestMap == null) {
            BridgeLogUtil.reportError(getName() + "-getDouYinAuthCode", "", "params is null");
            promise.reject("-1", "params is null");
            return;
        }
        // The request string is captured once and reused by every later report, including those
        // made from inside the listener.
        String request = requestMap.toString();
        BridgeLogUtil.reportBegin(getName() + "-getDouYinAuthCode", request);
        Timber.tag(TAG).i("call native method : getDouYinAuthCode, request:" + requestMap);
        // Platform support is checked before any key is read, so a platform without support
        // rejects even a well-formed request.
        if (BRNEnginePlatformDiff.supportDouYinAuth()) {
            String clientKey = null;
            if (requestMap.hasKey("clientKey")) {
                clientKey = requestMap.getString("clientKey");
            }
            // An absent or empty clientKey falls back to the key parsed from config through the
            // current activity; a non-empty request value takes precedence.
            if (TextUtils.isEmpty(clientKey)) {
                clientKey = RNUtil.parseConfigDouYinKey(getCurrentActivity());
            }
            // scope is the only key required here; state and the two activity names may be absent
            // and are read through RNBridgeMapUtils.
            if (!requestMap.hasKey("scope")) {
                BridgeLogUtil.reportError(getName() + "-getDouYinAuthCode", request, "scope is empty");
                promise.reject("-1", "scope is emoty");
                return;
            }
            String scope = requestMap.getString("scope");
            String state = RNBridgeMapUtils.getString(requestMap, "state");
            String successAct = RNBridgeMapUtils.getString(requestMap, "successActivity");
            String failAct = RNBridgeMapUtils.getString(requestMap, "failActivity");
            // All five entries are put even when their values are null, so the receiver always
            // sees every key.
            Map<String, String> params = new HashMap<>();
            params.put("clientKey", clientKey);
            params.put("scope", scope);
            params.put("state", state);
            params.put("successActivity", successAct);
            params.put("failActivity", failAct);
            BRNEnginePlatformDiff.getDouYinAuthCode(getCurrentActivity(), params, new BRNEnginePlatformDiff.DouYinAuthListener() {
                @Override
                public void onSuccess(Map<String, Object> responseMap) {
                    BridgeLogUtil.reportEnd(getName() + "-getDouYinAuthCode", "auth success"
                    + "&params:" + request);
                    promise.resolve(Arguments.makeNativeMap(responseMap));
                }

                @Override
                public void onFail(String errorMsg) {
                    BridgeLogUtil.reportError(getName() + "-getDouYinAuthCode", request, errorMsg);
                    promise.reject("-1", errorMsg);

                }
            });
        } else {
            BridgeLogUtil.reportError(getName() + "-getDouYinAuthCode", request, "not support");
            promise.reject("-1", "not support");
        }
        // This end report runs as soon as the request has been handed to the listener, before any
        // callback fires, and also after the rejection for an unsupported platform.
        BridgeLogUtil.reportEnd(getName() + "-getDouYinAuthCode", request);
    }

    /**
     * Expects contentMap to hold shareContentModel as a nested object; resolves with the map the
     * share callback returns, or rejects with the callback's code and message.
     */
    @ReactMethod
    public void shareDouYinContent(ReadableMap contentMap, Promise promise){
        if (contentMap == null ){
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-shareDouYinContent",
                    "",
                    "content is null");
            return;
        }
        // toHashMap converts nested JavaScript objects into HashMaps, which the cast of
        // shareContentModel below relies on.
        HashMap<String, Object> params = contentMap.toHashMap();
        if (getCurrentActivity() == null) {
            promise.reject("-10000", "activity is null");
            BridgeLogUtil.reportError(getName() + "-getCurrentActivity",
                    "",
                    "activity is null");
            return;
        }
        if (params.containsKey("shareContentModel") && params.get("shareContentModel") != null){
            final Activity activity = getCurrentActivity();
            if (activity == null){
                promise.reject("-10000", "share faile");
                return;
            }
            HashMap shareModel = (HashMap)params.get("shareContentModel");
            ModuleManager.INSTANCE.getService(IRNEngineService.class).shareDouYinContent(activity, shareModel, new ShareDouYinCallback() {
                @Override
                public void onSucc(HashMap map) {
                    WritableNativeMap result = Arguments.makeNativeMap(map);
                    promise.resolve(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    promise.reject(errorCode, errorMsg);
                }
            });
        }else {
            // A missing or null shareContentModel rejects with the same text as a null content
            // map; only the logged report tells the two cases apart.
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-shareContentModel",
                    "",
                    "shareContentModel is null");
        }

    }

    /**
     * Reads douYinAuthScopes as a list and passes it to the service as a String array; the
     * callback's map or error goes straight to the promise.
     */
    @ReactMethod
    public void authDouYinScopes(ReadableMap contentMap, Promise promise) {
        if (contentMap == null ){
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-authDouYinScopes",
                    "",
                    "content is null");
            return;
        }
        HashMap<String, Object> params = contentMap.toHashMap();
        if (getCurrentActivity() == null) {
            promise.reject("-10000", "activity is null");
            BridgeLogUtil.reportError(getName() + "-getCurrentActivity",
                    "",
                    "activity is null");
            return;
        }
        if (params.containsKey("douYinAuthScopes") && params.get("douYinAuthScopes") != null){
            final Activity activity = getCurrentActivity();
            if (activity == null){
                promise.reject("-10000", "authDouYinScopes faile");
                return;
            }
            // Each non-null entry is stored through toString, so a number in the list arrives in
            // its text form; if getArray yields null, an empty array is sent instead.
            List dyScopeList = RNSafeMapUtils.getArray(params, "douYinAuthScopes");
            String[] authScopes = new String[0];
            if (dyScopeList != null) {
                authScopes = new String[dyScopeList.size()];
                int i = 0;
                for (Object scope : dyScopeList) {
                    if (scope == null){
                        continue;
                    }
                    authScopes[i] = scope.toString();
                    i++;
                }
            }
            ModuleManager.INSTANCE.getService(IRNEngineService.class).authDouYinScope(activity, authScopes, new LinkDouYinAuthCallback() {
                @Override
                public void onSucc(HashMap map) {
                    WritableNativeMap result = Arguments.makeNativeMap(map);
                    promise.resolve(result);
                }

                @Override
                public void onFail(String errorCode, String errorMsg) {
                    promise.reject(errorCode, errorMsg);
                }
            });
        }else {
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-douYinAuthScopes",
                    "",
                    "douYinAuthScopes is null");
        }
    }

    /**
     * Takes no arguments and makes no local checks; the link-info map from the service is resolved
     * unchanged, and its errors reject with the service's code.
     */
    @ReactMethod
    public void queryDouYinLinkInfo(Promise promise) {
        ModuleManager.INSTANCE.getService(IRNEngineService.class).queryDouYinLinkInfo(new LinkDouYinAuthCallback() {
            @Override
            public void onSucc(HashMap map) {
                WritableNativeMap result = Arguments.makeNativeMap(map);
                promise.resolve(result);
            }

            @Override
            public void onFail(String errorCode, String errorMsg) {
                promise.reject(errorCode, errorMsg);
            }
        });
    }

    /**
     * Makes two service calls in order: it queries link info first, and it shows the card only
     * when that query yields a non-empty access token.
     */
    @ReactMethod
    public void showDouYinCard(ReadableMap contentMap, Promise promise) {
        if (contentMap == null ){
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-showDouYinCard",
                    "",
                    "content is null");
            return;
        }
        HashMap<String, Object> params = contentMap.toHashMap();
        if (getCurrentActivity() == null) {
            promise.reject("-10000", "activity is null");
            BridgeLogUtil.reportError(getName() + "-getCurrentActivity",
                    "",
                    "activity is null");
            return;
        }
        if (params.containsKey("douYinCardModel") && params.get("douYinCardModel") != null){
            final Activity activity = getCurrentActivity();
            if (activity == null){
                promise.reject("-10000", "douYinCardModel faile");
                return;
            }
            // The card model is the HashMap produced by toHashMap, so it can be changed in place
            // and passed on to the card call.
            final HashMap douYinCardModel = (HashMap) params.get("douYinCardModel");
            ModuleManager.INSTANCE.getService(IRNEngineService.class).queryDouYinLinkInfo(new LinkDouYinAuthCallback() {
                @Override
                public void onSucc(HashMap map) {
                    // The link callback's map must hold linkAuthResult as a map; if that entry is
                    // missing, the promise rejects with code -1 and no card is attempted.
                    HashMap linkMap = (HashMap)map.get("linkAuthResult");
                    if (linkMap == null){
                        promise.reject("-1", "linkinfo is null");
                        return;
                    }
                    if (!linkMap.containsKey("accessToken")){
                        promise.reject("-1", "accessToken is null");
                        return;
                    }
                    // String.valueOf is used only for the emptiness check; the model below
                    // receives the raw object, not this string.
                    String accessToken = String.valueOf(linkMap.get("accessToken"));
                    if (TextUtils.isEmpty(accessToken)){
                        promise.reject("-1", "accessToken is empty");
                        return;
                    }
                    // hostAccessToken and hostOpenId are added to or overwritten in the card
                    // model; if the link result has no openId, hostOpenId is stored as null.
                    douYinCardModel.put("hostAccessToken", linkMap.get("accessToken"));
                    douYinCardModel.put("hostOpenId", linkMap.get("openId"));
                    ModuleManager.INSTANCE.getService(IRNEngineService.class).showDouYinCard(activity, douYinCardModel, new ShowDouyinCardCallback() {
                        @Override
                        public void onSucc() {
                            // This params shadows the outer map of the same name; the success code
                            // here is the string "0", not a number.
                            Map<String, Object> params = new HashMap<>();
                            params.put("code", "0");
                            params.put("message","open douYinCard success");
                            WritableNativeMap response = Arguments.makeNativeMap(params);
                            promise.resolve(response);
                        }

                        @Override
                        public void onFail(String errorCode, String errorMsg) {
                            promise.reject(errorCode, errorMsg);
                        }
                    });
                }

                // A link-info failure ends the flow with the service's own code, and the card is
                // never requested.
                @Override
                public void onFail(String errorCode, String errorMsg) {
                    promise.reject(errorCode, errorMsg);
                }
            });
        }else {
            promise.reject("-10000", "content is null");
            BridgeLogUtil.reportError(getName() + "-douYinCardModel",
                    "",
                    "douYinCardModel is null");
        }
    }
}
