/*
 * On init, stores the module context's SDK config in GsdkClientAdapter's shared field, or null
 * when there is no context.
 */
package com.bytedance.ttgame.module.gna

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import gsdk.impl.gna.DEFAULT.GsdkClientAdapter

class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        GsdkClientAdapter.sharedSdkConfig = moduleContext?.sdkConfig
    }
}
