/*
 * Coroutine exception handlers that log a failed job's throwable with Timber under the tag
 * {gsdk_udp`}` and again through DebugLog, then return, so the exception goes no further. The
 * three subclasses differ only in the job name written into the message.
 */
package com.bytedance.ttgame.module.geas

import gsdk.impl.geas.DEFAULT.DebugLog
import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Logs what ends a probing job, so that a failed job does not crash the game. */
internal abstract class JobErrorHandler(key: CoroutineContext.Key<*>, private val job: String) :
    AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    /**
     * For example, BigPacketErrorHandler logs "big packet job failed" followed by the exception.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        Timber.tag("{gsdk_udp}").e(exception, "%s job failed", job)
        DebugLog.log("$job job failed: $exception")
    }
}

/**
 * Each handler sits in a coroutine context under the key its creator passes, so that key decides
 * where the handler is found.
 */
internal class CommonErrorHandler(key: CoroutineContext.Key<*>) : JobErrorHandler(key, "common")

internal class BigPacketErrorHandler(key: CoroutineContext.Key<*>) : JobErrorHandler(key, "big packet")

internal class ManualErrorHandler(key: CoroutineContext.Key<*>) : JobErrorHandler(key, "manual")
