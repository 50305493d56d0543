/*
 * A single shared instance forwards every lookup to the module manager's public services, so
 * bridge code goes through one entry point.
 */
package com.bytedance.ttgame.framework.gbridge.spi;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

/** The bridge modules' way to the services: the public (api-monitored) ones. */
public final class ServiceManager {
    private static final ServiceManager INSTANCE = new ServiceManager();

    public static ServiceManager get() {
        return INSTANCE;
    }

    public <T> T getService(Class<T> api) {
        return ModuleManager.INSTANCE.getPublicService(api);
    }
}
