/*
 * Binds one call's tunnel and callbackId so a module can answer at any later time. Only classes in
 * this package can create one, and GBridgeManager does.
 */
package com.bytedance.ttgame.framework.gbridge;

import org.json.JSONObject;

/** One call from the game: answering it sends the result to the game's listener of the tunnel. */
public class GBridgeContext {
    private final String tunnel;
    private final String callbackId;

    GBridgeContext(String tunnel, String callbackId) {
        this.tunnel = tunnel;
        this.callbackId = callbackId;
    }

    public void callBackResult(JSONObject result) {
        GBridgeManager.answer(tunnel, callbackId, result);
    }
}
