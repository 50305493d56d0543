/*
 * baseUrl reads ChannelConstants.GSDK_SERVER_URL on every call instead of keeping its own copy.
 */
package gsdk.impl.geas.DEFAULT

import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants

/** The probe strategy server: the SDK server. */
object GeasUrl {
    fun baseUrl(): String = ChannelConstants.GSDK_SERVER_URL
}
