/*
 * Immutable record of a purchase outcome apart from its public, reassignable error field; toString
 * prints all three values for logging.
 */
package com.bytedance.ttgame.rocketapi.pay;

import com.bytedance.ttgame.base.GSDKError;

/** What became of a purchase: its error (code 0 when paid) and the order and product ids. */
public class RocketPayResult {
    /**
     * Public and not final, so callers may replace the error after construction.
     */
    public GSDKError gsdkError;
    private final String gameOrderId;
    private final String gameProductId;

    public RocketPayResult(GSDKError gsdkError, String gameOrderId, String gameProductId) {
        this.gsdkError = gsdkError;
        this.gameOrderId = gameOrderId;
        this.gameProductId = gameProductId;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public String getGameProductId() {
        return gameProductId;
    }

    @Override
    public String toString() {
        // Null ids print as 'null' inside the quotes.
        return "RocketPayResult{gsdkError=" + gsdkError + ", gameOrderId='" + gameOrderId + "', gameProductId='" + gameProductId + "'}";
    }
}
