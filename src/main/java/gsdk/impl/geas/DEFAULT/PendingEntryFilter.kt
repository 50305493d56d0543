package gsdk.impl.geas.DEFAULT

internal object PendingEntryFilter : (Map.Entry<Int, RttRecord>) -> Boolean {
    override fun invoke(entry: Map.Entry<Int, RttRecord>): Boolean {
        return isPending(entry)
    }

    /**
     * Keeps only entries whose reply arrived and was not reset as timed out.
     */
    fun isPending(it: Map.Entry<Int, RttRecord>): Boolean {
        // A reply has arrived when the end timestamp is after the start timestamp.
        return it.value.receiveTime > it.value.sendTime
    }

}
