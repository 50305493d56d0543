/*
 * Holds one process-wide GameSdkContext in static fields and builds it on demand from a registered
 * GameSdkAbsAdapter. Callers register the adapter with setGameSdkAdapter or hand it to
 * tryInitGameSdk. tryCreateGameSdkContext then builds the context once under a class lock. It
 * wires in an AppInfo provider and a monitor provider, and both read the current adapter on every
 * call. getGameSdkContext and reportNetDiagnosisUserLog fail until a build has succeeded. The
 * create, init, get and report methods each let PatchProxy return a replacement result before
 * running their own body.
 */
package org.chromium.gsdk.engine;

import android.text.TextUtils;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.net.impl.GameSdkAppInfoProvider;
import com.melveren.gsdk.net.impl.GameSdkContext;
import com.melveren.gsdk.net.impl.GameSdkContextBuilder;
import com.melveren.gsdk.net.impl.GameSdkMonitorProvider;
import com.melveren.gsdk.org.chromium.base.Logger;

import java.util.List;
import java.util.Objects;

public class GameSdkClient {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final String TAG = "GameSdkClient";
    public static final String GAME_SDK_NOT_INITIALIZED = "GameSdkContext has not been initialized.";

    /**
     * Optional. When set, tryCreateGameSdkContext(false) refuses to build unless this checker
     * reports that a boot failure is expected.
     */
    public static void setCronetBootFailureChecker(ICronetBootFailureChecker checker) {
        sCronetBootFailureChecker = checker;
    }

    /**
     * Does not rebuild an existing context. A new adapter set after the build only changes what
     * later AppInfo and monitor calls read.
     */
    public static void setGameSdkAdapter(GameSdkAbsAdapter adapter)
    {
        sGameSdkAdapter = adapter;
    }

