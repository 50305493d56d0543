/*
 * Works like the job switches: update swaps in a whole JSON setting, and each flag reads one
 * report_ key. When a key is absent, that figure is reported.
 */
package gsdk.impl.geas.DEFAULT

import org.json.JSONObject

/** Which device figures a probe report carries, from "gsdk_diagnosis_setting"; all by default. */
object PerfFlags {
    /**
     * Volatile so probe threads see the object most recently passed to update.
     */
    @Volatile
    private var setting = JSONObject()

    fun update(setting: JSONObject) {
        this.setting = setting
    }

    private fun on(key: String) = setting.optBoolean(key, true)

    fun isCpuModeEnabled() = on("report_cpu_mode")
    fun isSignalEnabled() = on("report_signal")
    fun isCpuUsageEnabled() = on("report_cpu_usage")
    fun isGpuModeEnabled() = on("report_gpu_mode")
    fun isNetPacketsEnabled() = on("report_net_packets")
    fun isFpsEnabled() = on("report_fps")
}
