package com.bytedance.ttgame.module.gpm.api;

import java.util.Map;

/** The game performance monitor: scene events and memory samples. */
public interface IGPMService {
    void logSceneInfo(String scene, String module, String event, String msg);

    void logSceneStart(String scene, String module, Map<String, Object> extraInfo);

    void logSceneEnd(String scene, String module);

    void logMemoryUsage();
}
