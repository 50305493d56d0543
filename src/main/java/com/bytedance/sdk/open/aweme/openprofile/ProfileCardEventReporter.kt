/*
 * Sends profile card interaction analytics. Each function builds an OpenEvent with a fixed event
 * name and key-value pairs, then flushes it at once, and no state is kept between calls. Every
 * event carries client_name and dysdk_open_id. The target is sent as to_user_id in reportGoDouyin
 * and reportSayHi, and as to_open_id in reportShow and reportVideoPlay.
 */
package com.bytedance.sdk.open.aweme.openprofile

import com.bytedance.sdk.open.aweme.commonbase.OpenEvent

/** 名片交互数据统计埋点 */
object ProfileCardEventReporter {

    /**
     * Event names. Each is used by exactly one report function.
     */
    private const val EVENT_SHOW = "dysdk_profile_card_show"
    private const val EVENT_VIDEO_PLAY = "dysdk_profile_card_video_play"
    private const val EVENT_MANAGE_VIDEO_CLICK = "dysdk_profile_card_manage_video_click"
    private const val EVENT_MANAGE_VIDEO_CLICK_ITEM = "dysdk_profile_card_manage_video_click_item"
    private const val EVENT_MANAGE_VIDEO_STATUS = "dysdk_profile_card_manage_video_status"
    private const val EVENT_CLICK_RESET = "dysdk_profile_card_click_reset"
    private const val EVENT_CLICK_GODOUYIN = "dysdk_profile_card_click_godouyin"

    fun reportReset(clientName: String?, openId: String?) {
        OpenEvent.Builder(EVENT_CLICK_RESET)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .build().flush()
    }

    fun reportGoDouyin(clientName: String?, openId: String?, userId: String?) {
        OpenEvent.Builder(EVENT_CLICK_GODOUYIN)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("to_user_id", userId)
            .build().flush()
    }

    /**
     * if_success is sent as the string "1" or "0", while video_num goes as an Int.
     */
    fun reportManageVideoStatus(clientName: String?, openId: String?, options: String, videoNumber: Int, success: Boolean) {
        OpenEvent.Builder(EVENT_MANAGE_VIDEO_STATUS)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("options", options)
            .kv("video_num", videoNumber)
            .kv("if_success", if (success) "1" else "0")
            .build().flush()
    }

    /**
     * The condition string is passed through unchanged, so callers define its values.
     */
    fun reportShow(clientName: String?, openId: String?, showOpenId: String?, condition: String) {
        OpenEvent.Builder(EVENT_SHOW)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("to_open_id", showOpenId)
            .kv("condition", condition)
            .build().flush()
    }

    /** 名片内视频播放量 */
    fun reportVideoPlay(
        clientName: String?,
        openId: String?,
        showOpenId: String?,
        condition: String,
        videoId: String?
    ) {
        // Identical to reportShow apart from the event name and the extra video_id key.
        OpenEvent.Builder(EVENT_VIDEO_PLAY)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("to_open_id", showOpenId)
            .kv("condition", condition)
            .kv("video_id", videoId)
            .build().flush()
    }

    /** manage_video 点击事件 */
    fun reportManageVideoClick(clientName: String?, hostOpenId: String?) {
        // The host's open id goes under the same dysdk_open_id key that other events fill with
        // openId.
        OpenEvent.Builder(EVENT_MANAGE_VIDEO_CLICK)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", hostOpenId)
            .build().flush()
    }

    /** manage_video 单个视频操作事件 */
    fun reportManageVideoClickItem(clientName: String?, openId: String?, options: String) {
        OpenEvent.Builder(EVENT_MANAGE_VIDEO_CLICK_ITEM)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("options", options)
            .build().flush()
    }

    fun reportSayHi(clientName: String?, openId: String?, userId: String?) {
        OpenEvent.Builder(EVENT_SAYHI)
            .kv("client_name", clientName)
            .kv("dysdk_open_id", openId)
            .kv("to_user_id", userId)
            .build().flush()
    }

    /**
     * Declared after its use. That is valid, because a const val in an object is inlined at
     * compile time and its position does not matter.
     */
    private const val EVENT_SAYHI = "dysdk_profile_card_sayhi"

}
