/*
 * Mutable holder for a channel's real-name verification result and user identity data.
 */
package com.bytedance.ttgame.channelapi;

public class ChannelRealNameVerifyInfo {
    // 1.渠道提供的实名结果
    public int code;

    // 2.渠道提供的防沉迷信息
    public int age = 0;

    // 3.渠道提供的防沉迷服提示语
    public String anti_messgae = "";

    public String uploadInfo = "";

    // 4.渠道提供的错误信息
    public String message = "";

    // 5.用户实名名
    public String realName = "";

    // 6.用户身份证号
    public String identityNumber = "";

    public String additionalInfo;
    public boolean isVerify;
    public boolean needParentVerify;

    /**
     * Copied once during construction: starts 0 and "", and later changes to code or message are
     * not reflected.
     */
    public int extraErrorCode = code;
    public String extraErrorMessage = message;
}
