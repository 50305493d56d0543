package com.bytedance.ttgame.channelapi.osdk;

/** A type of the OSDK login contract; nothing implements it yet. */
public interface IOSDKLoginCodeGenDelegate {
}
