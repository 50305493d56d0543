/*
 * A static access point for the SDK's extra parts. The BPEAManager is built eagerly and shared.
 * The shake manager is built on first request with the context configured at that moment.
 */
package com.bytedance.bdlocation.service;

import com.bytedance.bdlocation.api.IShakeManager;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation_impl.shake.ShakeManager;

/** Hands out the location SDK's extra parts: the privacy-gated device access and the shake feature. */
public final class BDLocationExtrasService {
    private static final BPEAManager BPEA_MANAGER = new BPEAManager();
    private static volatile IShakeManager shakeManager;

    private BDLocationExtrasService() {
    }

    public static BPEAManager getBPEAManager() {
        return BPEA_MANAGER;
    }

    /**
     * synchronized so that concurrent first calls still create a single ShakeManager, which is
     * then kept for the process.
     */
    public static synchronized IShakeManager getShakeManager() {
        if (shakeManager == null) {
            shakeManager = new ShakeManager(BDLocationConfig.getContext());
        }
        return shakeManager;
    }
}
