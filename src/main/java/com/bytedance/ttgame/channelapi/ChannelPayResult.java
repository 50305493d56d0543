/*
 * A mutable pay outcome that queryOrderStatus updates in place; toString prints all four fields
 * for logs.
 */
package com.bytedance.ttgame.channelapi;

/** A channel pay's result: the order, the channel's own code and message, and the amount. */
public class ChannelPayResult {
    public String orderId;
    public String channelMsg;
    public int channelCode;
    public String amount;

    @Override
    public String toString() {
        return "ChannelPayResult{orderId=" + orderId + ", channelCode=" + channelCode + ", channelMsg=" + channelMsg
                + ", amount=" + amount + "}";
    }
}
