/*
 * Answers environment queries from the React Native bridge by gathering values from the SDK
 * service registry (ModuleManager), BRNManager and RNEngineBridgeDiff into a new map on each call
 * and passing that map to the IRNCallback. The callback methods bracket their work with
 * BridgeLogUtil.reportBegin and reportEnd, tagged with the module name plus a method suffix.
 * isEmulator is the exception: it finishes inside the secure-service callback. getConstants
 * returns its map directly and logs nothing. The module name is kept in a static field, so
 * setModuleName on any instance changes the tag for every instance, and until it is called each
 * tag starts with "null".
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;
import android.text.TextUtils;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.modules.BridgeLogUtil;
import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.module.gameprotect.api.ISecureEmulatorCallback;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.module.rn.RNEngineBridgeDiff;
import com.bytedance.ttgame.module.rn.RNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RNEnvironment implements IEnvironmentInterface {
    /**
     * Static, so it is shared by all RNEnvironment instances and the last setModuleName call wins.
     */
    private static String sModuleName;
    private static final String EMULATOR_BRAND = "emulatorBrand";
    private static final String CHANNEL = "channel";
    private static final String ENV = "env";
    private static final String APP_ID = "aid";
    private static final String DID = "did";
    private static final String SDK_APP_ID = "sdk_app_id";
    private static final String SDK_VERSION = "sdk_version";
    private static final String GUMIHO_VERSION = "gumiho_version";
    private static final String IS_EMULATOR = "isEmulator";

    @Override
    public void setModuleName(String moduleName) {
        sModuleName = moduleName;
    }

    /**
     * Returns the shared static name, which is used only as the prefix of log tags; it is null
     * before setModuleName runs.
     */
    private String getName() {
        return sModuleName;
    }

    @Override
    public void getCommonInfo(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getCommonInfo", "");
        Map<String, Object> param = new HashMap<>();

        Map<String, String> common = new HashMap<>();

        // Common params are copied in first, so any later put with the same key, such as "did" or
        // "sdk_version", replaces the value the app-log service supplied.
        ModuleManager.INSTANCE.getService(IAppLogService.class).putCommonParams(common, false);
        param.putAll(common);
        param.put("access_token", ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        // Joins language and country with an underscore, e.g. "en_US"; a locale with no country
        // gives "en_".
        param.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        param.put("did", BRNManager.newInstance().getServerDeviceId());
        // The CN flavor sends 1781 and every other flavor sends 1782, both as strings.
        param.put("sdk_app_id", String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782));
        // The CN flavor reads getSdkVersion and other flavors read getGlobalSdkVersion;
        // getConstants takes its version from BRNManager instead.
        param.put("sdk_version", FlavorUtilKt.isCnFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        param.put("gumiho_version", BRNManager.newInstance().getGumihoVersion());
        param.put("server_id", BRNManager.newInstance().getServerID());
        param.put("role_id", BRNManager.newInstance().getHostRoleID());
        param.put("role_name", BRNManager.newInstance().getRoleName());
        param.put("friend_role_id", BRNManager.newInstance().getHostRoleID());
        param.put("friend_uid", BRNManager.newInstance().getHostOpenID());
        param.put("access_token" , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        param.put("sdk_open_id" , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        // A null SDK config yields an empty channel, so the "channel" key is always present.
        param.put(CHANNEL, ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null ? "" : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        // These keys carry the same getServerRegion value; "hostLocation" as getEnv names it.
        param.put("hostLoaction", RNEngineBridgeDiff.getServerRegion());
        param.put("hostLocation", RNEngineBridgeDiff.getServerRegion());
        param.put("serverRegion",RNEngineBridgeDiff.getServerRegion());
        // Same value that getSecretUid returns on its own.
        param.put("secretUid", RNEngineBridgeDiff.getAwemeSecPlatformUid());
        // The callback runs synchronously before reportEnd, so if the callback throws, the end log
        // is not written.
        callback.onSuccess(param);
        BridgeLogUtil.reportEnd(getName() + "-getCommonInfo", "");
    }

    @Override
    public void getCommonParams(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getCommonParams", "");
        Map<String, Object> param = new HashMap<>();

        Map<String, String> common = new HashMap<>();

        ModuleManager.INSTANCE.getService(IAppLogService.class).putCommonParams(common, false);
        param.putAll(common);
        param.put("access_token" , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        param.put("sdk_language", Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry());
        param.put("did", BRNManager.newInstance().getServerDeviceId());
        param.put("sdk_app_id", String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782));
        param.put("sdk_version", FlavorUtilKt.isCnFlavor() ? ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getSdkVersion() : ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getGlobalSdkVersion());
        param.put("gumiho_version", BRNManager.newInstance().getGumihoVersion());
        param.put("game_id", ModuleManager.INSTANCE.getService(ICoreInternalService.class).getGameId());
        // The device store region needs the application context, while the user store region is
        // read without one.
        String storeRegionDevice = ModuleManager.INSTANCE.getService(IRNEngineService.class).getStoreRegionDevice(ModuleManager.INSTANCE.getAppContext());
        param.put("store_region_user", ModuleManager.INSTANCE.getService(IRNEngineService.class).getStoreRegionUser());
        param.put("store_region_device", storeRegionDevice);


        // The callback receives res, a separate map holding the same entries as param.
        Map<String, Object> res = new HashMap<>();
        res.putAll(param);

        callback.onSuccess(res);
        BridgeLogUtil.reportEnd(getName() + "-getCommonParams", "");
    }

    @Override
    public void getEnv(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getEnv", "");
        Map<String, Object> env = new HashMap<>();
        // The "env" value comes from IMainInternalService, and both location keys carry the same
        // server region.
        env.put(ENV, ModuleManager.INSTANCE.getService(IMainInternalService.class).getEnv());
        env.put("hostLocation", RNEngineBridgeDiff.getServerRegion());
        env.put("serverRegion", RNEngineBridgeDiff.getServerRegion());

        callback.onSuccess(env);
        BridgeLogUtil.reportEnd(getName() + "-getEnv", "");
    }

    @Override
    public void getGameRoleAndServer(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getGameRoleAndServer", "");
        Map<String, Object> env = new HashMap<>();
        // Returns the same three server and role values that getCommonInfo also includes.
        env.put("server_id", BRNManager.newInstance().getServerID());
        env.put("role_id", BRNManager.newInstance().getHostRoleID());
        env.put("role_name", BRNManager.newInstance().getRoleName());

        callback.onSuccess(env);
        BridgeLogUtil.reportEnd(getName() + "-getGameRoleAndServer", "");
    }

    @Override
    public void getSecretUid(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getSecretUid", "");
        Map<String, Object> env = new HashMap<>();
        env.put("secretUid", RNEngineBridgeDiff.getAwemeSecPlatformUid());

        callback.onSuccess(env);
        BridgeLogUtil.reportEnd(getName() + "-getSecretUid", "");
    }

    @Override
    public void getUserInfo(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-getUserInfo", "");
        Map<String, Object> map = new HashMap<>();
        map.put("access_token" , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getAccessToken());
        map.put("sdk_open_id" , ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId());
        map.put(CHANNEL, ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() == null ? "" : ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp());
        callback.onSuccess(map);
        BridgeLogUtil.reportEnd(getName() + "-getUserInfo", "");
    }

    @Override
    public void isEmulator(IRNCallback callback) {
        // The log tag is "-isRealGetModel" rather than the method name, and the end and error logs
        // use that same tag.
        BridgeLogUtil.reportBegin(getName() + "-isRealGetModel", "");
        // The result arrives asynchronously, so this method returns at once and the end or error
        // log is written inside the callback.
        ModuleManager.INSTANCE.getService(ISecureService.class).isEmulatorBackUp(new ISecureEmulatorCallback() {
            @Override
            public void OnSuccess(boolean isEmulator, String brand) {
                // Unlike the other methods, this one checks callback for null, and the log is
                // still written when the callback is absent.
                if (callback != null) {
                    Map<String, Object> res = new HashMap<>();
                    res.put(IS_EMULATOR, isEmulator);
                    res.put("brand", brand);
                    callback.onSuccess(res);
                }
                BridgeLogUtil.reportEnd(RNEnvironment.this.getName() + "-isRealGetModel", "success");
            }

            @Override
            public void OnFailed(GSDKError error) {
                if (callback != null) {
                    // The numeric error code is turned into a string by concatenating it with "".
                    callback.onError(error.getCode() + "", error.getMessage());
                }
                BridgeLogUtil.reportError(RNEnvironment.this.getName() + "-isRealGetModel", error.getCode() + "", error.getMessage());
            }
        });
    }

    @Override
    public void isLogin(IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-isLogin", "");
        Map<String, Object> map = new HashMap<>();
        // A null or empty unique id counts as logged out, and any non-empty id counts as logged
        // in.
        map.put("is_login", !TextUtils.isEmpty(ModuleManager.INSTANCE.getService(IGameSdkConfigService.class).getUniqueId()));
        callback.onSuccess(map);
        BridgeLogUtil.reportEnd(getName() + "-isLogin", "");
    }

    @Override
    public void showDebugOption(final Activity activity, ReactApplicationContext reactApplicationContext, IRNCallback callback) {
        BridgeLogUtil.reportBegin(getName() + "-showDebugOption", "");
        // A missing activity and a missing context give the same "0"/"failed" error as a missing
        // CatalystInstance.
        if (reactApplicationContext == null || activity == null) {
            callback.onError("0", "failed");
        } else {
            final CatalystInstance catalystInstance = reactApplicationContext.getCatalystInstance();
            if (catalystInstance != null) {
                // The debug option is shown on the UI thread, and success is reported right after
                // posting, before the menu actually appears.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        catalystInstance.showDebugOption();
                    }
                });
                callback.onSuccess(new HashMap<String, Object>());
            } else {
                callback.onError("0", "failed");
            }
        }
        BridgeLogUtil.reportEnd(getName() + "-showDebugOption", "");
    }

    @Override
    public Map getConstants() {
        Map<String, Object> res = new HashMap<>();
        // Reads the emulator flag synchronously through RNEngineService with BRNManager's
        // application context, unlike isEmulator, which asks the secure service asynchronously.
        res.put(IS_EMULATOR, RNEngineService.getIsEmulator(BRNManager.newInstance().getApplicatonContext()));
        String emulatedBrand = RNEngineService.getEmulatorBrand();
        // A null or empty brand is stored as "", so "emulatorBrand" always holds a non-null
        // string.
        if (!TextUtils.isEmpty(emulatedBrand)) {
            res.put(EMULATOR_BRAND, emulatedBrand);
        } else {
            emulatedBrand = "";
            res.put(EMULATOR_BRAND, emulatedBrand);
        }
        res.put(GUMIHO_VERSION, BRNManager.newInstance().getGumihoVersion());
        // The SDK version here comes from BRNManager and does not depend on the flavor.
        res.put(SDK_VERSION, BRNManager.newInstance().getSDKVersion());
        res.put(SDK_APP_ID, String.valueOf(FlavorUtilKt.isCnFlavor() ? 1781 : 1782));
        res.put(DID, BRNManager.newInstance().getServerDeviceId());
        res.put(ENV, ModuleManager.INSTANCE.getService(IMainInternalService.class).getEnv());
        // Same null-config fallback as the channel value in getCommonInfo.
        res.put(CHANNEL, ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig() != null ? ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().getChannelOp() : "");
        res.put(APP_ID, BRNManager.newInstance().getAppID());
        return res;
    }
}
