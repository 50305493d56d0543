/*
 * Puts the MelveRenMnaService singleton behind INetMnaService. Each call's entry and exit is
 * reported to a ModuleApiMonitor, with the module id, interface, implementation, method name,
 * parameter type names and return type. Results from the underlying service are forwarded to the
 * caller's INetMnaCallback.
 */
package com.bytedance.ttgame.module.gna

import com.bytedance.gsdk.melveren.mna.MelveRenMnaService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.gna.api.INetMnaService

class NetMnaService : INetMnaService {

    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()

    override fun isEnabled(): Boolean {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMnaService",
            "com.bytedance.ttgame.module.gna.NetMnaService",
            "isEnabled",
            arrayOf<String>(),
            "boolean"
        )

        // Using also reports the exit after the value is read but before it is returned, so the
        // enter and exit pair brackets the delegate call.
        return MelveRenMnaService.getInstance().isEnabled.also {
            moduleApiMonitor.onApiExit(
                "gna:impl:DEFAULT",
                "com.bytedance.ttgame.module.gna.api.INetMnaService",
                "com.bytedance.ttgame.module.gna.NetMnaService",
                "isEnabled",
                arrayOf<String>(),
                "boolean"
            )
        }
    }

    override fun start(
        aid: Int,
        credential: String?,
        targets: List<String>,
        duration: Long,
        type: Int,
        level: String?,
        callback: INetMnaService.INetMnaCallback
    ) {
        // The parameter type names mirror start's JVM signature, and the escaped dollar sign
        // yields the nested type name INetMnaService$INetMnaCallback.
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMnaService",
            "com.bytedance.ttgame.module.gna.NetMnaService",
            "start",
            arrayOf("int", "java.lang.String", "java.util.List", "long", "int", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMnaService\$INetMnaCallback"),
            "void"
        )

        // The lambda adapts the delegate's (Boolean, String?) completion to
        // INetMnaCallback.onFinished. The exit below is recorded as soon as start returns, not
        // when this callback runs.
        MelveRenMnaService.getInstance()
            .start(
                aid,
                credential,
                targets,
                duration,
                type,
                level
            ) { isSuccess: Boolean, extraMsg: String? ->
                callback.onFinished(
                    isSuccess,
                    extraMsg
                )
            }

        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMnaService",
            "com.bytedance.ttgame.module.gna.NetMnaService",
            "start",
            arrayOf("int", "java.lang.String", "java.util.List", "long", "int", "java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMnaService\$INetMnaCallback"),
            "void"
        )

    }

    override fun stop(callback: INetMnaService.INetMnaCallback) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMnaService",
            "com.bytedance.ttgame.module.gna.NetMnaService",
            "stop",
            arrayOf("com.bytedance.ttgame.module.gna.api.INetMnaService\$INetMnaCallback"),
            "void"
        )

        // As with start, the stop result reaches the caller only through the callback, and
        // onApiExit below marks the return of stop rather than its completion.
        MelveRenMnaService.getInstance()
            .stop { isSuccess: Boolean, extraMsg: String? ->
                callback.onFinished(
                    isSuccess,
                    extraMsg
                )
            }

        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMnaService",
            "com.bytedance.ttgame.module.gna.NetMnaService",
            "stop",
            arrayOf("com.bytedance.ttgame.module.gna.api.INetMnaService\$INetMnaCallback"),
            "void"
        )
    }
}
