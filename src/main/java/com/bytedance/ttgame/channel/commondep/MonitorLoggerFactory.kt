/*
 * Creates IMonitorLogger instances; every type value, TYPE_GSDK or any other, returns a new
 * GsdkMonitorLogger.
 */
package com.bytedance.ttgame.channel.commondep

object MonitorLoggerFactory {

    fun newMonitorLogger(type: Int): IMonitorLogger {

        return when(type) {
            TYPE_GSDK -> GsdkMonitorLogger()
            else -> GsdkMonitorLogger()
        }
    }

    const val TYPE_GSDK = 1
}
