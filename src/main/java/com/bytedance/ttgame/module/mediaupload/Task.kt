/*
 * Boot task that, on init, looks up the registered IMediaUploadService and casts it to
 * MediaUploadService. It then calls onInit with the boot context's app context and SDK config,
 * either of which may be null.
 */
package com.bytedance.ttgame.module.mediaupload

import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.mediaupload.api.IMediaUploadService

internal class Task(context: SubModuleContext) : BootTask(context) {
    override fun init() {
        (ModuleManager.getService(IMediaUploadService::class.java) as MediaUploadService)
            .onInit(BootTask.moduleContext?.appContext, BootTask.moduleContext?.sdkConfig)
    }
}
