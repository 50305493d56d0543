/*
 * Strategy settings that Gson fills from snake_case JSON keys. Every parameter has a default, so a
 * no-argument constructor exists and keys absent from the JSON keep these values. Timestamps
 * arrive as strings, and systemInfoInterval (5000) and fpsInterval (1000) are the only nonzero
 * numeric defaults.
 */
package gsdk.impl.geas.DEFAULT

import com.google.gson.annotations.SerializedName

/**
 * 策略控制
 */
data class Strategy2(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("begin_timestamp")
    val beginTimestamp: String = "0",
    @SerializedName("end_timestamp")
    val endTimestamp: String = "0",
    @SerializedName("cmd")
    val cmd: String? = "",
    @SerializedName("send_interval")
    val sendInterval: Int = 0,
    @SerializedName("send_count")
    val sendCount: Int = 0,
    @SerializedName("test_interval")
    val testInterval: Long = 0,
    @SerializedName("wait_time")
    val waitTime: Long = 0,
    @SerializedName("random_delay_time")
    val randomDelayTime: Int = 0,
    @SerializedName("system_info_interval")
    val systemInfoInterval: Int = 5000,
    @SerializedName("fps_interval")
    val fpsInterval: Int = 1000,
    @SerializedName("send_packet_size")
    val sendPacketSize: Int = 0,
) {
    /**
     * Lists every field in declaration order, labelled Strategy rather than with the class name.
     */
    override fun toString(): String =
        "Strategy(id=$id, name=$name, beginTimestamp=$beginTimestamp, endTimestamp=$endTimestamp, cmd=$cmd" +
            ", sendInterval=$sendInterval, sendCount=$sendCount, testInterval=$testInterval, waitTime=$waitTime" +
            ", randomDelayTime=$randomDelayTime, systemInfoInterval=$systemInfoInterval, fpsInterval=$fpsInterval" +
            ", sendPacketSize=$sendPacketSize)"
}
