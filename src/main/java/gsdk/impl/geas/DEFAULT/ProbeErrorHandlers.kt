/*
 * Two coroutine exception handlers, each tied to one prober. Each records an uncaught coroutine
 * failure with the prober's label, both through Timber and in the device log. Neither rethrows the
 * failure nor touches the prober's state.
 */
package gsdk.impl.geas.DEFAULT

import kotlinx.coroutines.CoroutineExceptionHandler
import timber.log.Timber
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** A send that fails leaves its probe unanswered, so the report counts it lost. */
internal class SendErrorHandler(private val prober: UdpProber) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logged at warning level because a failed send is unexpected.
        Timber.tag("{gsdk_udp}").w("%s send failed: %s", prober.label, exception)
        DebugLog.log("${prober.label} send failed: $exception")
    }
}

/** The receive loop ends here when the prober closes its socket. */
internal class ReceiveErrorHandler(private val prober: UdpProber) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Logged at info level, since closing the socket is the usual way this loop stops.
        Timber.tag("{gsdk_udp}").i("%s receive ended: %s", prober.label, exception)
        DebugLog.log("${prober.label} receive ended: $exception")
    }
}
