/*
 * Routes every GameSdkContext.Natives call to the matching static GEN_JNI entry point. get() picks
 * the implementation. When GEN_JNI.TESTING_ENABLED is set, it returns a mock registered through
 * TEST_HOOKS. Otherwise it checks the native library status and returns a new GameSdkContextJni.
 * Each forwarding method first offers its boxed arguments to PatchProxy. A non-null result
 * replaces the native call, and a null result lets the call pass through to GEN_JNI.
 */
package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.JniStaticTestMocker;
import com.melveren.gsdk.org.chromium.base.NativeLibraryLoadedStatus;
import com.melveren.gsdk.org.chromium.base.natives.GEN_JNI;

public final class GameSdkContextJni implements GameSdkContext.Natives {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set only through TEST_HOOKS and static, so one mock serves every caller of get(); get()
     * reads it only while GEN_JNI.TESTING_ENABLED is true.
     */
    private static GameSdkContext.Natives testInstance;

    public static final JniStaticTestMocker<GameSdkContext.Natives> TEST_HOOKS =
            new JniStaticTestMocker<GameSdkContext.Natives>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        public void setInstanceForTesting(GameSdkContext.Natives instance) {
            if (PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false,
                    "6792b743f6da812b944967c5d9bcaf7a") != null) {
                return;
            }
            // get() ignores testInstance when testing is disabled, so storing a mock then would
            // have no effect; throwing here makes that mistake visible instead of silent.
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            GameSdkContextJni.testInstance = instance;
        }
    };

    /**
     * Package-private and stateless; get() builds a fresh instance on every call rather than
     * caching one, and all instances behave alike.
     */
    GameSdkContextJni() {}

    @Override
    public long createGameSdkContextConfig(boolean logEnable, String rootStoragePath, int threadPriority) {
        // The boolean is boxed as a Byte, 1 for true and 0 for false, for the patch arguments.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Byte(logEnable ? (byte) 1 : (byte) 0),
                rootStoragePath, new Integer(threadPriority)}, this, changeQuickRedirect, false,
                "0c122fc75c6c6f31e5e62e4ebc1b6fa8");
        if (result != null) {
            // The patched value is cast to Long and unboxed to the long return, so a patch must
            // supply a Long here.
            return (Long) result.result;
        }
        // The long returned is a native config handle; GameSdkContext passes it on to
        // setGetDomainDefaultJSON and then to createGameSdkContextAdapter.
        return GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_createGameSdkContextConfig(logEnable, rootStoragePath, threadPriority);
    }

    @Override
    public long createGameSdkContextAdapter(long gamesdkContextConfigAdapter) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Long(gamesdkContextConfigAdapter)}, this,
                changeQuickRedirect, false, "156b8d964d2e8ae2faeda746f917b284");
        if (result != null) {
            return (Long) result.result;
        }
        // GameSdkContext treats a returned 0 as failed adapter creation and throws a
        // NullPointerException.
        return GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_createGameSdkContextAdapter(gamesdkContextConfigAdapter);
    }

    @Override
    public void setGetDomainDefaultJSON(long gamesdkContextConfigAdapter, String json) {
        if (PatchProxy.proxy(new Object[]{new Long(gamesdkContextConfigAdapter), json}, this, changeQuickRedirect,
                false, "4f68449acccc8419dfe90ce4d8733b3b") != null) {
            return;
        }
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_setGetDomainDefaultJSON(gamesdkContextConfigAdapter, json);
    }

    @Override
    public int setMinLogLevel(int level) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Integer(level)}, this, changeQuickRedirect, false,
                "3ec27c35f94b9fa2cf243c224a51efe4");
        if (result != null) {
            return (Integer) result.result;
        }
        // GameSdkContext passes -2 for verbose, -1 for debug, or 3 for none, and ignores the
        // returned int.
        return GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_setMinLogLevel(level);
    }

    @Override
    public void destroy(long gameSdkContextAdapter, GameSdkContext caller) {
        if (PatchProxy.proxy(new Object[]{new Long(gameSdkContextAdapter), caller}, this, changeQuickRedirect, false,
                "daee79b56135d38e7e41c71c4877b0ae") != null) {
            return;
        }
        // GameSdkContext calls this under its lock and then sets its adapter field to 0, so from
        // there the same pointer reaches destroy only once.
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_destroy(gameSdkContextAdapter, caller);
    }

    @Override
    public void initRequestContextOnInitThread(long gameSdkContextAdapter, GameSdkContext caller) {
        if (PatchProxy.proxy(new Object[]{new Long(gameSdkContextAdapter), caller}, this, changeQuickRedirect, false,
                "af43bdf534b0c86f79d8e4657b40a127") != null) {
            return;
        }
        // Reached from the runnable that the GameSdkContext constructor posts to the init thread,
        // with the context's lock held.
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_initRequestContextOnInitThread(gameSdkContextAdapter, caller);
    }

    @Override
    public void reportNetDiagnosisUserLog(long gameSdkContextAdapter, GameSdkContext caller, String content) {
        if (PatchProxy.proxy(new Object[]{new Long(gameSdkContextAdapter), caller, content}, this,
                changeQuickRedirect, false, "ebfe76ad31a8a468d8c5526fc14aca16") != null) {
            return;
        }
        // GameSdkContext skips this call once its adapter pointer is 0, so it never passes a
        // destroyed pointer from there.
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkContext_reportNetDiagnosisUserLog(gameSdkContextAdapter, caller, content);
    }

    // Returns the test mock when one is set, otherwise the native implementation.
    public static GameSdkContext.Natives get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "4536df6ec00626bfedbed683621cd9f2");
        if (result != null) {
            return (GameSdkContext.Natives) result.result;
        }
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            // With testing enabled but no mock set, REQUIRE_MOCK decides between failing here and
            // falling through to the native-backed instance.
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for com.melveren.gsdk.net.impl.GameSdkContext.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // The library status check runs before each native-backed instance is handed out.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new GameSdkContextJni();
    }
}
