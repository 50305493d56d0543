/*
 * Runs periodic UDP probes against speed servers in three scenes: an automatic common job, an
 * automatic big-packet job, and a manual job that the game starts with a server address and tag.
 * Each job fetches a strategy from the remote config API, derives sampler window sizes from its
 * intervals, then on every tick sends one probe round per speed server while the strategy's time
 * window holds and the matching switch is on. A once-per-second monitor coroutine records or
 * clears CPU, signal, traffic and frame samples, using interval fields that every job overwrites.
 * onInit must run in the main process to start the automatic jobs, and the public API methods do
 * nothing until the boot manager reports the module initialised.
 */
package com.bytedance.ttgame.module.geas

import android.content.Context
import com.bytedance.ttgame.library.boot_manager.BootManager
import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.cache.ICacheService
import com.bytedance.ttgame.main.internal.net.IRetrofitService
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor
import com.bytedance.ttgame.module.geas.api.IGeasService
import com.bytedance.ttgame.sdk.module.utils.ProcessUtils
import gsdk.impl.geas.DEFAULT.DebugLog
import gsdk.impl.geas.DEFAULT.GeasApi
import gsdk.impl.geas.DEFAULT.GeasSwitch
import gsdk.impl.geas.DEFAULT.GeasUrl
import gsdk.impl.geas.DEFAULT.PerfSampler
import gsdk.impl.geas.DEFAULT.Strategy
import gsdk.impl.geas.DEFAULT.Strategy2
import gsdk.impl.geas.DEFAULT.StrategyData
import gsdk.impl.geas.DEFAULT.UdpProber
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ticker
import timber.log.Timber

/**
 * The jobs run on Dispatchers.Default and write the shared interval fields without locking. Only
 * startMonitor is synchronized.
 */
class GeasService : IGeasService {
    private val baseUrl: String = GeasUrl.baseUrl()
    /**
     * Each startManually call replaces this handle after cancelling the previous manual job, so at
     * most one manual job is tracked.
     */
    private var mJobManually: Job? = null
    private var mJobAutoCommon: Job? = null
    private var mJobAutoBigPacket: Job? = null
    /**
     * The monitor is launched as a child of whichever job first calls startMonitor, so it is
     * cancelled together with that job. That parent job also stays active for as long as the
     * monitor loops.
     */
    private var monitorJob: Job? = null
    /**
     * Seconds, from the strategy's millisecond interval by integer division: 5000 gives 5, but 500
     * gives 0, and 0 turns that kind of sampling off in the monitor. Every job that fetches config
     * overwrites it, so the last writer wins.
     */
    private var systemInfoInterval = 0
    private var fpsInterval = 0
    /**
     * Each round reads this when it builds its probers, so a later setExtraParams applies from the
     * next round onward.
     */
    private var extraInfo: Map<String, Any>? = null
    @JvmField
    val moduleApiMonitor = ModuleApiMonitor()
    private var initialized: Boolean = false

    /**
     * Runs once per instance and only in the main process. It registers the settings listener and
     * the sampler's signal listener, then starts both automatic jobs, each of which fetches its
     * own config.
     */
    fun onInit(context: Context?) {
        if (!ProcessUtils.isInMainProcess(context) || initialized) {
            return;
        }
        initialized = true
        Timber.tag(TAG).i("onInit")
        fetchSettings(context)
        PerfSampler.registerSignalListener()
        if (mJobAutoCommon?.isActive == true) {
            mJobAutoCommon?.cancel()
        }
        if (mJobAutoBigPacket?.isActive == true) {
            mJobAutoBigPacket?.cancel()
        }
        Timber.tag(TAG).i("GPU_MODE: ${PerfSampler.getGpuModel()}")

        startCommonAutoJob()
        startBigPacketAutoJob()
    }

