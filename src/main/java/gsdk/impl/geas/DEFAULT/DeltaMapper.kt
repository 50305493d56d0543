/*
 * Maps a sequence-number entry to its round-trip delta, which is the receive time minus the send
 * time.
 */
package gsdk.impl.geas.DEFAULT

internal object DeltaMapper: (Map.Entry<Int, RttRecord>) -> Long {
    override fun invoke(entry: Map.Entry<Int, RttRecord>): Long {
        return getDelta(entry)
    }

    fun getDelta(entry: Map.Entry<Int, RttRecord>): Long {
        return entry.value.receiveTime - entry.value.sendTime
    }
}
