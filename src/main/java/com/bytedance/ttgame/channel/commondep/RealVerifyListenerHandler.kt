/*
 * Serves as the handler of a dynamic proxy for the real-name listener. It logs each call's name
 * and arguments and answers every call with null.
 */
package com.bytedance.ttgame.channel.commondep

import android.util.Log
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** Answers the SDK's real-name listener: the result is logged; every listener method returns nothing. */
class RealVerifyListenerHandler : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        Log.d("gsdk_common_dep", "IsVerifyV2 result: ${method.name} ${args?.joinToString()}")
        return null
    }
}
