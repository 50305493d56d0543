/*
 * One-method payment entry point: the purchase described by RocketPayInfo starts from the given
 * activity, and its outcome reaches the callback as a RocketPayResult.
 */
package com.bytedance.ttgame.module.pay.api;

import android.app.Activity;

import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

/** The payment module: buys a product and tells the result. */
public interface IPayService {
    void pay(Activity activity, RocketPayInfo payInfo, IPayCallback<RocketPayResult> callback);
}
