package com.bytedance.ttgame.core.init

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback
import timber.log.Timber

class MainActivityTaskLifecycleCallback : IActivityLifecycleCallback {
    private val TAG = "MainTaskCallback"

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onLaunchActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onMainActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    /**
     * Schedules BootManager's main-activity trigger after a delay taken from the cached
     * "gsdk_middleware" settings. It falls back to 2000 ms when the key is absent or the lookup
     * throws.
     */
    override fun onMainActivityCreatedAfterSdkInitialized() {
        var delayTime= 2000L
        try {
            //Read the main task delay time from the gsdk_middleware settings
            val settingObject =
                ModuleManager.getService(ICacheService::class.java)!!.optJsonObject("gsdk_middleware")
            // optLong also returns 2000 when the key is missing.
            delayTime = settingObject.optLong("boot_manager_main_task_delay_time", 2000)
        } catch (t: Throwable) {
            // For example, the NullPointerException thrown by !! when no ICacheService is
            // registered is logged here and not rethrown. The trigger is still scheduled with the
            // 2000 ms default.
            Timber.tag(TAG).e("get gsdk_middleware settings error $t")
        }
        // Posting to the main looper makes onTrigger run on the main thread, about delayTime ms
        // later, whatever thread calls this method.
        Handler(Looper.getMainLooper()).postDelayed({
            BootManager.getInstance().onTrigger(BootManager.TRIGGER_MAIN_ACTIVITY)
        }, delayTime)
    }
}
