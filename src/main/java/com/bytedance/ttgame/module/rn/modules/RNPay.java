/*
 * Passes a React Native pay request to PayUtils and answers through IRNCallback. It first checks
 * the activity and pay availability on the calling thread, then converts the params and starts the
 * payment on the UI thread. Early failures use code "-2" for a missing activity or unconvertible
 * params and "-1" when the pay service is unavailable, and each is logged with reportError.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;

import com.bytedance.react.framework.modules.BridgeLogUtil;
import com.bytedance.ttgame.module.rn.utils.PayUtils;
import com.bytedance.ttgame.rocketapi.pay.IPayCallback;
import com.bytedance.ttgame.rocketapi.pay.RocketPayInfo;
import com.bytedance.ttgame.rocketapi.pay.RocketPayResult;

import java.util.HashMap;

public class RNPay implements IPayInterface {
    /**
     * An instance field set through setName; it is null until then, so log tags start with "null".
     */
    private String moduleName;

    @Override
    public void pay(final Activity activity, final HashMap params, final IRNCallback callback) {
        if (activity == null) {
            callback.onError("-2", "activity is null");
            BridgeLogUtil.reportError(getName() + "-pay", "", "activity is null");
            return;
        }

        if (!PayUtils.canPay()) {
            callback.onError("-1", "pay service cannot use");
            BridgeLogUtil.reportError(getName() + "-pay", "", "pay service cannot use");
            return;
        }

        // Conversion, the begin log and the payment all run on the UI thread, and pay returns as
        // soon as this work is posted.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RocketPayInfo info = PayUtils.convertToPayInfo(params);
                if (info == null) {
                    callback.onError("-2", "params is null");
                    BridgeLogUtil.reportError(RNPay.this.getName() + "-pay", "", "params is null");
                    return;
                }
                // The begin log is written only after conversion succeeds, so a failure from null
                // params logs an error with no matching begin.
                BridgeLogUtil.reportBegin(RNPay.this.getName() + "-pay", "" + params.toString());
                PayUtils.pay(activity, info, new IPayCallback<RocketPayResult>() {
                    @Override
                    public void onSuccess(RocketPayResult payResult) {
                        // The end log is written before the converted result is delivered to the
                        // bridge.
                        BridgeLogUtil.reportEnd(RNPay.this.getName() + "-pay", "" + params.toString());
                        callback.onSuccess(PayUtils.convertResult(payResult));
                    }

                    @Override
                    public void onFailed(RocketPayResult payResult) {
                        if (payResult != null) {
                            BridgeLogUtil.reportError(RNPay.this.getName() + "-pay", "" + params.toString(), payResult.toString());
                        } else {
                            BridgeLogUtil.reportError(RNPay.this.getName() + "-pay", "" + params.toString(), "error is null");
                        }
                        // Failures are also delivered through onSuccess; the converted result carries the outcome
                        callback.onSuccess(PayUtils.convertResult(payResult));
                    }
                });
            }
        });
    }

    @Override
    public void setName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getName() {
        return moduleName;
    }
}