    /**
     * Created once in a static field but reads sGameSdkAdapter on every getAppInfo call, so it
     * reflects the adapter current at call time. With no adapter set and no patch result, the
     * first getter call throws NullPointerException.
     */
    private static GameSdkAppInfoProvider sAppInfoProvider = new GameSdkAppInfoProvider() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public AppInfo getAppInfo() {
            PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f9af9dbfee284733c32638c520fe6ca4");
            if (patchProxyResult != null) {
                return (AppInfo) patchProxyResult.result;
            }
            patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f9af9dbfee284733c32638c520fe6ca4");
            if (patchProxyResult != null) {
                return (AppInfo) patchProxyResult.result;
            }
            // Each call copies every adapter getter into a fresh AppInfo, so values such as
            // getRticket-style timestamps or patched results are re-read per request.
            AppInfo appInfo = new AppInfo();
            appInfo.setUserId(sGameSdkAdapter.getUserId());
            appInfo.setAppId(sGameSdkAdapter.getAppId());
            appInfo.setOSApi(sGameSdkAdapter.getOSApi());
            appInfo.setDeviceId(sGameSdkAdapter.getDeviceId());
            appInfo.setNetAccessType(sGameSdkAdapter.getNetAccessType());
            appInfo.setVersionCode(sGameSdkAdapter.getVersionCode());
            appInfo.setDeviceType(sGameSdkAdapter.getDeviceType());
            appInfo.setAppName(sGameSdkAdapter.getAppName());
            appInfo.setSdkAppID(sGameSdkAdapter.getSdkAppId());
            appInfo.setSdkVersion(sGameSdkAdapter.getSdkVersion());
            appInfo.setChannel(sGameSdkAdapter.getChannel());
            appInfo.setOSVersion(sGameSdkAdapter.getOSVersion());
            appInfo.setDevicePlatform(sGameSdkAdapter.getDevicePlatform());
            appInfo.setDeviceBrand(sGameSdkAdapter.getDeviceBrand());
            appInfo.setDeviceModel(sGameSdkAdapter.getDeviceModel());
            appInfo.setVersionName(sGameSdkAdapter.getVersionName());
            appInfo.setUpdateVersionCode(sGameSdkAdapter.getUpdateVersionCode());
            appInfo.setManifestVersionCode(sGameSdkAdapter.getManifestVersionCode());
            appInfo.setAbi(sGameSdkAdapter.getAbi());
            appInfo.setHostFirst(sGameSdkAdapter.getTNCHostFirst());
            appInfo.setHostSecond(sGameSdkAdapter.getTNCHostSecond());
            appInfo.setHostThird(sGameSdkAdapter.getTNCHostThird());
            appInfo.setIsMainProcess(sGameSdkAdapter.isMainProcess());
            appInfo.setStoreIdc(sGameSdkAdapter.getStoreIdc());
            appInfo.setRegion(sGameSdkAdapter.getRegion());
            appInfo.setSysRegion(sGameSdkAdapter.getSysRegion());
            appInfo.setCarrierRegion(sGameSdkAdapter.getCarrierRegion());
            // A null list leaves the AppInfo host array untouched; a list such as ["a","b"]
            // becomes a 2-element String array.
            List<String> reportHosts = sGameSdkAdapter.getClsReportHosts();
            if (reportHosts != null)
            {
                appInfo.setClsReportHosts(reportHosts.toArray(new String[0]));
            }
            List<String> settingHosts = sGameSdkAdapter.getClsSettingHosts();
            if (settingHosts != null)
            {
                appInfo.setClsSettingHosts(settingHosts.toArray(new String[0]));
            }
            appInfo.setSecret(sGameSdkAdapter.getSecret());
            return appInfo;
        }
    };

    /**
     * With ignoreFailure true the boot-failure checker is skipped. With false and a registered
     * checker that returns false, IllegalArgumentException is thrown before anything is built.
     */
    public static void tryCreateGameSdkContext(boolean ignoreFailure) {
        if (PatchProxy.proxy(new Object[]{new Byte(ignoreFailure ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, "53f64098a8db5f7ddce202ce57be4883") != null) {
            return;
        }
        if (PatchProxy.proxy(new Object[]{new Byte(ignoreFailure ? (byte) 1 : 0)}, (Object) null, changeQuickRedirect, true, "53f64098a8db5f7ddce202ce57be4883") != null) {
            return;
        }
        // Double-checked locking. The volatile sGameSdkContext lets the unlocked first check see a
        // fully built context, and the second check inside the lock stops two threads from both
        // building one.
        if (sGameSdkContext == null) {
            synchronized (GameSdkClient.class) {
                if (sGameSdkContext == null) {
                    // The checker is consulted before the null-adapter check, so with
                    // ignoreFailure false a refusing checker wins even when no adapter is set.
                    if (!ignoreFailure && sCronetBootFailureChecker != null && !sCronetBootFailureChecker.isCronetBootFailureExpected()) {
                        Log.w(TAG, "isCronetBootFailureExpected return false.");
                        throw new IllegalArgumentException("isCronetBootFailureExpected return false.");
                    } else if (sGameSdkAdapter == null) {
                        throw new IllegalArgumentException("GameSdkAdpater is null");
                    } else {
					    Log.w(TAG, "GameSdkClient tryCreateGameSdkContext");
                        GameSdkContextBuilder builder = new GameSdkContextBuilder(sGameSdkAdapter.getContext());
						if (sGameSdkAdapter.enableVerboseLog()) {
                            builder.enableVerboseLog();
                        }
                        // The adapter default of 20 fails the range check below, so the builder
                        // gets no priority; a value such as -5 would be passed on.
                        int threadPri = sGameSdkAdapter.getNetworkThreadPriority();
                        // only apply priorities inside the Linux nice range
                        if (threadPri >= -20 && threadPri <= 19) {
                            builder.setThreadPriority(threadPri);
                        }
					    builder.setAppInfoProvider(sAppInfoProvider);
                        // Forwards each event to whichever adapter is current when the event
                        // arrives, not the one present at build time.
                        builder.setAppMonitorProvider(new GameSdkMonitorProvider() {
                            public static ChangeQuickRedirect changeQuickRedirect;

                            @Override
                            public void sendAppMonitorEvent(String eventName, String eventJson) {
                                if (PatchProxy.proxy(new Object[]{eventName, eventJson}, this, changeQuickRedirect, false, "015166895d933f37565693b48ff23b01") != null) {
                                    return;
                                }
                                if (PatchProxy.proxy(new Object[]{eventName, eventJson}, this, changeQuickRedirect, false, "015166895d933f37565693b48ff23b01") != null) {
                                    return;
                                }
                                sGameSdkAdapter.sendAppMonitorEvent(eventName, eventJson);
                            }
                        });
                        String defaultConfigResp;
                        defaultConfigResp = sGameSdkAdapter.getDomainDefaultJson();
                        // Null or empty JSON skips setGetDomainDefaultJSON entirely.
                        if (!TextUtils.isEmpty(defaultConfigResp))
                        {
                            builder.setGetDomainDefaultJSON(defaultConfigResp);
                        }

						// The context is published only after every builder setting is applied.
						// The log level is set afterwards, so a failing build leaves the Logger
						// level unchanged.
						sGameSdkContext = builder.build();
                        if (sGameSdkAdapter.enableLogDebug()) {
                            Logger.setLogLevel(Log.VERBOSE);
                        } else {
                            Logger.setLogLevel(Log.INFO);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns false without doing anything when a context already exists or an init is in
     * progress. Otherwise it stores the adapter and builds with ignoreFailure true, returning true
     * on success. On any Throwable it logs and returns false; the adapter stays registered even
     * after a failed build.
     */
    public static boolean tryInitGameSdk(GameSdkAbsAdapter adapter) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{adapter}, (Object) null, changeQuickRedirect, true, "cde747942c1531c92acdbc5a2427bab7");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        }
        patchProxyResult = PatchProxy.proxy(new Object[]{adapter}, (Object) null, changeQuickRedirect, true, "cde747942c1531c92acdbc5a2427bab7");
        if (patchProxyResult != null) {
            return ((Boolean) patchProxyResult.result).booleanValue();
        } else {
			if (sGameSdkContext != null || sGameSdkIniting) {
				return false;
			}
			// Marks an init as in progress so that a reentrant call returns false; finally clears
			// it on success and failure alike, so a later call can retry.
			sGameSdkIniting = true;
            sGameSdkAdapter = adapter;
            try {
                tryCreateGameSdkContext(true);
                sGameSdkIniting = false;
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
                Logger.d(TAG, "MelveRen init failed, cronet engine is null.");
                return false;
            } finally {
                sGameSdkIniting = false;
            }
		}
	}

    public static GameSdkContext getGameSdkContext() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "bfa2514f2a8cb0bf4a367d9cb182646d");
        if (patchProxyResult != null) {
            return (GameSdkContext) patchProxyResult.result;
        }
        patchProxyResult = PatchProxy.proxy(new Object[0], (Object) null, changeQuickRedirect, true, "bfa2514f2a8cb0bf4a367d9cb182646d");
        if (patchProxyResult != null) {
            return (GameSdkContext) patchProxyResult.result;
        }
        // Until a build succeeds, this throws NullPointerException carrying the message "Cronet
        // engine is null."
        Objects.requireNonNull(sGameSdkContext, "Cronet engine is null.");
        return sGameSdkContext;
    }

    public static void reportNetDiagnosisUserLog(String content) throws Exception {
        if (PatchProxy.proxy(new Object[]{content}, (Object) null, changeQuickRedirect, true, "5dee4335249e51fa3cec9defb2d468b8") != null) {
            return;
        }
        if (PatchProxy.proxy(new Object[]{content}, (Object) null, changeQuickRedirect, true, "5dee4335249e51fa3cec9defb2d468b8") != null) {
            return;
        }
        // Before a build, the content is not kept anywhere; the call throws
        // UnsupportedOperationException with GAME_SDK_NOT_INITIALIZED.
        if (sGameSdkContext != null) {
            sGameSdkContext.reportNetDiagnosisUserLog(content);
        } else {
            throw new UnsupportedOperationException(GAME_SDK_NOT_INITIALIZED);
        }
    }

    /**
     * Read on every provider call, so replacing or clearing it changes what an already built
     * context receives.
     */
    private static GameSdkAbsAdapter sGameSdkAdapter = null;
    /**
     * Volatile so the unlocked first check in tryCreateGameSdkContext sees a completely
     * constructed context.
     */
    private static volatile GameSdkContext sGameSdkContext = null;
    /**
     * Set and cleared only by tryInitGameSdk.
     */
    private static boolean sGameSdkIniting = false;
    private static ICronetBootFailureChecker sCronetBootFailureChecker = null;

    /**
     * Consulted only when tryCreateGameSdkContext runs with ignoreFailure false.
     */
    public interface ICronetBootFailureChecker {
        boolean isCronetBootFailureExpected();
    }
}
