/*
 * Per-module logger at three levels; only the warning level takes a Throwable.
 */
package com.bytedance.ttgame.main.internal.sdkmonitor;

public interface IModuleLogger {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg, Throwable t);
}
