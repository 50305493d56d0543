/*
 * Base event holding the SDK OrderInfo; AligamesOrderObserver subscribes to this type and reads
 * the order id and amount from it.
 */
package com.bytedance.ttgame.channel.pay;

import cn.gundam.sdk.shell.open.OrderInfo;

public class AligamesOrderEvent {

    private OrderInfo orderInfo;

    public AligamesOrderEvent(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo() {
        this.orderInfo = orderInfo;
    }

}
