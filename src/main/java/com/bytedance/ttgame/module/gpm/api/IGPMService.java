package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

/** The game performance monitor's service (a module that this SDK build does not hold). */
public interface IGPMService extends IModuleApi {
    String getGpuModel();
}