    /**
     * Big-packet scene 2. It follows the common job's flow, and it also stops when the strategy's
     * sendPacketSize is not positive.
     */
    private fun startBigPacketAutoJob() {
        mJobAutoBigPacket = CoroutineScope(Dispatchers.Default).launch(
            BigPacketErrorHandler(CoroutineExceptionHandler.Key)
        ) {

            Timber.tag(TAG).i("start BigPacket fetchConfig")
            DebugLog.log("start BigPacket fetchConfig")
            // A null config ends the job before any sampling or probing.
            val strategyData = fetchConfig(2) ?: return@launch
            systemInfoInterval = strategyData.strategy.systemInfoInterval / 1000
            fpsInterval = strategyData.strategy.fpsInterval / 1000
            if (strategyData.strategy.systemInfoInterval != 0) {
                // The window holds one minute of samples: a 5000 ms interval gives 60000 / 5000 =
                // 12. The zero check avoids division by zero.
                PerfSampler.setSystemInfoWindowSize((60 * 1000 / strategyData.strategy.systemInfoInterval).toInt())
            }
            if (strategyData.strategy.fpsInterval != 0) {
                PerfSampler.setFrameWindowSize((60 * 1000 / strategyData.strategy.fpsInterval).toInt())
            }
            Timber.tag(TAG).i("BigPacket strategyData:$strategyData")
            DebugLog.log("BigPacket strategyData:$strategyData")
            startMonitor(this, strategyData.strategy)
            // first tick fires immediately
            val ticker = ticker(strategyData.strategy.testInterval, 0)
            if (ticker.isClosedForReceive) return@launch
            ticker.receive()
            while (true) {
                // Validity is checked again on every round, so the job ends on its own once now
                // passes endTimestamp.
                if (validConfig(strategyData.strategy).not()) {
                    Timber.tag(TAG).i("BigPacket Config is not valid")
                    DebugLog.log("BigPacket Config is not valid")
                    ticker.cancel()
                    return@launch
                }
                if (GeasSwitch.isBigPacketJobEnabled().not()) return@launch
                if (strategyData.strategy.sendPacketSize <= 0) return@launch
                // start only launches the send coroutine and returns, so rounds overlap whenever
                // testInterval is shorter than sendCount × sendInterval + waitTime.
                for (i in strategyData.speedSvrList.indices) {
                    start(
                        this, scene = 2, strategy2 = strategyData.strategy,
                        strategy = strategyData.speedSvrList[i], extraInfo = extraInfo
                    )
                }
                if (ticker.isClosedForReceive) return@launch
                ticker.receive()
            }


        }
    }

    /**
     * Common scene 0. Its config is fetched with the "common" scene name and an empty address.
     */
    private fun startCommonAutoJob() {
        mJobAutoCommon = CoroutineScope(Dispatchers.Default).launch(
            CommonErrorHandler(CoroutineExceptionHandler.Key)
        ) {

            Timber.tag(TAG).i("start common fetchConfig")
            DebugLog.log("start common fetchConfig")
            val strategyData = fetchConfig(0) ?: return@launch
            systemInfoInterval = strategyData.strategy.systemInfoInterval / 1000
            fpsInterval = strategyData.strategy.fpsInterval / 1000
            if (strategyData.strategy.systemInfoInterval != 0) {
                PerfSampler.setSystemInfoWindowSize((60 * 1000 / strategyData.strategy.systemInfoInterval).toInt())
            }
            if (strategyData.strategy.fpsInterval != 0) {
                PerfSampler.setFrameWindowSize((60 * 1000 / strategyData.strategy.fpsInterval).toInt())
            }
            Timber.tag(TAG).i("strategyData:$strategyData")
            DebugLog.log("strategyData:$strategyData")
            startMonitor(this, strategyData.strategy)
            // first tick fires immediately
            val ticker = ticker(strategyData.strategy.testInterval, 0)
            if (ticker.isClosedForReceive) return@launch
            ticker.receive()
            while (true) {
                if (validConfig(strategyData.strategy).not()) {
                    Timber.tag(TAG).i("Config is not valid")
                    DebugLog.log("Config is not valid")
                    ticker.cancel()
                    return@launch
                }
                if (GeasSwitch.isCommonJobEnabled().not()) return@launch
                for (i in strategyData.speedSvrList.indices) {
                    start(
                        this, scene = 0, strategy2 = strategyData.strategy,
                        strategy = strategyData.speedSvrList[i], extraInfo = extraInfo
                    )
                }
                if (ticker.isClosedForReceive) return@launch
                ticker.receive()
            }


        }
    }

