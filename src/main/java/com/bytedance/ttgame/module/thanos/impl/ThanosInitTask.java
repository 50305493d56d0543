/*
 * Boot task whose init passes the SDK config's app id, channel and update version, plus its
 * disable flag, to thanosInitV2 of the injected service.
 */
package com.bytedance.ttgame.module.thanos.impl;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.boot_manager.SubModuleContext;
import com.bytedance.ttgame.module.thanos.api.IThanosService;

/** Starts hot update with the SDK config's app id, channel and version (off when "disable_thanos"). */
public class ThanosInitTask extends BootTask {
    private final IThanosService thanos;

    public ThanosInitTask(SubModuleContext context, IThanosService thanos) {
        super(context);
        this.thanos = thanos;
    }

    @Override
    public void init() {
        SdkConfig config = moduleContext.getSdkConfig();
        // updateVersionCode is sent as text. ThanosService's thanosInitV2 also promotes a pending
        // hot update, so it must run before any version getter.
        thanos.thanosInitV2(config.appId, config.channel, String.valueOf(config.updateVersionCode),
                config.rawConfig.optBoolean("disable_thanos"));
    }
}
