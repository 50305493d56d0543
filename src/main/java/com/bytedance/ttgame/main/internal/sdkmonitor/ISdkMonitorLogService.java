/*
 * Hands out an IModuleLogger bound to the named module.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

public interface ISdkMonitorLogService {
    IModuleLogger newModuleLogger(String module);
}
