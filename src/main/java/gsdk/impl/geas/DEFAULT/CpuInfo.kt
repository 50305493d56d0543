/*
 * Reads /proc/cpuinfo on the first call, takes the value of the first Hardware or model name line,
 * and caches it. If the read fails or the value is empty, it falls back to Build.HARDWARE, which
 * is cached the same way.
 */
package gsdk.impl.geas.DEFAULT

import android.os.Build
import java.io.File

/** The CPU's model, from /proc/cpuinfo ("Hardware" or "model name"), else the board's hardware name. */
internal object CpuInfo {
    private var cpuMode: String? = null

    fun getCpuMode(): String {
        cpuMode?.let { return it }
        val line = try {
            File("/proc/cpuinfo").readLines().firstOrNull { it.startsWith("Hardware") || it.startsWith("model name") }
        } catch (e: Exception) {
            null
        }
        // Example: the line "Hardware : abc" gives "abc"; "Hardware :" gives an empty value, so
        // Build.HARDWARE is used.
        val mode = line?.substringAfter(':')?.trim()?.takeIf { it.isNotEmpty() } ?: Build.HARDWARE
        cpuMode = mode
        return mode
    }
}
