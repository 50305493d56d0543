/*
 * Supplies the GameSdkLibraryLoader.Natives implementation. get returns a test mock when testing
 * is enabled and one is set; otherwise it returns a new instance whose one method forwards to the
 * generated GEN_JNI entry point. TEST_HOOKS lets tests install that mock and throws when testing
 * is off.
 */
package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.JniStaticTestMocker;
import com.melveren.gsdk.org.chromium.base.NativeLibraryLoadedStatus;
import com.melveren.gsdk.org.chromium.base.natives.GEN_JNI;

public final class GameSdkLibraryLoaderJni implements GameSdkLibraryLoader.Natives {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The only code shown that sets testInstance; being static, the mock is returned by every
     * later get call.
     */
    public static final JniStaticTestMocker<GameSdkLibraryLoader.Natives> TEST_HOOKS =
        new JniStaticTestMocker<GameSdkLibraryLoader.Natives>() {
            public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void setInstanceForTesting(GameSdkLibraryLoader.Natives instance) {
            if (PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false, "e6e81d30f82c2db9b9053d13a5bc91c0") != null) {
                return;
            }
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            GameSdkLibraryLoaderJni.testInstance = instance;
        }
    };

    GameSdkLibraryLoaderJni() {}

    @Override
    public void gameSdkInitOnInitThread() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4183df073ad239a2506b95ef89bde3ac") != null) {
            return;
        }
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkLibraryLoader_gameSdkInitOnInitThread();
    }

    private static GameSdkLibraryLoader.Natives testInstance;

    public static GameSdkLibraryLoader.Natives get() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "3b4d0b88a0ec46f034d78d3c0fb321bd");
        if (result != null) {
            return (GameSdkLibraryLoader.Natives) result.result;
        }
        // With testing on, a registered mock wins; without one, REQUIRE_MOCK chooses between
        // throwing and falling through to the real binding.
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for com.melveren.gsdk.net.impl.GameSdkLibraryLoader.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // Runs before the real binding is handed out, on every non-mock path.
        NativeLibraryLoadedStatus.checkLoaded(false);
        // Each call allocates a new wrapper; it holds no state, so any two instances behave the
        // same.
        return new GameSdkLibraryLoaderJni();
    }
}
