/*
 * The module API the game calls for performance data. Scene starts and ends pair up by scene and
 * module, and only getGpuModel returns a value.
 */
package com.bytedance.ttgame.module.gpm.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** The game performance monitor's service (GPMService): scene events, memory samples, the GPU model. */
public interface IGPMService extends IModuleApi {
    String getGpuModel();

    void logSceneInfo(String scene, String module, String event, String msg);

    void logSceneStart(String scene, String module, Map<String, Object> extraInfo);

    void logSceneEnd(String scene, String module);

    void logMemoryUsage();
}
