/*
 * Measures UDP round-trip time and loss to a server and reports them as a log event. Each
 * sendPacket call builds a JSON probe with a sequence number and sends it on its own IO coroutine,
 * storing the send time in pendingSends. The startReceiving loop reads replies from the same
 * socket and stamps the receive time on the record with the matching seq. Calling close() after
 * probing closes the socket, zeroes replies slower than 2 s, and summarises the records for
 * sendLog.
 */
package gsdk.impl.geas.DEFAULT

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.main.internal.ICoreInternalService
import com.google.gson.Gson
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject
import timber.log.Timber
import kotlin.math.pow
import kotlin.math.sqrt

internal class UdpProber(
    private val scene: Int,
    private val strategy: Strategy2,
    private val speedSvr: Strategy, // server location and address
    private val battleTag : String,
    private val gameSvrIp : String,
    private val eventId: Long,
    private var extraParams: Map<String, Any?>?,
) {
    /**
     * Bound to any free local port and shared by all send tasks and the receive loop.
     */
    val socket = DatagramSocket()

    /**
     * Replies longer than 128 bytes are cut to fit on receipt, which can break the JSON so that
     * parseSeq returns -1.
     */
    private val receiveBuffer = ByteArray(128)// buffer for incoming replies

    /**
     * Keyed by seq and written from send and receive coroutines at once. A receive time of 0 means
     * no reply yet, and reusing a seq overwrites the earlier record.
     */
    val pendingSends = ConcurrentHashMap<Int, RttRecord>()

    fun sendPacket(address: String, port: Int, cmd: String, seq: Int) {
        val payload = JSONObject().apply {
            put("cmd", cmd)
            put("seq", seq)
            // Scene 2 pads each probe to test a larger packet size.
            if (scene == 2) {
                put("data", "0".repeat(strategy.sendPacketSize))
            }
        }
        val payloadString = payload.toString()
        // Each probe gets its own coroutine, so this returns before the datagram is sent, and the
        // record appears only when the task runs.
        CoroutineScope(Dispatchers.IO).launch(SendErrorHandler(this)) {
            SendPacketTask(address, payloadString, port, this@UdpProber, seq).runSend()
        }
    }

    fun startReceiving() {
        // Launch a coroutine task on the IO dispatcher
        CoroutineScope(Dispatchers.IO).launch(ReceiveErrorHandler(this)) {
            // Create a DatagramPacket to receive data into
            val packet = DatagramPacket(receiveBuffer, receiveBuffer.size)

            // Continue receiving data as long as the coroutine is active
            while (isActive) {
                // Receive data from the socket
                socket.receive(packet)

                // Convert received data to a string message
                val message = String(packet.data, packet.offset, packet.length)

                // Match the reply to its pending send by sequence number
                val seq = parseSeq(message)
                // For JSON without a seq field, parseSeq gives 0, not -1. A second reply with the
                // same seq overwrites the first receive time.
                if(seq != -1 && pendingSends.containsKey(seq)) {
                    pendingSends[seq]?.receiveTime = System.currentTimeMillis()
                }else{
                    Timber.tag("{gsdk_udp}").w("{gsdk_udp}", "seq is -1:${seq == -1},${pendingSends} not contains $seq")
                    DebugLog.log("seq is -1:${seq == -1},${pendingSends} not contains $seq")
                }

                // Log the received message
                Timber.tag("{gsdk_udp}").d("$label:receive<--- $message")
                DebugLog.log("$label:receive<--- $message")
            }
            // Reached only when the loop ends because the coroutine is inactive. An exception from
            // receive, such as the one a closed socket raises, skips these lines.
            Timber.tag("{gsdk_udp}").i("{gsdk_udp}","$label quit receive thread......")
            DebugLog.log("$label quit receive thread......")
        }
    }

    private fun parseSeq(message: String): Int {
        var seq = -1
        try {
            seq = JSONObject(message).optInt("seq")
        } catch (e: Exception) {
            // unparsable messages keep seq -1
        }
        return seq
    }

    fun close() {
        Timber.tag("{gsdk_udp}").i("$label socket close.")
        DebugLog.log("$label socket close.")
        // Closing first makes a blocked receive throw, so no receive times change while the
        // records are summarised.
        socket.close()
        Timber.tag("{gsdk_udp}").i(pendingSends.toString())
        val deltas: List<Long> =
            pendingSends.entries.map { it.value.receiveTime - it.value.sendTime }
        Timber.tag("{gsdk_udp}").i("$label time delta $deltas")
        DebugLog.log("$label time delta" + deltas)

        pendingSends.entries.forEach {
            // 超过2s 的记录为超时
            if (it.value.receiveTime - it.value.sendTime > 2000L) {
                Timber.tag("{gsdk_udp}")
                    .w("$label delay ${it.key}:${it.value.sendTime}---${it.value.receiveTime} more than 2s")
                DebugLog.log("$label delay ${it.key}:${it.value.sendTime}---${it.value.receiveTime} more than 2s")
                // Zeroing makes the slow reply count as lost and drops it from the RTT statistics.
                it.value.receiveTime = 0L
            }
        }
        reportRttStats()
    }

    private fun reportRttStats() {
        val sendCount = pendingSends.size
        if (sendCount == 0) return
        // Lost means the receive time is not after the send time, which covers both unanswered and
        // zeroed probes; for example, 2 of 10 gives lost 0.2.
        val lostCount = pendingSends.asSequence().count { it.value.receiveTime <= it.value.sendTime }
        val lost: Double = (lostCount * 1.0) / sendCount

        val rtts =
            pendingSends.asSequence().filter(PendingEntryFilter).map(DeltaMapper)

        // rtts is lazy and is re-read from the map by each of count, min, max, average and
        // computeStdDev. With no answered probe, the other fields keep their zero defaults.
        if (rtts.count() == 0) {
            reportSummary(lost)
            return
        }
        reportSummary(
            lost,
            rtts.minOrNull(),
            rtts.maxOrNull(),
            rtts.average(),
            computeStdDev(rtts)
        )
    }

    private fun computeStdDev(rtts: Sequence<Long>): Double {
        val average = rtts.average()
        var sum = 0.0
        var n = 0
        for (item in rtts) {
            sum += (item - average).pow(2.0)
            n++
            if (sum < 0) {
                Timber.tag("{gsdk_udp}").w("$label sum overflow!!!!!!!")
                DebugLog.log("$label sum overflow!!!!!!!")
                return -1.0
            }
        }
        if (n == 0) return -1.0

        // This is the population deviation: RTTs 10 and 20 give mean 15 and a squared sum of 50,
        // and sqrt(50 / 2) = 5.
        return sqrt(sum / n)
    }

    private fun reportSummary(
        lost: Double,
        min: Long? = 0L,
        max: Long? = 0L,
        average: Double = 0.0,
        stdRtt: Double = 0.0
    ) {
        val log = JSONObject().apply {
            put("strategy_id", strategy.id)
            put("ip", speedSvr.ip)
            put("port", speedSvr.port)
            put("region_id", speedSvr.regionId)
            put("lost", lost)
            put("min", min)
            put("max", max)
            put("average", average)
            put("std_rtt", stdRtt)
            put("battle_id",battleTag)
            put("game_svr_ip",gameSvrIp)
            // The score falls with loss and with mean RTT at 1 point per 10 ms, reaching 0 from
            // 1000 ms. For example, lost 0.1 with average 200 gives 0.9 * 80 = 72.
            put("score",(1-lost)*(100- Math.min(100.0,average/10)))
            if(scene == 2){
                put("packet_size",strategy.sendPacketSize)
            }
            if (PerfFlags.isCpuModeEnabled()) {
                put("cpu_mode", CpuInfo.getCpuMode())
            }
            if (PerfFlags.isSignalEnabled()) {
                put("dBm", PerfSampler.getSignalLevelsJson())
            }
            if (PerfFlags.isCpuUsageEnabled()) {
                put("cpu_usage", PerfSampler.getCpuUsagesJson())
            }
            if (PerfFlags.isGpuModeEnabled()) {
                put("gpu_mode", PerfSampler.getGpuModel())
            }
            if (PerfFlags.isNetPacketsEnabled()) {
                put("net_packets", PerfSampler.getTrafficJson())
            }
            if (PerfFlags.isFpsEnabled()) {
                put("fps", PerfSampler.getFrameCountsJson())
            }
            // extraParams goes in as one Gson-encoded string, not as a nested object.
            extraParams?.let { param ->
                val extraString = Gson().toJson(param)
                Timber.tag("{gsdk_udp}").d("extraString: $extraString")
                put("extraParams", extraString)
            }
            if(eventId != 0L){
                put("eid",eventId)
            }
        }
        PerfSampler.trimSamples()
        Timber.tag("{gsdk_udp}").i("$label sendLog:$log")
        DebugLog.log("$label sendLog:$log")

        val coreInternalService =
            ModuleManager.getService(ICoreInternalService::class.java)!!
        coreInternalService.sendLog("udp", log)
    }

    /**
     * Uses the identity hash, so each prober instance gets its own tag in the logs.
     */
    val label: String
        get() {
            return "UDP@${this.hashCode()}"
        }
}
