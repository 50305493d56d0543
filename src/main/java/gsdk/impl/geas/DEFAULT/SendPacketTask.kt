/*
 * Sends one UDP probe from the prober's shared socket after storing its send time under its
 * sequence number.
 */
package gsdk.impl.geas.DEFAULT

import java.net.DatagramPacket
import java.net.InetAddress

internal class SendPacketTask(
    private val address: String,
    private val payload: String,
    private val port: Int,
    private val prober: UdpProber,
    private val seq: Int,
) {
    suspend fun runSend() {
        // An unresolvable host throws here, before any pending record is stored.
        val addressInetAddress = InetAddress.getByName(address)
        val payloadByteArray = payload.toByteArray()
        val packet = DatagramPacket(payloadByteArray, payload.length, addressInetAddress, port)
        // Store the start time before sending data
        prober.pendingSends[seq] = RttRecord(System.currentTimeMillis(), 0L)
        prober.socket.send(packet)
    }
}
