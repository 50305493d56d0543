/*
 * Keeps two registries keyed by interface class, one for internal and one for public lookups, in
 * concurrent maps that can be read from any thread. The app context is set later and must be
 * assigned before it is read.
 */
package com.bytedance.ttgame.library.module_manager

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK's service registry. Internal callers get the raw implementation (boot tasks cast to it);
 * public callers get the api-monitored Proxy__ wrapper where one is registered.
 */
object ModuleManager {
    private val services = ConcurrentHashMap<Class<*>, Any>()
    private val publicServices = ConcurrentHashMap<Class<*>, Any>()

    lateinit var appContext: Context

    @JvmOverloads
    fun <T : Any> registerService(api: Class<T>, impl: T, publicImpl: T = impl) {
        services[api] = impl
        publicServices[api] = publicImpl
    }

    /**
     * An unregistered interface gives null, because Class.cast passes null through.
     */
    fun <T> getService(api: Class<T>): T? = api.cast(services[api])

    fun <T> getPublicService(api: Class<T>): T? = api.cast(publicServices[api])
}
