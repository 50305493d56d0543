/*
 * Exposes two promise-based methods to React Native that take a map holding targetOpenId and
 * hostOpenId, check that both are non-empty, and pass them to the game room service looked up
 * through ModuleManager. The service answers through an ICallback, and each callback builds a
 * plain HashMap that Arguments.makeNativeMap converts for the bridge. Every exit path in both
 * methods resolves the promise rather than rejecting it, including bad input and an absent
 * service. JavaScript callers must therefore read the code field: 0 on success, -1 for local
 * failures, or the service's own code when its call fails.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.text.TextUtils;

import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.gameroom.api.IGameRoomService;
import com.bytedance.ttgame.module.gameroom.api.result.AwemeProfileDataResult;
import com.bytedance.ttgame.module.gameroom.api.result.CommonResult;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;

import javax.annotation.Nonnull;

import timber.log.Timber;

/**
 * Holds no state beyond the context given to the base class, so each call from JavaScript is
 * independent of earlier ones.
 */
public class RNCircleModule extends ReactContextBaseJavaModule {
    /**
     * TAG serves both as the log tag and as the bridge module name returned by getName.
     */
    private static final String TAG = "RNCircleModule";

    private static final String MODULE_NAME = TAG;

    public RNCircleModule(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript finds the module by this string, so changing TAG also renames the module on
        // the JavaScript side.
        return TAG;
    }

    /**
     * Resolves with code, result and isFollowing, where result is the raw follow target from the
     * profile data or -1 whenever it could not be obtained.
     */
    @ReactMethod
    public void checkDouYinFollowingStatus(ReadableMap options, Promise promise) {
        if (options == null) {
            // A null map resolves with the same failure shape as missing IDs, so callers handle a
            // single response format.
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("result", -1);
            resultMap.put("isFollowing", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
            Timber.tag(TAG).i("checkDouYinFollowingStatus params null!");
            return;
        }
        String targetOpenId = "";
        String hostOpenId = "";
        // A value that is not a String makes its cast throw; the exception is only logged, and any
        // ID not yet assigned keeps "". For example, a numeric targetOpenId leaves both IDs as "",
        // and a missing key yields null.
        HashMap<String, Object> srcParams = options.toHashMap();
        try {
            targetOpenId = (String) srcParams.get("targetOpenId");
            hostOpenId = (String) srcParams.get("hostOpenId");
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "parse exception:");
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing key and a failed cast both end
        // in this branch.
        if (TextUtils.isEmpty(targetOpenId) || TextUtils.isEmpty(hostOpenId)) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("result", -1);
            resultMap.put("isFollowing", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
            Timber.tag(TAG).i("checkDouYinFollowingStatus openId null!");
            return;
        }
        // When the service is absent, the else branch below resolves with code -1 and writes no
        // log entry.
        IGameRoomService grService = ModuleManager.INSTANCE.getService(IGameRoomService.class);
        if (grService != null) {
            // The method returns before the service answers; the promise is settled later from one
            // of the two callbacks.
            grService.getGameCardData(hostOpenId, targetOpenId, 1, new ICallback<AwemeProfileDataResult>() {
                @Override
                public void onSuccess(AwemeProfileDataResult result) {
                    int target = -1;
                    // If the result, its user data or its base info is missing, target stays at
                    // -1, and the reply still carries code 0.
                    if (result != null && result.getUserData() != null && result.getUserData().getBaseInfo() != null) {
                        target = result.getUserData().getBaseInfo().getFollowTarget();
                    }
                    Timber.tag(TAG).i("checkDouYinFollowingStatus "
                            + "onSuccess target:" + target);
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("code", 0);
                    resultMap.put("result", target);
                    // Only targets 1 and 2 count as following; for example, target 0 gives code 0,
                    // result 0 and isFollowing false.
                    resultMap.put("isFollowing", (target == 1 || target == 2));

                    WritableNativeMap writableNativeMap = Arguments.makeNativeMap(resultMap);
                    promise.resolve(writableNativeMap);
                }

                @Override
                public void onFailed(AwemeProfileDataResult result) {
                    // A null result still resolves, with code -1 and an empty message in the log.
                    int errCode = -1;
                    if (result != null) {
                        errCode = result.getCode();
                    }
                    String msg = result != null ? result.getMsg() : "";
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("code", errCode);
                    resultMap.put("result", -1);
                    resultMap.put("isFollowing", false);
                    WritableNativeMap writableNativeMap = Arguments.makeNativeMap(resultMap);
                    promise.resolve(writableNativeMap);
                    Timber.tag(TAG).i("checkDouYinFollowingStatus "
                            + "onFailed errCode" + errCode
                            + ", msg:" + msg);
                }
            });

        } else {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("result", -1);
            resultMap.put("isFollowing", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
        }
    }

    /**
     * Uses the same validation as the status check, but the reply carries message and isFollowed
     * instead of result; isFollowed is true only on the service's success callback.
     */
    @ReactMethod
    public void followDouYinUser(ReadableMap options, Promise promise) {
        if (options == null) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("message", "params null");
            resultMap.put("isFollowed", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
            Timber.tag(TAG).i("followDouYinUser params null!");
            return;
        }
        String targetOpenId = "";
        String hostOpenId = "";
        HashMap<String, Object> srcParams = options.toHashMap();
        try {
            targetOpenId = (String) srcParams.get("targetOpenId");
            hostOpenId = (String) srcParams.get("hostOpenId");
        } catch (Exception e) {
            Timber.tag(TAG).e(e, "parse exception:");
        }
        if (TextUtils.isEmpty(targetOpenId) || TextUtils.isEmpty(hostOpenId)) {
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("message", "openId null");
            resultMap.put("isFollowed", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
            Timber.tag(TAG).i("followDouYinUser openId null!");
            return;
        }
        IGameRoomService grService = ModuleManager.INSTANCE.getService(IGameRoomService.class);
        if (grService != null) {
            grService.followAwemeUser(hostOpenId, targetOpenId, new ICallback<CommonResult>() {
                @Override
                public void onSuccess(CommonResult result) {
                    // The CommonResult passed on success is not read; reaching this callback is
                    // enough to report isFollowed as true.
                    Timber.tag(TAG).i("handleFollowDouYinUser onSuccess!");
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("code", 0);
                    resultMap.put("message", "success");
                    resultMap.put("isFollowed", true);
                    WritableNativeMap writableNativeMap = Arguments.makeNativeMap(resultMap);
                    promise.resolve(writableNativeMap);
                }

                @Override
                public void onFailed(CommonResult result) {
                    int errCode = -1;
                    if (result != null) {
                        errCode = result.getCode();
                    }
                    String msg = result != null ? result.getMsg() : "";
                    HashMap<String, Object> resultMap = new HashMap<>();
                    resultMap.put("code", errCode);
                    // The message is the service's text, or "" when the failure result is null.
                    resultMap.put("message", msg);
                    resultMap.put("isFollowed", false);
                    WritableNativeMap writableNativeMap = Arguments.makeNativeMap(resultMap);
                    promise.resolve(writableNativeMap);
                    Timber.tag(TAG).i("handleFollowDouYinUser "
                            + "onFailed errCode" + errCode
                            + ", msg:" + msg);
                }
            });
        } else {
            // Unlike the status check, the absent-service case here states its reason in the
            // message field.
            HashMap<String, Object> resultMap = new HashMap<>();
            resultMap.put("code", -1);
            resultMap.put("message", "game room service absent");
            resultMap.put("isFollowed", false);
            promise.resolve(Arguments.makeNativeMap(resultMap));
        }
    }
}
