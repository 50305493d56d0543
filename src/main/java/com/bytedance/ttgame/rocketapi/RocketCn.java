/*
 * Boots the SDK once per Application under a lock. It parses the bundled config, may override the
 * global server URL, builds the core services and registers each under every interface it serves.
 * It then registers every module's service, boot tasks and bridge modules before firing the
 * SDK-init trigger. The order matters because the boot tasks, the profile monitor and the settings
 * fetch all read services or the server URL set earlier in the same call. The application and
 * config are recorded only after the trigger, so a failed init leaves the instance unmarked and a
 * later call starts over. The remaining public methods read from registered services, shared
 * preferences or the parsed config.
 */
package com.bytedance.ttgame.rocketapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.RealChannel;
import com.bytedance.ttgame.channel.adapter.ChannelAdapterPay;
import com.bytedance.ttgame.channelapi.IChannelAccount;
import com.bytedance.common.profilesdk.ProfileMonitor;
import com.bytedance.common.profilesdk.ProfileParams;
import com.bytedance.ttgame.account.api.AccountApiConfig;
import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.callback.ICallback;
import com.bytedance.ttgame.core.init.MainActivityTaskLifecycleCallback;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.impl.AppLogService;
import com.bytedance.ttgame.main.impl.CacheService;
import com.bytedance.ttgame.main.impl.GameSdkConfigService;
import com.bytedance.ttgame.main.impl.LifecycleService;
import com.bytedance.ttgame.main.impl.LogService;
import com.bytedance.ttgame.main.impl.MainInternalService;
import com.bytedance.ttgame.main.impl.NetService;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.applog.IAppLogService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;
import com.bytedance.ttgame.main.internal.log.IGLogService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTHttpApi;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.gna.Proxy__GameNetNetDiagnosisService;
import com.bytedance.ttgame.module.gna.Proxy__GnaClient;
import com.bytedance.ttgame.module.gna.Proxy__NetExperienceService;
import com.bytedance.ttgame.module.gna.Proxy__NetMnaService;
import com.bytedance.ttgame.module.gna.Proxy__NetMpaService;
import com.bytedance.ttgame.module.gna.api.IGameNetDiagnosisService;
import com.bytedance.ttgame.module.gna.api.IGnaClient;
import com.bytedance.ttgame.module.gna.api.INetExperienceService;
import com.bytedance.ttgame.module.gna.api.INetMnaService;
import com.bytedance.ttgame.module.gna.api.INetMpaService;
import com.bytedance.ttgame.module.gna.bridge.GameNetDiagnosisModule;
import com.bytedance.ttgame.module.gna.bridge.GnaClientModule;
import com.bytedance.ttgame.module.gna.bridge.NetExperienceModule;
import com.bytedance.ttgame.module.gna.bridge.NetMnaModule;
import com.bytedance.ttgame.module.gna.bridge.NetMpaModule;
import com.bytedance.ttgame.module.gameprotect.SecureService;
import com.bytedance.ttgame.module.gameprotect.api.ISecureService;
import com.bytedance.ttgame.module.mediaupload.MediaUploadService;
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService;
import com.bytedance.ttgame.module.rating.api.IRatingService;
import com.bytedance.ttgame.module.rating.bridge.RatingModule;
import com.bytedance.ttgame.module.rating.impl.RatingService;
import com.bytedance.ttgame.module.thanos.api.IThanosService;
import com.bytedance.ttgame.module.thanos.impl.Proxy__ThanosService;
import com.bytedance.ttgame.module.thanos.impl.ThanosInitTask;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.module.upgrade.impl.UpgradeService;
import com.bytedance.ttgame.module.webview.api.IWebViewService;
import com.bytedance.ttgame.module.webview.impl.WebViewService;
import com.bytedance.ttgame.rocketapi.account.IRealVerifyListener;
import com.bytedance.ttgame.module.geas.Proxy__GeasService;
import com.bytedance.ttgame.module.geas.api.IGeasService;
import com.bytedance.ttgame.module.account.link.ILinkService;
import com.bytedance.ttgame.module.account.link.LinkService;
import com.bytedance.ttgame.module.crash.CrashService;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.gamelivesdk.GameLiveWatchService;
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveWatchService;
import com.bytedance.ttgame.module.gameroom.GameRoomService;
import com.bytedance.ttgame.module.gameroom.api.IGameRoomService;
import com.bytedance.ttgame.module.pay.PayService;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.module.rn.BRNPackageManager;
import com.bytedance.ttgame.module.rn.RNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.BRNEngineLog;
import com.bytedance.ttgame.module.rn.BRNExecutorServiceAPI;
import com.bytedance.ttgame.module.rn.GumihoEngineService;
import com.bytedance.ttgame.module.rn.Proxy__GumihoEngineService;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The SDK's entry, which the game calls from its main activity: init reads assets/config.json,
 * registers the services, runs the modules' boot tasks, registers the bridge modules for the
 * game's tunnel and the lifecycle callbacks, and fetches the remote settings.
 */
