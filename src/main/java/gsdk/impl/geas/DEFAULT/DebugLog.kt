/*
 * Writes each message at debug level, with no level check of its own.
 */
package gsdk.impl.geas.DEFAULT

import android.util.Log

/** The probing module's trace in the device log, under the tag "{gsdk_udp}". */
object DebugLog {
    fun log(message: String) {
        Log.d("{gsdk_udp}", message)
    }
}
