package gsdk.impl.geas.DEFAULT

/** When a probe went out and when its answer came back (0 while none has). */
internal data class RttRecord(val sendTime: Long, var receiveTime: Long)