public class RocketCn {
    /** The game's bridge tunnel, on which every bridge module answers. */
    public static final String BRIDGE_TUNNEL = "unity";
    /**
     * Eagerly created single instance; all state lives on it.
     */
    private static final RocketCn INSTANCE = new RocketCn();

    /**
     * The Application already initialised, compared by identity so init runs once per Application.
     */
    private Application application;
    /**
     * Set at the end of init and null until then, which isSandboxEnable treats as sandbox off.
     */
    private SdkConfig sdkConfig;

    public static RocketCn getInstance() {
        return INSTANCE;
    }

    /**
     * The activity's own Application is the init key, and the activity is handed to the lifecycle
     * service at the end.
     */
    public void init(Activity mainActivity) {
        init(mainActivity.getApplication(), mainActivity);
    }

    /**
     * Synchronized so that concurrent calls cannot both pass the identity check and register
     * everything twice.
     */
    private synchronized void init(Application app, Activity mainActivity) {
        // On the first call application is null, so any real Application passes; a second call
        // with the same one returns at once.
        if (app == application) {
            return;
        }
        // Throws IllegalStateException if the asset is missing or not JSON, before anything is
        // registered or overwritten.
        SdkConfig config = SdkConfig.parse(readConfig(app));
        if (config.serverUrl != null) {
            // Overwrites the process-wide server URL before anything reads it; the profile monitor
            // URLs and the settings fetch below are built from it.
            ChannelConstants.GSDK_SERVER_URL = config.serverUrl;
        }
        ModuleManager.INSTANCE.setAppContext(app);
        // The core services are built before registration because they share instances: the app
        // log feeds both main and net.
        AppLogService appLog = new AppLogService();
        MainInternalService main = new MainInternalService(app, config, appLog);
        NetService net = new NetService(appLog);
        LogService log = new LogService();
        // The cache starts from the config's "settings" object, which optJSONObject gives as null
        // when absent, and is later refreshed by the background fetch.
        CacheService cache = new CacheService(config.rawConfig.optJSONObject("settings"));
        LifecycleService lifecycle = new LifecycleService(app, config.mainActivity);
        // One instance is registered under several interfaces here (main under two, log under two,
        // net under two), so lookups through any of them reach the same object.
        ModuleManager.INSTANCE.registerService(IMainInternalService.class, main);
        ModuleManager.INSTANCE.registerService(ICoreInternalService.class, main);
        ModuleManager.INSTANCE.registerService(IGameSdkConfigService.class, new GameSdkConfigService(main));
        ModuleManager.INSTANCE.registerService(IAppLogService.class, appLog);
        ModuleManager.INSTANCE.registerService(IGLogService.class, log);
        ModuleManager.INSTANCE.registerService(ISdkMonitorLogService.class, log);
        ModuleManager.INSTANCE.registerService(IRetrofitService.class, net);
        ModuleManager.INSTANCE.registerService(TTHttpApi.class, net);
        ModuleManager.INSTANCE.registerService(ICacheService.class, cache);
        ModuleManager.INSTANCE.registerService(ILifecycleService.class, lifecycle);

        // Shared by every module boot task added below.
        SubModuleContext moduleContext = new SubModuleContext(app, config);
        BootManager boot = BootManager.getInstance();
        // Each module: its service (raw impl and Proxy__), its boot task, its bridge module.
        // media upload (with the security module's emulator check, a stand-in)
        ModuleManager.INSTANCE.registerService(ISecureService.class, new SecureService());
        ModuleManager.INSTANCE.registerService(IMediaUploadService.class, new MediaUploadService());
        // Tasks added here wait until onTrigger(TRIGGER_SDK_INIT) near the end of init, after
        // every service is registered.
        boot.addTask(BootManager.TRIGGER_SDK_INIT, new com.bytedance.ttgame.module.mediaupload.Task(moduleContext));
        // Login and payment channel (UC): the channel adapter, its pay, and the web page service.
        ModuleManager.INSTANCE.registerService(IChannelAccount.class, new RealChannel());
        ModuleManager.INSTANCE.registerService(ChannelAdapterPay.class, new ChannelAdapterPay());
        ModuleManager.INSTANCE.registerService(IWebViewService.class, new WebViewService());

        // Upgrade (hot update service, upgrade api) and rating (service, bridge module)
        Proxy__ThanosService thanos = new Proxy__ThanosService();
        // Registered with both the proxy from getProxy() and the holder itself; ThanosInitTask
        // gets the same holder object.
        ModuleManager.INSTANCE.registerService(IThanosService.class, thanos.getProxy(), thanos);
        boot.addTask(BootManager.TRIGGER_SDK_INIT, new ThanosInitTask(moduleContext, thanos));
        // UpgradeService holds no reference to the hot-update service; it looks IThanosService up
        // on each call.
        ModuleManager.INSTANCE.registerService(IUpgradeService.class, new UpgradeService());
        ModuleManager.INSTANCE.registerService(IRatingService.class, new RatingService());
        // Bridge modules answer on BRIDGE_TUNNEL and are given the lifecycle service.
        GBridgeManager.registerModule(new RatingModule(BRIDGE_TUNNEL, lifecycle));

        // Profile monitor: deximage events go to the SDK monitor at the SDK server.
        String appVersion = null;
        // On NameNotFoundException, appVersion stays null and is passed to the monitor as null.
        try {
            appVersion = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // The endpoints are plain concatenations, so the server URL needs a trailing slash: a base
        // ending in "/api/" gives ".../api/sdk_monitor/settings".
        ProfileMonitor.initMonitor(app, new ProfileParams(main.getDeviceId(), AccountApiConfig.VERSION_NAME, config.appId,
                config.updateVersionCode, appVersion, app.getPackageName(),
                ChannelConstants.GSDK_SERVER_URL + "sdk_monitor/settings", ChannelConstants.GSDK_SERVER_URL + "sdk_monitor/collect"));

        // Profile card (openprofile): the open SDK's events, the card's among them, go to the SDK's event log.
        DouYinOpenApiFactory.initConfig(app, new IOpenConfig() {
            @Override
            public OpenEventService getEventService() {
                // The method reference adapts main.sendLog to OpenEventService, so the open SDK's
                // events pass through the main service.
                return main::sendLog;
            }
        });
        // Location: its service, the common location, its boot task and bridge module.
        com.bytedance.ttgame.module.location.impl.Proxy__LocationService locationProxy =
                new com.bytedance.ttgame.module.location.impl.Proxy__LocationService();
        // Location is registered like the hot-update service, with the proxy plus the holder.
        ModuleManager.INSTANCE.registerService(com.bytedance.ttgame.module.location.api.ILocationService.class,
                locationProxy.getProxy(), locationProxy);
        ModuleManager.INSTANCE.registerService(com.bytedance.ttgame.module.loccom.api.ILocationCommonService.class,
                new com.bytedance.ttgame.module.loccom.impl.LocationCommonService());
        boot.addTask(BootManager.TRIGGER_SDK_INIT, new com.bytedance.ttgame.module.location.Task(moduleContext));
        com.bytedance.ttgame.framework.gbridge.GBridgeManager.registerModule(
                new com.bytedance.ttgame.module.location.bridge.LocationModule(BRIDGE_TUNNEL, lifecycle));
        // UDP network-quality probing (geas): it boots once the game's main activity is up (trigger 4).
        Proxy__GeasService geas = new Proxy__GeasService();
        ModuleManager.INSTANCE.registerService(IGeasService.class, geas.getProxy(), geas);
        // Unlike the other tasks, this one is not run by the onTrigger call below, which fires
        // only TRIGGER_SDK_INIT.
        boot.addTask(BootManager.TRIGGER_MAIN_ACTIVITY, new com.bytedance.ttgame.module.geas.Task(moduleContext));
        // React Native pages: the engine service, and the RN framework's app, thread pools and log output
        BRNManager.newInstance().init(app);
        BRNManager.newInstance().setExecutorServiceInterface(new BRNExecutorServiceAPI());
        BRNManager.newInstance().setLoggerHelper(new BRNEngineLog());
        // the engine's log output (Timber) goes to logcat unless the game planted its own tree
        if (timber.log.Timber.treeCount() == 0) {
            timber.log.Timber.plant(new timber.log.Timber.DebugTree());
        }
        ModuleManager.INSTANCE.registerService(IGumihoEngineService.class, new GumihoEngineService(), new Proxy__GumihoEngineService());
        // Game performance monitor: the RN pages' scenes and memory, geas's GPU model
        ModuleManager.INSTANCE.registerService(com.bytedance.ttgame.module.gpm.api.IGPMService.class,
                new com.bytedance.ttgame.module.gpm.GPMService());

        // Network engine and game network services (gna: engine start, diagnosis, monitoring, MNA, MPA)
        Proxy__GnaClient gnaClient = new Proxy__GnaClient();
        // Each gna service is registered the same way, and a single gna Task is added for all
        // five.
        ModuleManager.INSTANCE.registerService(IGnaClient.class, gnaClient.getProxy(), gnaClient);
        Proxy__NetExperienceService netExperience = new Proxy__NetExperienceService();
        ModuleManager.INSTANCE.registerService(INetExperienceService.class, netExperience.getProxy(), netExperience);
        Proxy__GameNetNetDiagnosisService gameDiagnosis = new Proxy__GameNetNetDiagnosisService();
        ModuleManager.INSTANCE.registerService(IGameNetDiagnosisService.class, gameDiagnosis.getProxy(), gameDiagnosis);
        Proxy__NetMnaService mna = new Proxy__NetMnaService();
        ModuleManager.INSTANCE.registerService(INetMnaService.class, mna.getProxy(), mna);
        Proxy__NetMpaService mpa = new Proxy__NetMpaService();
        ModuleManager.INSTANCE.registerService(INetMpaService.class, mpa.getProxy(), mpa);
        boot.addTask(BootManager.TRIGGER_SDK_INIT, new com.bytedance.ttgame.module.gna.Task(moduleContext));
        // One bridge module per gna service, all on the shared tunnel.
        GBridgeManager.registerModule(new GnaClientModule(BRIDGE_TUNNEL, lifecycle));
        GBridgeManager.registerModule(new NetExperienceModule(BRIDGE_TUNNEL, lifecycle));
        GBridgeManager.registerModule(new GameNetDiagnosisModule(BRIDGE_TUNNEL, lifecycle));
        GBridgeManager.registerModule(new NetMnaModule(BRIDGE_TUNNEL, lifecycle));
        GBridgeManager.registerModule(new NetMpaModule(BRIDGE_TUNNEL, lifecycle));

        // RN modules (environment, utils, pay, share and Douyin, circle, game live): the SDK's package
        // for every page, the RN engine service and the services its modules call.
        BRNManager.newInstance().setReactCallBack(new BRNPackageManager());
        ModuleManager.INSTANCE.registerService(IRNEngineService.class, new RNEngineService());
        // RocketCnApi backs IRocketCnApi for the pages and the game.
        ModuleManager.INSTANCE.registerService(IRocketCnApi.class, new RocketCnApi());
        ModuleManager.INSTANCE.registerService(IPayService.class, new PayService());
        ModuleManager.INSTANCE.registerService(ILinkService.class, new LinkService());
        ModuleManager.INSTANCE.registerService(IGameRoomService.class, new GameRoomService());
        ModuleManager.INSTANCE.registerService(ICrashService.class, new CrashService());
        ModuleManager.INSTANCE.registerService(IGameLiveWatchService.class, new GameLiveWatchService());

        // Registered before the boot trigger, so it is already in place when init's tasks run.
        lifecycle.registerActivityLifecycleCallback(new MainActivityTaskLifecycleCallback());
        // Runs every task added under TRIGGER_SDK_INIT; all the services above are registered by
        // now, so the tasks can look them up.
        boot.onTrigger(BootManager.TRIGGER_SDK_INIT);
        // Marked only after the trigger returns, so if a task or an earlier step throws,
        // application stays unset and the next init call repeats the whole sequence.
        application = app;
        sdkConfig = config;
        // The settings fetch runs off the caller's thread, using a Retrofit built for the current
        // server URL and the config's appId. Init returns without waiting, so settings read right
        // after init may still be the values the cache was built with.
        main.getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND).execute(
                () -> cache.fetch(net.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL), config.appId));
        // Last step, after the instance is marked as initialised.
        lifecycle.onSdkInitialized(mainActivity);
    }

    private static JSONObject readConfig(Context context) {
        // Read whole as UTF-8; an IOException and malformed JSON both become one
        // IllegalStateException, with the cause kept.
        try (InputStream in = context.getAssets().open("config.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("assets/config.json can't be read", e);
        }
    }

    public <T> T getComponent(Class<T> api) {
        return ModuleManager.INSTANCE.getPublicService(api);
    }

    public String getDeviceID(Context context) {
        // The context is unused; the id comes from the main service, so this needs init to have
        // run.
        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
    }

    public boolean isSandboxEnable(Context context) {
        // False before init, and false when the "sandbox" key is absent.
        return sdkConfig != null && sdkConfig.rawConfig.optBoolean("sandbox");
    }

    /** The signed-in user's SDK open id, kept by the account login; empty before it. */
    public String getSdkOpenId(Context context) {
        // Reads the account's private preferences directly, not through any service, so it works
        // even before init.
        return context.getSharedPreferences("gsdk_account", Context.MODE_PRIVATE).getString("sdk_open_id", "");
    }

    /** The channel's real-name check. */
    public void isVerifyV2(Activity activity, IRealVerifyListener listener) {
        // A null info is reported as not verified; the channel's code passes through unchanged.
        ModuleManager.INSTANCE.getService(IChannelAccount.class).isVerifyV2(activity,
                (code, info) -> listener.onResult(code, info != null && info.isVerify));
    }

    /** The privacy policy and user agreement pages: the setting "protocol_address". */
    public static class ProtocolAddress {
        /**
         * Filled from "privacy_policy" and "user_agreement" in the setting.
         */
        public String privacyPolicy;
        public String userAgreementUrl;
    }

    public void protocolAddress(Activity activity, ICallback callback) {
        // Read from the settings cache that init built and the background fetch refreshes.
        JSONObject urls = ModuleManager.INSTANCE.getService(ICacheService.class).optJsonObject("protocol_address");
        if (urls == null) {
            // With no object under "protocol_address", the callback fails with code -1.
            callback.onFailed(new GSDKError(-1, "no protocol address"));
            return;
        }
        ProtocolAddress address = new ProtocolAddress();
        address.privacyPolicy = urls.optString("privacy_policy");
        // Missing URLs come back as "" from optString rather than failing; for example, a setting
        // with only privacy_policy gives an empty userAgreementUrl.
        address.userAgreementUrl = urls.optString("user_agreement");
        callback.onSuccess(address);
    }
}
