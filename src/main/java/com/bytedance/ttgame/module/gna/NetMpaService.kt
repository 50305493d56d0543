/*
 * Exposes the INetMpaService operations by forwarding each one to the shared TTNetMpaService
 * instance, with an onApiEnter report to a per-instance ModuleApiMonitor before the call and an
 * onApiExit report after it. Both reports for a method carry the same module tag, interface name,
 * class name, method name, parameter type names and return type, so the two halves describe one
 * signature. Callback overloads wrap the caller's interface in a lambda that relays the results
 * unchanged. onApiExit runs as soon as the forwarded call returns, whenever the wrapped callback
 * fires. If a forwarded call throws, onApiExit is not reached, since there is no try/finally.
 */
package com.bytedance.ttgame.module.gna

import com.bytedance.gsdk.ttnet.mpa.TTNetMpaService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.gna.api.INetMpaService

class NetMpaService : INetMpaService {
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    /**
     * This overload gives the caller no result; use the callback overload to learn whether init
     * succeeded.
     */
    override fun initMpaService() {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "initMpaService",
            arrayOf(),
            "void"
        )
        // The singleton is looked up on every call rather than cached, so each method always
        // reaches the current shared instance.
        TTNetMpaService.getInstance().init()
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "initMpaService",
            arrayOf(),
            "void"
        )
    }

    override fun initMpaService(callback: INetMpaService.INetMpaCallback) {
        // The \$ is escaped so the string holds the JVM binary name INetMpaService$INetMpaCallback
        // instead of starting a Kotlin string template.
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "initMpaService",
            arrayOf("com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"),
            "void"
        )
        // The lambda adapts the caller's interface to the library's callback and passes success
        // and message through untouched.
        TTNetMpaService.getInstance().init { success, message ->
            callback.onFinish(success, message)
        }
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "initMpaService",
            arrayOf("com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"),
            "void"
        )
    }

    /**
     * Each callback may be null; a null one turns its relay into a no-op through ?., but all three
     * lambdas are still registered.
     */
    override fun registerCallbacks(
        initCallback: INetMpaService.INetMpaCallback?,
        setAddressCallback: INetMpaService.INetMpaSetAddrCallback?,
        stopCallback: INetMpaService.INetMpaCallback?
    ) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "registerCallbacks",
            arrayOf(
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaSetAddrCallback",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"
            ),
            "void"
        )
        // Arguments are positional: init relay first, address relay second with its extra
        // errorMsg, stop relay third; swapping them would route results to the wrong listener.
        TTNetMpaService.getInstance().registerCallbacks(
            { success, message ->
                initCallback?.onFinish(success, message)
            },
            { success, message, errorMsg ->
                setAddressCallback?.onFinish(success, message, errorMsg)
            },
            { success, message ->
                stopCallback?.onFinish(success, message)
            }
        )
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "registerCallbacks",
            arrayOf(
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaSetAddrCallback",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"
            ),
            "void"
        )
    }

    /**
     * The parameter list is reported as java.util.List because Kotlin's MutableList erases to that
     * JVM type.
     */
    override fun setAccAddress(address: MutableList<String>, context: String?, append: Boolean) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "setAccAddress",
            arrayOf("java.util.List", "java.lang.String", "boolean"),
            "void"
        )
        // The list object, context and append flag go through as given, with no copying or checks
        // here.
        TTNetMpaService.getInstance().setAccAddress(address, context, append)
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "setAccAddress",
            arrayOf("java.util.List", "java.lang.String", "boolean"),
            "void"
        )
    }

    /**
     * Unlike the other setAccAddress overload, this one takes no append flag and reports the
     * outcome through a three-argument callback.
     */
    override fun setAccAddress(
        address: MutableList<String>,
        context: String?,
        callback: INetMpaService.INetMpaSetAddrCallback
    ) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "setAccAddress",
            arrayOf(
                "java.util.List",
                "java.lang.String",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaSetAddrCallback"
            ),
            "void"
        )
        // The relay forwards success, message and errorMsg in the same order the library supplies
        // them.
        TTNetMpaService.getInstance()
            .setAccAddress(address, context, {success, message, errorMsg ->
                callback.onFinish(success, message, errorMsg)
            })
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "setAccAddress",
            arrayOf(
                "java.util.List",
                "java.lang.String",
                "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaSetAddrCallback"
            ),
            "void"
        )
    }

    /**
     * beginLog is nullable and is passed on as is; any null handling belongs to TTNetMpaService.
     */
    override fun start(beginLog: String?) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "start",
            arrayOf("java.lang.String"),
            "void"
        )
        TTNetMpaService.getInstance().start(beginLog)
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "start",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * Fire-and-forget stop; the overload below is the one that reports the stop result.
     */
    override fun stop(endLog: String?) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "stop",
            arrayOf("java.lang.String"),
            "void"
        )
        TTNetMpaService.getInstance().stop(endLog)
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "stop",
            arrayOf("java.lang.String"),
            "void"
        )
    }

    /**
     * The parameter type list names both the String and the nested callback type, matching this
     * two-argument overload rather than the one-argument stop.
     */
    override fun stop(endLog: String?, callback: INetMpaService.INetMpaCallback) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "stop",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"),
            "void"
        )
        // The trailing lambda becomes the library's stop callback and relays success and message
        // to the caller's interface.
        TTNetMpaService.getInstance().stop(endLog) { success, message ->
            callback.onFinish(success, message)
        }
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "stop",
            arrayOf("java.lang.String", "com.bytedance.ttgame.module.gna.api.INetMpaService\$INetMpaCallback"),
            "void"
        )
    }

    /**
     * The same method serves both directions: true enables the feature and false disables it, each
     * reported with the single "boolean" parameter type.
     */
    override fun enableWiseMultiPath(enable: Boolean) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "enableWiseMultiPath",
            arrayOf("boolean"),
            "void"
        )
        TTNetMpaService.getInstance().enableWiseMultiPath(enable)
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "enableWiseMultiPath",
            arrayOf("boolean"),
            "void"
        )
    }

    /**
     * userLog is nullable and goes to the shared instance unchanged, with no result returned or
     * reported.
     */
    override fun reportUserLog(userLog: String?) {
        moduleApiMonitor.onApiEnter(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "reportUserLog",
            arrayOf("java.lang.String"),
            "void"
        )
        TTNetMpaService.getInstance().reportUserLog(userLog)
        moduleApiMonitor.onApiExit(
            "gna:impl:DEFAULT",
            "com.bytedance.ttgame.module.gna.api.INetMpaService",
            "com.bytedance.ttgame.module.gna.NetMpaService",
            "reportUserLog",
            arrayOf("java.lang.String"),
            "void"
        )
    }
}
