/*
 * Collects device performance samples in a singleton: signal level, process CPU percentage,
 * network traffic per interval, and frames drawn per interval. Telephony callbacks keep a current
 * mobile signal level, and a main-thread Choreographer callback keeps incrementing a frame
 * counter. Each record* call turns one of these live values, or fresh /proc and /sys readings,
 * into one sample appended to its list. The get*Json methods return only the newest window of each
 * list, trimSamples shrinks lists that reach five windows, and clear* empties them.
 */
package gsdk.impl.geas.DEFAULT

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.telephony.PhoneStateListener
import android.telephony.SignalStrength
import android.telephony.TelephonyCallback
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.Choreographer
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.bytedance.ttgame.module.gpm.api.IGPMService
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.FileReader
import java.io.InputStreamReader
import java.io.RandomAccessFile
import org.json.JSONArray
import timber.log.Timber

object PerfSampler {
  /**
   * Cached readers for /proc/stat and this process's stat file, opened on the first
   * measureCpuUsage call and rewound with seek(0) on later calls instead of being reopened.
   */
  private var procStatFile: RandomAccessFile? = null
  private var appStatFile: RandomAccessFile? = null

  /**
   * Counters from the previous measureCpuUsage reading; null until the first call, which only
   * stores them and yields 0.
   */
  private var lastTotalCpuTime: Long? = null
  private var lastAppCpuTime: Long? = null

  /**
   * Latest mobile signal level written by the telephony listeners; -1 when the strength is missing
   * or GSM reports it as unknown, and 0 before any callback.
   */
  private var signalLevel: Int = 0
  /**
   * 0 means not yet counted; getCpuCoreCount fills and caches it.
   */
  private var cpuCoreCount: Int = 0

  /**
   * -1 means no frame has been counted yet, so recordFrameCount skips; the first Choreographer
   * frame brings it to 0 and each later frame adds 1.
   */
  private var frameCount: Int = -1
  /**
   * Number of newest entries returned by the signal, CPU and traffic JSON getters; frameWindowSize
   * plays the same role for frame counts.
   */
  private var systemInfoWindowSize = 12
  private var frameWindowSize = 60
  private var signalLevels = mutableListOf<Int>()

  private var cpuUsages = mutableListOf<Float>()
  private var trafficSamples = mutableListOf<Long>()
  private var frameCounts = mutableListOf<Int>()
  private var gpuModel: String = "UNKNOWN"
  fun setFrameCount(count: Int) {
    frameCount = count
  }

  fun getFrameCount() = frameCount