    /**
     * Only records API entry and exit. The real startup happens in onInit.
     */
    @Deprecated("280版本后不需要接入方手动调用")
    override fun init() {
        moduleApiMonitor.onApiEnter(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService",
            "init", arrayOf(), "void"
        )
        moduleApiMonitor.onApiExit(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService",
            "init", arrayOf(), "void"
        )
    }

    /**
     * Both automatic jobs can reach this concurrently, so the check and the launch are done under
     * the instance lock. The strategy2 captured here is the first caller's, and it alone supplies
     * the traffic interval from then on.
     */
    @Synchronized
    private fun startMonitor(scope: CoroutineScope, strategy2: Strategy2) {
        // One monitor feeds the sampler; the second auto job keeps the one that runs.
        if (monitorJob?.isActive == true) return
        monitorJob = scope.launch(Dispatchers.IO) {
            // Counts elapsed seconds. With systemInfoInterval 5, system samples are taken at
            // seconds 5, 10, 15 and so on.
            var count = 0
            // ticks once per second, starting immediately
            val ticker = ticker(1000, 0)
            if (ticker.isClosedForReceive) return@launch
            ticker.receive()
            while (true) {
                count++
                if (systemInfoInterval != 0 && count % systemInfoInterval == 0) {
                    if (GeasSwitch.isCpuRecordEnabled()) {
                        PerfSampler.recordCpuUsage()
                    } else {
                        PerfSampler.clearCpuUsages()
                    }
                    if (GeasSwitch.isSignalRecordEnabled()) {
                        PerfSampler.recordSignalLevel()
                    } else {
                        PerfSampler.clearSignalLevels()
                    }
                    if (GeasSwitch.isTrafficRecordEnabled()) {
                        PerfSampler.recordTraffic(strategy2.systemInfoInterval)
                    } else {
                        PerfSampler.clearTraffic()
                    }
                }

                if (fpsInterval != 0 && count % fpsInterval == 0) {
                    if (GeasSwitch.isFrameRecordEnabled()) {
                        PerfSampler.recordFrameCount()
                    } else {
                        PerfSampler.clearFrameCounts()
                    }
                }
                if (ticker.isClosedForReceive) return@launch
                ticker.receive()
            }
        }
    }


