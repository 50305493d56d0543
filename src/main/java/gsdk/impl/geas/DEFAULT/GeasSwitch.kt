/*
 * Holds the latest diagnosis setting as one JSON object that update swaps in whole. Each check
 * reads a single boolean key, and a missing key counts as enabled.
 */
package gsdk.impl.geas.DEFAULT

import org.json.JSONObject

/** The jobs and samplings that the remote setting "gsdk_diagnosis_setting" allows; all by default. */
object GeasSwitch {
    @Volatile
    private var setting = JSONObject()

    fun update(setting: JSONObject) {
        this.setting = setting
    }

    private fun on(key: String) = setting.optBoolean(key, true)

    fun isCommonJobEnabled() = on("common_job_enable")
    fun isBigPacketJobEnabled() = on("big_packet_job_enable")
    fun isManualJobEnabled() = on("manual_job_enable")
    fun isCpuRecordEnabled() = on("cpu_record_enable")
    fun isSignalRecordEnabled() = on("signal_record_enable")
    fun isTrafficRecordEnabled() = on("traffic_record_enable")
    fun isFrameRecordEnabled() = on("frame_record_enable")
}
