// Stand-in for the payment module and its billing channel, which can't be had here: each purchase
// gets an order of its own, and an order stays unpaid (the payment is refused) unless a test's own
// call has marked its product paid.
package com.bytedance.ttgame.module.pay;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.module.pay.api.IPayService;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class PayService implements IPayService {
    public static final int CODE_UNPAID = -400101;
    private static final Set<String> PAID_PRODUCTS = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orders = new AtomicInteger();

    /** For tests only: purchases of the product are paid from now on. */
    public static void markPaid(String productId) {
        PAID_PRODUCTS.add(productId);
    }

    @Override
    public void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback) {
        String productId = payInfo.getProductId();
        String orderId = payInfo.getServerId() + "-" + payInfo.getRoleId() + "-" + productId + "-" + orders.incrementAndGet();
        if (productId != null && PAID_PRODUCTS.contains(productId)) {
            callback.onSuccess(new RocketPayResult(new GSDKError(0, "success"), orderId, productId));
        } else {
            callback.onFailed(new RocketPayResult(new GSDKError(CODE_UNPAID, "order not paid", CODE_UNPAID,
                    "the billing channel took no payment", null), orderId, productId));
        }
    }
}