    /**
     * Needs the module to be booted, otherwise it only records entry and exit. The manual job
     * never calls startMonitor, so samples are taken only if an automatic job started the monitor.
     * The exit record follows the launch, not the end of the job.
     */
    override fun startManually(address: String, tag: String) {
        moduleApiMonitor.onApiEnter(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
            "com.bytedance.ttgame.module.geas.GeasService",
            "startManually", arrayOf("java.lang.String", "java.lang.String"), "void"
        )
        if (!BootManager.getInstance().isModuleInit(IGeasService::class.simpleName)) {
            moduleApiMonitor.onApiExit(
                API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
                "com.bytedance.ttgame.module.geas.GeasService",
                "startManually", arrayOf("java.lang.String", "java.lang.String"), "void"
            )
            return
        }
        // The previous manual job is cancelled before any argument checks, so even a call with a
        // blank address stops it.
        mJobManually?.cancel()
        mJobManually = CoroutineScope(Dispatchers.Default).launch(
            ManualErrorHandler(CoroutineExceptionHandler.Key)
        ) {
            Timber.tag(TAG).i("start game fetchConfig")
            DebugLog.log("start game fetchConfig")

            // Taken before the config fetch and passed to every prober this job creates.
            val startTime = System.currentTimeMillis()
            if (address.isBlank() || tag.isBlank()) {
                Timber.tag(TAG).e("address is null or tag is null")
                return@launch
            }
            // Scene 1 reaches the "game" branch in fetchConfig, and the address is sent along with
            // the request.
            val strategyData = fetchConfig(1, address) ?: return@launch
            systemInfoInterval = strategyData.strategy.systemInfoInterval / 1000
            fpsInterval = strategyData.strategy.fpsInterval / 1000

            if (strategyData.strategy.systemInfoInterval != 0) {
                PerfSampler.setSystemInfoWindowSize((60 * 1000 / strategyData.strategy.systemInfoInterval).toInt())
            }
            if (strategyData.strategy.fpsInterval != 0) {
                PerfSampler.setFrameWindowSize((60 * 1000 / strategyData.strategy.fpsInterval).toInt())
            }

            Timber.tag(TAG).i("strategyData:$strategyData")
            DebugLog.log("strategyData:$strategyData")

            // first tick fires immediately
            val ticker = ticker(strategyData.strategy.testInterval, 0)
            if (ticker.isClosedForReceive) return@launch
            ticker.receive()
            while (true) {
                if (validConfig(strategyData.strategy).not()) {
                    Timber.tag(TAG).i("Config is not valid")
                    DebugLog.log("Config is not valid")
                    ticker.cancel()
                    return@launch
                }
                if (GeasSwitch.isManualJobEnabled().not()) return@launch
                for (i in strategyData.speedSvrList.indices) {
                    start(
                        this,
                        scene = 1,
                        strategy2 = strategyData.strategy,
                        strategy = strategyData.speedSvrList[i],
                        tag,
                        address,
                        startTime,
                        extraInfo = extraInfo
                    )
                }
                if (ticker.isClosedForReceive) return@launch
                ticker.receive()
            }

        }
        moduleApiMonitor.onApiExit(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
            "com.bytedance.ttgame.module.geas.GeasService",
            "startManually", arrayOf("java.lang.String", "java.lang.String"), "void"
        )
    }

    /**
     * Cancelling the manual job also cancels its send coroutines, because they are its children.
     * Each one then closes its prober through its completion handler.
     */
    override fun endManually() {
        moduleApiMonitor.onApiEnter(API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService", "com.bytedance.ttgame.module.geas.GeasService",
                                    "endManually", arrayOf(), "void")
        if (!BootManager.getInstance().isModuleInit(IGeasService::class.simpleName)) {
            moduleApiMonitor.onApiExit(
                API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
                "com.bytedance.ttgame.module.geas.GeasService",
                "endManually", arrayOf(), "void"
            )
            return
        }
        mJobManually?.cancel()
        moduleApiMonitor.onApiExit(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
            "com.bytedance.ttgame.module.geas.GeasService",
            "endManually", arrayOf(), "void"
        )
    }

    /**
     * Calls made before the module has booted are dropped, not queued.
     */
    override fun setExtraParams(map: Map<String, Any>) {
        moduleApiMonitor.onApiEnter(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
            "com.bytedance.ttgame.module.geas.GeasService", "setExtraParams", arrayOf("java.util.Map"), "void"
        )
        if (BootManager.getInstance().isModuleInit(IGeasService::class.simpleName).not()) {
            moduleApiMonitor.onApiExit(
                API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
                "com.bytedance.ttgame.module.geas.GeasService", "setExtraParams", arrayOf("java.util.Map"), "void"
            )
            return
        }
        // Replaces any earlier map as a whole rather than merging with it.
        this.extraInfo = map
        moduleApiMonitor.onApiExit(
            API_MODULE, "com.bytedance.ttgame.module.geas.api.IGeasService",
            "com.bytedance.ttgame.module.geas.GeasService", "setExtraParams", arrayOf("java.util.Map"), "void"
        )
    }

