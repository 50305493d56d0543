/*
 * Boot task that initializes GeasService only when shouldInit approves, and records the outcome,
 * true or false, under the service interface's simple name.
 */
package com.bytedance.ttgame.module.geas

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.geas.api.IGeasService

class Task : BootTask {
    constructor(context: SubModuleContext) : super(context) {}

    override fun init() {
        val className = IGeasService::class.simpleName
        if (shouldInit(className)) {
            // The cast throws ClassCastException if the registered IGeasService is not a
            // GeasService.
            val service = ModuleManager.getService(IGeasService::class.java) as GeasService
            service.onInit(moduleContext?.appContext)
            saveInitStaus(className, true)
        } else {
            saveInitStaus(className, false)
        }
    }
}
