/*
 * Adapts the engine's logger interface to Timber, sending its error, debug and info messages under
 * the tag the engine supplies.
 */
package com.bytedance.ttgame.module.rn;

import com.bytedance.react.framework.core.BRNManager;

import timber.log.Timber;

/**
 * 将引擎日志转发到 Timber
 */
public class BRNEngineLog implements BRNManager.LoggerHelper {
    @Override
    public void e(String tag, String str) {
        Timber.tag(tag).e(str);
    }

    @Override
    public void d(String tag, String str) {
        Timber.tag(tag).d(str);
    }

    @Override
    public void i(String tag, String str) {
        Timber.tag(tag).i(str);
    }
}
