/*
 * Routes channel events to the core service's log. The factory hands out the logger, and the
 * helper builds each event's params.
 */
package com.bytedance.ttgame.channel.commondep

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import org.json.JSONObject

/** Sends a channel event to the SDK's data log. */
interface IDataLogger {
    fun log(event: String, params: JSONObject)
}

/** Through the core's event log (app log). */
class GsdkDataLogger : IDataLogger {
    override fun log(event: String, params: JSONObject) {
        // When no core service is registered, the event is dropped without notice.
        ModuleManager.getService(ICoreInternalService::class.java)?.sendLog(event, params)
    }
}

object DataLoggerFactory {
    /** Every type gives a GsdkDataLogger, as MonitorLoggerFactory does. */
    fun newDataLogger(type: Int): IDataLogger = GsdkDataLogger()
}

object DataLoggerHelper {
    @JvmStatic
    fun dataLog(logger: IDataLogger?, event: String) {
        logger?.log(event, JSONObject())
    }

    @JvmStatic
    fun dataLog(logger: IDataLogger?, event: String, code: Int, msg: String?) {
        // JSONObject.put with a null value removes the key, so a null msg sends only fail_code.
        logger?.log(event, JSONObject().put("fail_code", code).put("fail_msg", msg))
    }
}
