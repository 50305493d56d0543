/*
 * Records channel steps in the SDK monitor. The helper builds the category JSON, and the logger
 * wraps status, category and metric into one record for the channel module's logger.
 */
package com.bytedance.ttgame.channel.commondep

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService
import org.json.JSONObject

/** Monitors a channel step: status -1 started, 0 success, 1 failure, with optional category and metric. */
interface IMonitorLogger {
    fun log(event: String, status: Int, category: JSONObject?, metric: JSONObject?)
}

/** Hands each step to the SDK monitor's logger of the channel module. */
class GsdkMonitorLogger : IMonitorLogger {
    override fun log(event: String, status: Int, category: JSONObject?, metric: JSONObject?) {
        // A null category or metric is left out of the record, because put with null removes the
        // key; status -1 alone gives {"status":-1}.
        val record = JSONObject().put("status", status).put("category", category).put("metric", metric)
        ModuleManager.getService(ISdkMonitorLogService::class.java)
            ?.newModuleLogger("gsdk_channel")?.i(event, record.toString())
    }
}

object MonitorLoggerHelper {
    /** A code or message, when given, goes in the category under KEY_CODE and KEY_MSG. */
    @JvmStatic
    @JvmOverloads
    fun monitorLog(logger: IMonitorLogger?, event: String, status: Int, code: Int? = null, msg: String? = null) {
        // Through JvmOverloads, Java can pass just logger, event and status, as pay does, which
        // leaves the category null.
        val category = if (code == null) null else JSONObject().put(MonitorConstants.KEY_CODE, code).put(MonitorConstants.KEY_MSG, msg)
        logger?.log(event, status, category, null)
    }
}