    /**
     * Makes one prober per server and starts receiving before the first packet is sent. The send
     * loop is launched in the caller's scope, so cancelling the caller's job stops it.
     */
    private fun start(
            scope: CoroutineScope,
            scene: Int,
            strategy2: Strategy2,
            strategy: Strategy,
            battleTag: String = "",
            gameSvrIp: String = "",
            startTime: Long = 0,
            extraInfo: Map<String, Any>?
    ) {
        val udpProber = UdpProber(scene, strategy2, strategy, battleTag, gameSvrIp, startTime, extraInfo)
        Timber.tag(TAG).i("${udpProber.label}:startReceive, Scene: $scene")
        DebugLog.log("${udpProber.label}:startReceive, Scene: $scene")
        udpProber.startReceiving()
        Timber.tag(TAG).i("${udpProber.label}:startSend, Scene: $scene")
        DebugLog.log("${udpProber.label}:startSend, Scene: $scene")
        scope.launch {
            // A cancelled round (endManually, a new startManually) closes its socket and reports too.
            coroutineContext.job.invokeOnCompletion { if (it != null) udpProber.close() }
            // With sendInterval 100 and sendCount 10, packets go out at 0, 100, …, 900 ms, and the
            // loop index goes with each packet.
            val ticker = ticker(strategy2.sendInterval.toLong(), 0)
            for (i in 0 until strategy2.sendCount) {
                ticker.receive()
                Timber.tag(TAG).d("${udpProber.label}:send---> $i, Scene: $scene")
                DebugLog.log("${udpProber.label}:send---> $i, Scene: $scene")
                // A null cmd is sent as an empty string.
                udpProber.sendPacket(strategy.ip, strategy.port, strategy2.cmd ?: "", i)
            }
            ticker.cancel()
            // wait one period before closing the prober
            val ticker2 = ticker(strategy2.waitTime)
            ticker2.receive()
            ticker2.cancel()
            Timber.tag(TAG).i("${udpProber.label} endSend, Scene: $scene")
            DebugLog.log("${udpProber.label} endSend, Scene: $scene")
            udpProber.close()
        }
    }

    /**
     * Valid only when beginTimestamp ≤ now ≤ endTimestamp, with both ends inclusive, compared
     * against currentTimeMillis.
     */
    private fun validConfig(strategy: Strategy2): Boolean {
        val currentTime = System.currentTimeMillis()
        return if (currentTime < strategy.beginTimestamp.toLong() || currentTime > strategy.endTimestamp.toLong()) {
            false
        } else {
            true
        }
    }

    /**
     * Calls the blocking Retrofit execute on the IO dispatcher and builds a new Retrofit instance
     * on every call. Scene 0 maps to "common", 2 to "big_packet" and any other value to "game".
     * The !! throws when no retrofit service is registered, and the launching job's error handler
     * then receives the exception.
     */
    @Suppress("BlockingMethodInNonBlockingContext")
    private suspend fun fetchConfig(scene: Int, address: String = ""): StrategyData? =
            withContext(Dispatchers.IO) {
                val retrofitService = ModuleManager.getService(IRetrofitService::class.java)!!
                val geasApi = retrofitService.createNewRetrofit(baseUrl).create(GeasApi::class.java)
                val resp = when (scene) {
                    0 -> {
                        geasApi.getConfig("common", address).execute().body()
                    }
                    2 -> {
                        geasApi.getConfig("big_packet", address).execute().body()
                    }
                    else -> {
                        geasApi.getConfig("game", address).execute().body()
                    }
                }
                // The returned data can be null, and a null ends the calling job.
                DebugLog.log("Scene: $scene getConfig: code is ${resp.code},message is ${resp.message}")
                return@withContext resp.data
            }

    /**
     * Registers the settings listener for "gsdk_diagnosis_setting" only when both a context and
     * the cache service are present. Otherwise it is skipped without any log.
     */
    private fun fetchSettings(context: Context?) {
        if (context != null) {
            val cacheService = ModuleManager.getService(
                ICacheService::class.java
            )
            if (cacheService != null) {
                cacheService.addRemoteUpdateListener(
                    "gsdk_diagnosis_setting", SettingsListener()
                )
            }
        }
    }

    /**
     * TAG labels every Timber line here, and API_MODULE is passed on each monitor entry and exit
     * call.
     */
    companion object {
        private const val TAG = "{gsdk_udp}"
        private const val API_MODULE = "geas:impl:DEFAULT"
    }
}
