/*
 * Boot task that sets up the location SDK: init fetches the ILocationService implementation from
 * ModuleManager and hands the module's application context to LocationService.initLocationSDK. A
 * non-null PatchProxy.proxy result ends init before any setup runs.
 */
package com.bytedance.ttgame.module.location

import android.app.Application
import com.bytedance.ttgame.library.boot_manager.BootTask
import com.bytedance.ttgame.library.boot_manager.SubModuleContext
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.location.api.ILocationService
import com.bytedance.ttgame.module.location.impl.LocationService
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class Task(context: SubModuleContext) : BootTask(context) {

    override fun init() {
        if (PatchProxy.proxy(
                arrayOfNulls<Any>(0),
                this,
                changeQuickRedirect,
                false,
                "4717d732720c6275ff9e099365e90912"
            ) != null
        ) {
            return
        }
        // The cast throws ClassCastException if the registered service is not a LocationService.
        val locationService =
            ModuleManager.getService(
                ILocationService::class.java
            ) as LocationService
        // A null moduleContext or appContext makes this cast throw instead of passing null on.
        val appContext = moduleContext?.appContext as Application
        locationService.initLocationSDK(appContext)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
