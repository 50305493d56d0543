/*
 * Null-tolerant helpers: a scoped call with a fallback, and number parsing that yields null
 * instead of throwing.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

inline fun <T, R> T?.invokeSafe(nonNullRunnable: T.() -> R?, noinline nullRunnable: (() -> Unit)? = null): R? {
    if (this != null) {
        val result = nonNullRunnable.invoke(this)
        if (result != null) {
            return result
        }
    }
    // Reached when the receiver is null or the block returned null, so the fallback runs in both
    // cases.
    if (nullRunnable != null) {
        nullRunnable?.invoke()
    }
    return null
}

fun String.safeToLong(): Long? {
    return try {
        toLong()
    } catch (t: NumberFormatException) {
        null
    }
}

fun String.safeToInt(): Int? {
    return try {
        toInt()
    } catch (t: NumberFormatException) {
        null
    }
}
