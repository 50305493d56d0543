package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** The game performance monitor (a module that this SDK build does not hold): scene events, memory samples, the GPU. */
public interface IGPMService extends IModuleApi {
    void logSceneInfo(String scene, String module, String event, String msg);

    void logSceneStart(String scene, String module, Map<String, Object> extraInfo);

    void logSceneEnd(String scene, String module);

    void logMemoryUsage();

    String getGpuModel();
}
