/*
 * On each remote-settings change, reads the object "gsdk_diagnosis_setting" and passes that same
 * object first to GeasSwitch, then to PerfFlags.
 */
package com.bytedance.ttgame.module.geas

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.cache.IRemoteConfigListener
import gsdk.impl.geas.DEFAULT.GeasSwitch
import gsdk.impl.geas.DEFAULT.PerfFlags

/** Hands the remote setting "gsdk_diagnosis_setting" to the job switches and the report flags. */
class SettingsListener : IRemoteConfigListener {
    override fun onUpdate() {
        // A missing cache service or setting returns early, so both GeasSwitch and PerfFlags keep
        // whatever they last received.
        val setting = ModuleManager.getService(ICacheService::class.java)
            ?.optJsonObject("gsdk_diagnosis_setting") ?: return
        GeasSwitch.update(setting)
        PerfFlags.update(setting)
    }
}