  fun registerSignalListener() {
    val apiService = ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService
    val telephonyManager = apiService.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
    // From API 31 the callback runs on the main executor; older versions use PhoneStateListener.
    // Both forward to updateSignalLevel, and each call registers one more listener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      telephonyManager.registerTelephonyCallback(
        apiService.getAppContext().getMainExecutor(),
        TelephonyCallbackImpl()
      )
    } else {
      @Suppress("DEPRECATION")
      telephonyManager.listen(PhoneStateListenerImpl(), PhoneStateListener.LISTEN_SIGNAL_STRENGTHS)
    }
  }

  /**
   * Any exception leaves signalLevel at its previous value.
   */
  private fun updateSignalLevel(signalStrength: SignalStrength?) {
    try {
      if (signalStrength == null) {
        signalLevel = -1
        return
      }

      signalLevel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // API 23 (M) 及以上直接获取
        signalStrength.level
      } else {
        // API 22 及以下，获取 GSM 原始信号强度
        @Suppress("DEPRECATION")
        val gsmSignalStrength = signalStrength.gsmSignalStrength
        // Int.MAX_VALUE marks an unknown GSM strength and maps to -1.
        if (gsmSignalStrength == Int.MAX_VALUE) {
          -1
        } else {
          val dbm = NetworkUtils2.asuToDbm(gsmSignalStrength)
          NetworkUtils2.rssiToLevel(dbm)
        }
      }
    } catch (e: Exception) {
      // 忽略异常
    }
  }

  private class TelephonyCallbackImpl : TelephonyCallback(), TelephonyCallback.SignalStrengthsListener {
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength) {
      updateSignalLevel(signalStrength)
    }
  }

  @Suppress("DEPRECATION")
  private class PhoneStateListenerImpl : PhoneStateListener() {
    @Deprecated("Deprecated in Java")
    override fun onSignalStrengthsChanged(signalStrength: SignalStrength?) {
      updateSignalLevel(signalStrength)
    }
  }

  /**
   * Posts to the main looper so the Choreographer is obtained on the main thread. The callback
   * re-posts itself on every frame, and nothing here removes it; calling this twice starts a
   * second chain, so each frame then adds 2.
   */
  fun startFrameCounting() {
    if (Looper.myLooper() == null) {
      Looper.prepare()
    }
    Handler(Looper.getMainLooper()).post {
      scheduleFrameCallback()
    }
  }

  private fun scheduleFrameCallback() {
    Choreographer.getInstance().postFrameCallback(object : Choreographer.FrameCallback {
      override fun doFrame(frameTimeNanos: Long) {
        frameCount++
        Choreographer.getInstance().postFrameCallback(this)
      }
    })
  }
  /**
   * Uses the Wi-Fi level from NetworkUtils2 while Wi-Fi is connected, otherwise the last mobile
   * level cached from the telephony listener.
   */
  fun recordSignalLevel() {
    val coreInternalService = ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService
    val context = coreInternalService.getAppContext().getApplicationContext()
    if (NetworkUtils2.isWifiConnected(context)) {
      // WiFi
      val signal = NetworkUtils2.getWifiSignalLevel()
      signalLevels.add(signal)
    } else {
      // 移动网络
      signalLevels.add(signalLevel)
    }
  }

  fun recordCpuUsage() {
    // From API 26 the process share is measured against cpufreq time_in_state totals; earlier
    // versions compare /proc/stat deltas between successive calls.
    val value = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      measureProcessCpuPercent()
    } else {
      measureCpuUsage()
    }
    cpuUsages.add(value)
  }
  /**
   * Takes two readings 360 ms apart, blocking the calling thread, and returns the process delta as
   * a percent of the summed per-core time_in_state delta. Example: process delta 9 and total delta
   * 300 give 3.0. A non-positive total delta, as when both core reads return -1, gives 0.
   */
  private fun measureProcessCpuPercent(): Float {
    val prevProcess = readProcessCpuTime()
    val prevTotal = readCpuTimeInStateTotal()

    try {
      Thread.sleep(360)
    } catch (e: InterruptedException) {
      Timber.tag("{gsdk_udp}").w(e.localizedMessage)
    }

    val currentProcess = readProcessCpuTime()
    val currentTotal = readCpuTimeInStateTotal()

    val processDelta = currentProcess - prevProcess
    val totalDelta = currentTotal - prevTotal

    return if (totalDelta > 0) {
      (processDelta / totalDelta.toFloat()) * 100
    } else {
      0f
    }
  }
  /**
   * Counts lines starting with processor in /proc/cpuinfo once; a count of 0 or a read failure
   * leaves the cache at 0, so the next call reads the file again.
   */
  @Synchronized
  private fun getCpuCoreCount(): Int {
    // 使用缓存保护中的值并保证多次核心数应该相同
    if (cpuCoreCount != 0) {
      return cpuCoreCount
    }
    try {
      val fileReader = FileReader("/proc/cpuinfo")
      @Suppress("UsePropertyAccessSyntax")
      val bufferedReader = BufferedReader(fileReader, 50)
      var cores = 0
      try {
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
          if (line?.length ?: 0 > 0 &&
            line?.startsWith("processor") == true
          ) {
            cores++
          }
        }
      } finally {
        bufferedReader.close()
      }
      cpuCoreCount = cores
    } catch (t: Throwable) {
      Timber.tag("{gsdk_udp}").w(t.localizedMessage)
    }

    return cpuCoreCount
  }
  /**
   * Sums utime, stime, cutime and cstime, the 14th to 17th space-separated fields of
   * /proc/<pid>/stat, in clock ticks; returns -1 if the file can't be read or parsed.
   */
  private fun readProcessCpuTime(): Long {
    val pid = Process.myPid()
    var processCpuTime: Long = -1
    var bufferedReader: BufferedReader? = null
    try {
      bufferedReader = BufferedReader(
        InputStreamReader(
          FileInputStream("/proc/$pid/stat")
        ), 1000
      )
      val procStat = bufferedReader.readLine().split(" ")

      val utime = procStat[13].toLong() // 用户态 CPU 时间
      val stime = procStat[14].toLong() // 内核态 CPU 时间
      val cutime = procStat[15].toLong() // 子进程用户态 CPU 时间
      val cstime = procStat[16].toLong() // 子进程内核态 CPU 时间

      processCpuTime = utime + stime + cutime + cstime
      bufferedReader.close()

    } catch (t: Throwable) {
      Timber.tag("{gsdk_udp}").w(t.localizedMessage)
    } finally {
      try {
        bufferedReader?.close()
      } catch (t: Throwable) {
        Timber.tag("{gsdk_udp}").w(t.localizedMessage)
      }
    }
    return processCpuTime
  }
  /**
   * Adds the time column of every cpuN time_in_state file for N below the core count. The sum
   * starts at -1, which cancels out in measureProcessCpuPercent's delta. An empty line ends a
   * file, lines without exactly two columns are skipped, and any read or parse error returns the
   * partial sum of the cores already read.
   */
  private fun readCpuTimeInStateTotal(): Long {
    val coreCount = getCpuCoreCount()
    if (coreCount <= 0) {
      return -1
    }
    var totalTimeInState: Long = -1
    for (i in 0 until coreCount) {
      var bufferedReader: BufferedReader? = null
      try {
        val timeInStateFile = "/sys/devices/system/cpu/cpu$i/cpufreq/stats/time_in_state"
        val fileReader = FileReader(timeInStateFile)
        @Suppress("UsePropertyAccessSyntax")
        bufferedReader = BufferedReader(fileReader, 50)
        var line: String?
        while (bufferedReader.readLine().also { line = it } != null) {
          if (line.isNullOrEmpty()) break
          val columns = line?.split("\\s+".toRegex()) ?: continue
          if (columns.size != 2) continue
          val time = columns[1].toLong()
          totalTimeInState += time
        }
        bufferedReader.close()
      } catch (t: Throwable) {
        // 关闭失败时记录关闭时的异常
        val error = try {
          bufferedReader?.close()
          t
        } catch (closeError: Throwable) {
          closeError
        }
        Timber.tag("{gsdk_udp}").w(error.localizedMessage)
        return totalTimeInState
      }
    }
    return totalTimeInState
  }

  /**
   * Stores the bytes TrafficStatsHelper reports for the window that ends now and starts intervalMs
   * earlier; intervalMs 5000 covers the last 5 seconds.
   */
  fun recordTraffic(intervalMs: Int) {
    val now = System.currentTimeMillis()
    val coreInternalService = ModuleManager.getService(ICoreInternalService::class.java) as ICoreInternalService
    val bytes = TrafficStatsHelper.getTrafficBytes(
      coreInternalService.getAppContext(),
      now - intervalMs,
      now
    )
    trafficSamples.add(bytes)
  }

  /**
   * Stores the frames counted since the previous call and resets the counter to 0, so each entry
   * is the frame count for one interval between calls.
   */
  fun recordFrameCount() {
    if (frameCount != -1) {
      frameCounts.add(frameCount)
      frameCount = 0
    }
  }
  /**
   * Percent of total CPU jiffies used by this process between two calls. Example: app time rising
   * by 20 while total rises by 400 gives 5.0. Errors are logged and return 0 without updating the
   * stored counters.
   */
  private fun measureCpuUsage(): Float {
    var usage = 0f
    try {
      if (procStatFile == null || appStatFile == null) {
        procStatFile = RandomAccessFile("/proc/stat", "r")
        appStatFile = RandomAccessFile("/proc/${Process.myPid()}/stat", "r")
      } else {
        procStatFile?.seek(0)
        appStatFile?.seek(0)
      }

      val statLine = procStatFile!!.readLine()
      val appStatLine = appStatFile!!.readLine()

      // The /proc/stat line starts with cpu followed by two spaces, so splitting on one space
      // leaves an empty token at index 1 and the user through softirq counters at indices 2 to 8.
      val tokens = statLine.split(" ")
      val appTokens = appStatLine.split(" ")

      val totalCpuTime = tokens[2].toLong() + tokens[3].toLong() + tokens[4].toLong() +
        tokens[5].toLong() + tokens[6].toLong() + tokens[7].toLong() + tokens[8].toLong()
      // Fields 13 and 14 of the process stat line are utime and stime; unlike readProcessCpuTime,
      // child times are not included.
      val appCpuTime = appTokens[13].toLong() + appTokens[14].toLong()

      if (lastTotalCpuTime == null && lastAppCpuTime == null) {
        lastTotalCpuTime = totalCpuTime
        lastAppCpuTime = appCpuTime
        return 0f
      }

      val cpuUsed = (appCpuTime - lastAppCpuTime!!).toFloat()
      val cpuTotalDelta = totalCpuTime - lastTotalCpuTime!!
      usage = (cpuUsed / cpuTotalDelta) * 100f

      lastTotalCpuTime = totalCpuTime
      lastAppCpuTime = appCpuTime
    } catch (e: Exception) {
      Timber.tag("{gsdk_udp}").w(e.localizedMessage)
      DebugLog.log("{gsdk_udp}:Caught ${e.localizedMessage}")
    }
    return usage
  }

  fun getSignalLevelsJson(): JSONArray {
    // Only the newest systemInfoWindowSize entries are returned. With 20 samples and a window of
    // 12, that is entries 8 to 19.
    return if (signalLevels.size > systemInfoWindowSize) {
      JSONArray(signalLevels.subList(signalLevels.size - systemInfoWindowSize, signalLevels.size))
    } else {
      JSONArray(signalLevels)
    }
  }

  fun getCpuUsagesJson(): JSONArray {
    return if (cpuUsages.size > systemInfoWindowSize) {
      JSONArray(cpuUsages.subList(cpuUsages.size - systemInfoWindowSize, cpuUsages.size))
    } else {
      JSONArray(cpuUsages)
    }
  }

  fun getTrafficJson(): JSONArray {
    return if (trafficSamples.size > systemInfoWindowSize) {
      JSONArray(trafficSamples.subList(trafficSamples.size - systemInfoWindowSize, trafficSamples.size))
    } else {
      JSONArray(trafficSamples)
    }
  }

  /**
   * Uses frameWindowSize rather than systemInfoWindowSize, so frame history can be longer than the
   * other series.
   */
  fun getFrameCountsJson(): JSONArray {
    return if (frameCounts.size > frameWindowSize) {
      JSONArray(frameCounts.subList(frameCounts.size - frameWindowSize, frameCounts.size))
    } else {
      JSONArray(frameCounts)
    }
  }

  fun clearSignalLevels() {
    if (signalLevels.size > 0) signalLevels.clear()
  }

  fun clearCpuUsages() {
    if (cpuUsages.size > 0) cpuUsages.clear()
  }

  fun clearTraffic() {
    if (trafficSamples.size > 0) trafficSamples.clear()
  }

  fun clearFrameCounts() {
    if (frameCounts.size > 0) frameCounts.clear()
  }

  /**
   * Once a list reaches five windows it is replaced by a new list holding only its newest window;
   * with a window of 12, a 60-entry list becomes its last 12 entries. Shorter lists are left
   * alone.
   */
  fun trimSamples() {
    if (signalLevels.size >= 5 * systemInfoWindowSize) {
      signalLevels = signalLevels.takeLast(systemInfoWindowSize).toMutableList()
    }
    if (cpuUsages.size >= 5 * systemInfoWindowSize) {
      cpuUsages = cpuUsages.takeLast(systemInfoWindowSize).toMutableList()
    }
    if (trafficSamples.size >= 5 * systemInfoWindowSize) {
      trafficSamples = trafficSamples.takeLast(systemInfoWindowSize).toMutableList()
    }
    if (frameCounts.size >= 5 * frameWindowSize) {
      frameCounts = frameCounts.takeLast(frameWindowSize).toMutableList()
    }
  }

  /**
   * Takes effect on the next JSON read or trim; samples already stored are kept.
   */
  fun setSystemInfoWindowSize(size: Int) {
    systemInfoWindowSize = size
  }

  fun setFrameWindowSize(size: Int) {
    frameWindowSize = size
  }

  /**
   * Caches the GPM service's model once it returns a non-empty string; while the value is still
   * UNKNOWN, each call asks the service again.
   */
  fun getGpuModel(): String {
    if ("UNKNOWN" == gpuModel) {
      val gpmService = ModuleManager.getService(IGPMService::class.java)
      gpmService?.let {
        val gpuModelTmp = gpmService.gpuModel
        if (!TextUtils.isEmpty(gpuModelTmp)) {
          gpuModel = gpuModelTmp
        }
      }
    }
    return gpuModel
  }
}
