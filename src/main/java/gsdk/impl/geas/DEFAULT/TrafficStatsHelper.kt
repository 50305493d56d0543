/*
 * Keeps one running total of the bytes the app has received plus sent, and returns how much that
 * total grew since the previous call.
 */
package gsdk.impl.geas.DEFAULT

import android.content.Context
import android.net.TrafficStats

/**
 * Bytes this app received and sent in a sampling window, as the difference between the app's
 * counters at the window's end (now) and at the previous sample; the first sample gives 0.
 */
internal object TrafficStatsHelper {
    private var lastBytes = -1L

    @Synchronized
    fun getTrafficBytes(context: Context, startMs: Long, endMs: Long): Long {
        val uid = context.applicationInfo.uid
        val rx = TrafficStats.getUidRxBytes(uid)
        val tx = TrafficStats.getUidTxBytes(uid)
        // A negative counter means the platform gives no figure; the call then returns 0 and keeps
        // the old baseline.
        if (rx < 0 || tx < 0) return 0
        // Example: totals of 5000 and then 7500 give 2500. The first call only sets the baseline.
        val bytes = if (lastBytes < 0) 0 else rx + tx - lastBytes
        lastBytes = rx + tx
        return bytes
    }
}
