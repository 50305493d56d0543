/*
 * A module API for UDP probing. A manual run is bracketed by startManually and endManually.
 */
package com.bytedance.ttgame.module.geas.api;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;

import java.util.Map;

/** UDP network-quality probing: automatic from the start, manual around a battle. */
public interface IGeasService extends IModuleApi {
    /**
     * Deprecated; new callers should not rely on it.
     */
    @Deprecated
    void init();

    /** Probes the speed servers of the game server at address, tagging the reports with tag. */
    void startManually(String address, String tag);

    void endManually();

    /** Fields added to every later probe report. */
    void setExtraParams(Map<String, Object> map);
}
