package com.bytedance.ttgame.channelapi.osdk;

/** A type of the OSDK login contract; nothing fills it yet. */
public class OSDKLoginInfo {
}
