/*
 * Implements bridge utility calls that a React Native layer can invoke: toasts, AES encryption and
 * decryption, image cache clearing, messages to Unity, opening web views, URLs and pages, bundle
 * update checks, and device level and risk reports. Each call answers through the IRNCallback it
 * receives, with onSuccess and a value or with onError, code "-1" and a message. Most calls wrap
 * their work in BridgeLogUtil begin and end reports, tagged with the module name plus a suffix, so
 * setName should come first or the tags start with "null". UI and service work is posted to the
 * activity's UI thread, so the end report can be logged before that work runs.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.react.framework.core.BRNBundleManager;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.modules.BridgeLogUtil;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.rn.RNEngineBridgeDiff;
import com.bytedance.ttgame.module.rn.RNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.market.UnityRegisterManager;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.sdk.module.utils.AesCbcUtils;
import com.facebook.react.modules.fresco.FrescoModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Utils类，各种工具接口
 */

public class RNUtils implements IUtilsInterface {

    /**
     * Prefix for every log tag built through getName; it stays null until setName is called, and
     * string concatenation then yields tags such as "null-toast".
     */
    private String moduleName;

    /**
     * Shows the request text as a short toast. The begin report is logged before both guards, so
     * an empty request or a null activity gives a begin log and an error callback but no end log.
     */
    @Override
    public void toast(final String request, final Activity currentActivity, final IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-toast", request);
        if (TextUtils.isEmpty(request)) {
            callback.onError("-1", "request is empty");
            return;
        }
        if (currentActivity == null) {
            callback.onError("-1", "activity is null");
            return;
        }
        // A Toast must be made on the UI thread; success is sent from inside the runnable, after
        // show(), while the end report on the calling thread may be logged before it.
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(currentActivity, request, Toast.LENGTH_SHORT).show();
                callback.onSuccess(true);
            }
        });
        BridgeLogUtil.reportEnd(getName() + "-toast", request);
    }

    /**
     * Answers with the AES-CBC ciphertext from AesCbcUtils; null input is rejected before any
     * begin report, while an empty string still goes to the encryptor.
     */
    @Override
    public void aesEncrypt(String content, IRNCallback callback) {
        if (content == null) {
            BridgeLogUtil.reportError(getName() + "-aesEncrypt", "", "params is null");
            callback.onError("-1", "rnRequest is null");
            return;
        }
        BridgeLogUtil.reportBegin(getName() + "-aesEncrypt", content);
        try {
            callback.onSuccess(AesCbcUtils.encrypt(content));
        } catch (Exception e) {
            BridgeLogUtil.reportError(getName() + "-aesEncrypt", content, "encode fail");
            callback.onError("-1", "encode fail");
        }
        BridgeLogUtil.reportEnd(getName() + "-aesEncrypt", content);
    }

    /**
     * Mirrors aesEncrypt with AesCbcUtils.decrypt; on null input the error callback is sent before
     * the error report is logged.
     */
    @Override
    public void aesDecrypt(String content, IRNCallback callback) {
        if (content == null) {
            callback.onError("-1", "rnRequest is null");
            BridgeLogUtil.reportError(getName() + "-aesDecrypt", "", "params is null");
            return;
        }
        BridgeLogUtil.reportBegin(getName() + "-aesDecrypt", content);
        try {
            callback.onSuccess(AesCbcUtils.decrypt(content));
        } catch (Exception e) {
            BridgeLogUtil.reportError(getName() + "-aesDecrypt", content, "decode fail");
            callback.onError("-1", "decode fail");
        }
        BridgeLogUtil.reportEnd(getName() + "-aesDecrypt", content);
    }

    /**
     * Clears Fresco's in-memory image cache and reports true; any exception becomes a "clear fail"
     * error.
     */
    @Override
    public void clearFrescoMemory(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "clearFrescoMemory", "");
        try {
            FrescoModule.clearMemoryCache();
            callback.onSuccess(true);
        } catch (Exception e) {
            callback.onError("-1", "clear fail");
        }
    }

    /**
     * Forwards an action with its params and message to listeners held by UnityRegisterManager.
     * The error text is chosen by testing the activity first, so when both are missing it names
     * the activity.
     */
    @Override
    public void sendMessageToUnity(final String action, final HashMap params, final String message, final Activity activity, final IRNCallback callback) {
        if (TextUtils.isEmpty(action) || activity == null) {
            String error = activity == null ? "activity is null" : "action is null";
            callback.onError("-1", error);
            BridgeLogUtil.reportError(getName() + "-sendMessageToUnity", "", error);
            return;
        }
        // Built only for logging, e.g. action "pay", params {a=1} and message "hi" give
        // "action:pay&params:{a=1}&message:hi"; a null message appears as "null".
        String requestMsg = "action:" + action + "&params:" + (params == null ? "" : params.toString()) + "&message:" + message;
        BridgeLogUtil.reportBegin(getName() + "-sendMessageToUnity", requestMsg);
        // A null params map is replaced by an empty HashMap, so produceMessage always receives a
        // map.
        final Map mapParams;
        if (params != null) {
            mapParams = params;
        } else {
            mapParams = new HashMap();
        }
        activity.runOnUiThread(() -> {
            UnityRegisterManager.notifyUnityListener(UnityRegisterManager.produceMessage(action, mapParams, message, ""));
            callback.onSuccess(true);
        });
        BridgeLogUtil.reportEnd(getName() + "-sendMessageToUnity", requestMsg);
    }

    @Override
    public void openWebView(HashMap params, Activity activity, IRNCallback callback) {
        if (params == null) {
            BridgeLogUtil.reportError(getName() + "-openWebView", "", "params is null");
            callback.onError("-1", "params is null");
            return;
        }
        String paramsStr = params.toString();
        BridgeLogUtil.reportBegin(getName() + "-openWebView", paramsStr);
        if (!params.containsKey("url")) {
            callback.onError("-1", "url is null");
            return;
        }
        final String title = RNSafeMapUtils.getString(params, "title");
        final String webUrl = RNSafeMapUtils.getString(params, "url");
        // Orientation defaults to 0; JS numbers may arrive as Double, so 1.0 becomes 1, while any
        // other type, such as a String, leaves 0.
        int orientation = 0;
        if (params.containsKey("orientation")) {
            Object tempOrientation = params.get("orientation");
            if (tempOrientation instanceof Integer) {
                orientation = (int) tempOrientation;
            } else if (tempOrientation instanceof Double) {
                orientation = ((Double) tempOrientation).intValue();
            }
        }
        // The bundle tags the request as coming from the RN Android side and carries the resolved
        // orientation to the web view service.
        Bundle bundle = new Bundle();
        bundle.putString("from_source", "rn-android");
        bundle.putInt("orientation", orientation);
        // The web view is shown only when the service is registered and an activity exists;
        // otherwise the call reports the failure and logs its end.
        if (ModuleManager.INSTANCE.getService(IWebViewService.class) != null && activity != null) {
            ModuleManager.INSTANCE.getService(IWebViewService.class).showWebView(activity, title, webUrl, bundle);
            callback.onSuccess(true);
        } else {
            callback.onError("-1", "openWebViewFail");
        }
        BridgeLogUtil.reportEnd(getName() + "-openWebView", paramsStr);
    }

    /**
     * Delegates to RNEngineBridgeDiff and reports its boolean as success; the end report logs
     * openResult, which stays false when the activity is null.
     */
    @Override
    public void openAccountManagementPanel(Activity activity, IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-openAccountManagementPanel", "");
        boolean openResult = false;
        if (activity != null) {
            openResult = RNEngineBridgeDiff.openAccountManagementPanel(activity);
            callback.onSuccess(openResult);
        } else {
            callback.onError("-1", "openFail");
        }
        BridgeLogUtil.reportEnd(getName() + "-openAccountManagementPanel", "openResult：" + openResult);
    }

    /**
     * Hands the url to IRNEngineService.appOpenMarketUrl on the UI thread and reports 1. The begin
     * report comes before validation, so a null activity or an empty url gives begin and error
     * reports but no end report.
     */
    @Override
    public void openUrl(String url, final Activity activity, final IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-openUrl", url);
        if (activity == null || TextUtils.isEmpty(url)) {
            BridgeLogUtil.reportError(getName() + "-openUrl", url, "params is null");
            callback.onError("-1", "openUrlFail");
            return;
        }
        activity.runOnUiThread(() -> {
            ModuleManager.INSTANCE.getService(IRNEngineService.class).appOpenMarketUrl(activity, url);
            callback.onSuccess(1);
        });
        BridgeLogUtil.reportEnd(getName() + "-openUrl", url);
    }

    @Override
    public void jumpPage(HashMap params, Activity activity, IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-jumpPage", "");
        if (activity == null) {
            BridgeLogUtil.reportError(getName() + "-jumpPage", "", "activity is null");
            callback.onError("-1", "jumpPage");
            return;
        }
        String inGameID = "";
        String url = "";
        // Because && binds tighter than ||, this rejects a null map or a map holding neither key;
        // a map with either key passes here even if its value is empty.
        if (params == null || !params.containsKey("in_game_id") && !params.containsKey("url")) {
            BridgeLogUtil.reportError(getName() + "-jumpPage", "", "activity is null");
            callback.onError("-1", "jumpPageFail");
            return;
        }
        // An explicit url takes precedence: the in-game id is resolved only when no url was given.
        // For example, {in_game_id: "x"} gets its url from getUrlByinGameID, while {url: "u",
        // in_game_id: "x"} keeps "u" and still passes "x" on.
        if (params.containsKey("url")) {
            url = (String) params.get("url");
        }
        if (params.containsKey("in_game_id")) {
            inGameID = (String) params.get("in_game_id");
            if (!TextUtils.isEmpty(inGameID) && TextUtils.isEmpty(url)) {
                url = RNEngineService.getUrlByinGameID(inGameID);
            }
        }
        // Catches keys that were present but empty; for example, {url: ""} passed the earlier
        // check but is rejected here.
        if (TextUtils.isEmpty(inGameID) && TextUtils.isEmpty(url)) {
            BridgeLogUtil.reportError(getName() + "-jumpPage", "", "both ingameID and url are null");
            callback.onError("-1", "jumpPage");
            return;
        }


        // A nested "params" map, when present, replaces the empty default through an unchecked
        // cast to HashMap.
        Map initParams = new HashMap<String, Object>();
        if (params.containsKey("params")) {
            initParams = (HashMap<String, Object>) params.get("params");
        }
        // The lambda can capture only effectively final values, so the locals reassigned above are
        // copied first.
        final String finalUrl = url;
        final String finalInGameID = inGameID;
        final Map finalInitParams = initParams;
        activity.runOnUiThread(() -> {
            ModuleManager.INSTANCE.getService(IRNEngineService.class)
                    .appOpenMarketUrl(activity, finalUrl, finalInGameID, finalInitParams, new IRNPageListener() {
                        @Override
                        public void onFailed(String errorMessage) {
                            callback.onError("-1", "");
                        }

                        @Override
                        public void onPageCreated() {
                            callback.onSuccess(1);
                        }

                        @Override
                        public void onClose(String action, String message) {
                        }

                        @Override
                        public void onWindowCreated(String action) {
                            callback.onSuccess(1);
                        }

                        @Override
                        public void onMessage(String event, String action, HashMap<String, Object> params, String msg) {
                        }

                        @Override
                        public void onNetworkError(GSDKError gsdkError) {
                            callback.onError("-1", "");
                        }

                    });
        });
        BridgeLogUtil.reportEnd(getName() + "-jumpPage", "");

    }

    /**
     * Starts a bundle update check through BRNBundleManager, passing whether RNEngineService
     * reports the new version, and answers "1" as soon as that call returns.
     */
    @Override
    public void checkBundlePackages(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-checkBundlePackages", "");
        BRNBundleManager.checkupdate(null, RNEngineService.isNewVersion(), false);
        callback.onSuccess("1");
        BridgeLogUtil.reportEnd(getName() + "-checkBundlePackages", "");
    }


    /** {"level": 0 low, 1 middle, 2 high, "memory": total RAM in bytes, "cpuCores"}. */
    @Override
    public void getDeviceLevel(IRNCallback callback) {
        // Fills MemoryInfo from the system ActivityManager of the application context; totalMem
        // then holds the device's total RAM in bytes.
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        ((ActivityManager) ModuleManager.INSTANCE.getAppContext().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memory);
        int cores = Runtime.getRuntime().availableProcessors();
        long gb = 1024L * 1024 * 1024;
        Map<String, Object> level = new HashMap<>();
        // Both thresholds must hold for a tier. 8 GB with 8 cores gives 2, 6 GB with 6 cores gives
        // 1 because there are fewer than 8 cores, and 4 GB with 2 cores gives 0. Because gb is a
        // long, 6 * gb is computed in long and cannot overflow int.
        level.put("level", memory.totalMem >= 6 * gb && cores >= 8 ? 2 : memory.totalMem >= 3 * gb && cores >= 4 ? 1 : 0);
        level.put("memory", memory.totalMem);
        level.put("cpuCores", cores);
        callback.onSuccess(level);
    }

    /** The device's risk facts: the emulator verdict and brand, and the device id. */
    @Override
    public void getCommonRiskInfo(IRNCallback callback) {
        // Each field is read again on every call, so the map reflects current values rather than a
        // cached result.
        Map<String, Object> risk = new HashMap<>();
        risk.put("isEmulator", RNEngineService.getIsEmulator(ModuleManager.INSTANCE.getAppContext()));
        risk.put("emulatorBrand", RNEngineService.getEmulatorBrand());
        risk.put("did", BRNManager.newInstance().getServerDeviceId());
        callback.onSuccess(risk);
    }

    /**
     * Sets the prefix that getName returns and that every log tag in this class begins with.
     */
    @Override
    public void setName(String name) {
        this.moduleName = name;
    }

    /**
     * Returns the configured module name, or null before setName has been called.
     */
    public String getName() {
        return this.moduleName;
    }

}
