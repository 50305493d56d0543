/*
 * Supplies the GameSdkUrlRequestBridge.Natives instance that forwards request results to the
 * generated GEN_JNI native entry point. get() returns a PatchProxy result when there is one, then
 * a mock installed through TEST_HOOKS when GEN_JNI.TESTING_ENABLED is set, and otherwise checks
 * the native library and returns a new forwarding instance.
 */
package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.JniStaticTestMocker;
import com.melveren.gsdk.org.chromium.base.NativeLibraryLoadedStatus;
import com.melveren.gsdk.org.chromium.base.natives.GEN_JNI;

public final class GameSdkUrlRequestBridgeJni implements GameSdkUrlRequestBridge.Natives {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Mock set through TEST_HOOKS; get() returns it only while GEN_JNI.TESTING_ENABLED is true.
     */
    private static GameSdkUrlRequestBridge.Natives testInstance;

    public static final JniStaticTestMocker<GameSdkUrlRequestBridge.Natives> TEST_HOOKS =
            new JniStaticTestMocker<GameSdkUrlRequestBridge.Natives>() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public void setInstanceForTesting(GameSdkUrlRequestBridge.Natives instance) {
            if (PatchProxy.proxy(new Object[]{instance}, this, changeQuickRedirect, false,
                    "fe5bb42a8a9e5040ae7dd712f84d1daa") != null) {
                return;
            }
            // Refusing the mock here means one can be installed only when get() would actually
            // return it.
            if (!GEN_JNI.TESTING_ENABLED) {
                throw new RuntimeException("Tried to set a JNI mock when mocks aren't enabled!");
            }
            testInstance = instance;
        }
    };

    GameSdkUrlRequestBridgeJni() {}

    @Override
    public void notifyUrlRequestBridgeComplete(String requestId, int responseCode, String responseBody, String header, String exception) {
        if (PatchProxy.proxy(new Object[]{requestId, Integer.valueOf(responseCode), responseBody, header, exception}, this,
                changeQuickRedirect, false, "2d26fda4aa6de53871e6a0299dc2bffd") != null) {
            return;
        }
        // Forwards all five arguments unchanged to the generated static native method.
        GEN_JNI.com_melveren_gsdk_net_impl_GameSdkUrlRequestBridge_notifyUrlRequestBridgeComplete(requestId, responseCode, responseBody, header, exception);
    }

    /**
     * Builds a new instance on each call rather than caching one; the instance holds no state of
     * its own.
     */
    public static GameSdkUrlRequestBridge.Natives get() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true,
                "6164a5dd5a55b550406a9292b8b874cc");
        if (proxyResult != null) {
            return (GameSdkUrlRequestBridge.Natives) proxyResult.result;
        }
        if (GEN_JNI.TESTING_ENABLED) {
            if (testInstance != null) {
                return testInstance;
            }
            // With REQUIRE_MOCK set, a missing mock is an error instead of a fallback to the real
            // native call.
            if (GEN_JNI.REQUIRE_MOCK) {
                throw new UnsupportedOperationException("No mock found for the native implementation for com.melveren.gsdk.net.impl.GameSdkUrlRequestBridge.Natives. The current configuration requires all native implementations to have a mock instance.");
            }
        }
        // Check that the native library is loaded before handing out the native-backed instance.
        NativeLibraryLoadedStatus.checkLoaded(false);
        return new GameSdkUrlRequestBridgeJni();
    }
}
