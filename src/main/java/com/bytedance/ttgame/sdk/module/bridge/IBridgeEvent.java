/*
 * One method that pushes a typed event and a raw map outward.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import java.util.HashMap;

/** Sends a bridge's event to JS. */
public interface IBridgeEvent {
    void sendMessage(String type, HashMap info);
}
