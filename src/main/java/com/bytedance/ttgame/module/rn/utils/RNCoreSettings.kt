/*
 * Reads feature switches from a JSON string stored under the "gsdk_rn_core" key in the cache
 * service. The string is re-read and re-parsed on every access, so a missing service, an empty
 * string or an absent key all fall back to the caller's default.
 */
package com.bytedance.ttgame.module.rn.utils

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService

import org.json.JSONObject

object RNCoreSettings {

    private const val SETTINGS_NAME = "gsdk_rn_core"


    fun isAtLeastMemoryStrategyEnable() = opt(settings, "enable_at_least_memory_strategy", false)


    /**
     * rn core 的 settings
     */
    private val settings: JSONObject?
        get() {
            val cacheService = ModuleManager.getService(ICacheService::class.java)
            return cacheService ?.let {
                val value = it.optString(SETTINGS_NAME, "").ifEmpty {
                    null
                }
                value ?.let { JSONObject(it) }
            }
        }

    @Suppress("UNCHECKED_CAST")
    private fun <R> opt(json: JSONObject?, name: String?, default: R): R {
        return json?.let { name?.let { name -> json.opt(name) as R? } } ?: default
    }

}
