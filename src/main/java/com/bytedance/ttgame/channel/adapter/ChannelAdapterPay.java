/*
 * Runs a channel payment in two stages. First, pay logs its start, registers the order observer
 * with this adapter and the callback, and has a pay helper hand the order to the channel. Later,
 * queryOrderStatus asks the payment server for the order's state and reports it on the UI thread.
 */
package com.bytedance.ttgame.channel.adapter;

import android.app.Activity;

import com.bytedance.ttgame.channel.commondep.DataLoggerFactory;
import com.bytedance.ttgame.channel.commondep.IDataLogger;
import com.bytedance.ttgame.channel.commondep.IMonitorLogger;
import com.bytedance.ttgame.channel.commondep.MiscUtilKt;
import com.bytedance.ttgame.channel.commondep.MonitorLoggerFactory;
import com.bytedance.ttgame.channel.commondep.MonitorLoggerHelper;
import com.bytedance.ttgame.channel.pay.AligamesOrderObserver;
import com.bytedance.ttgame.channel.pay.AligamesPayHelper;
import com.bytedance.ttgame.channel.pay.PayHelperKt;
import com.bytedance.ttgame.channelapi.ChannelPayResult;
import com.bytedance.ttgame.channelapi.IChannelCallback;

/**
 * The channel's pay: hands the server's order to the channel SDK, and when the user leaves the
 * cashier asks the payment server whether the order was paid.
 */
public class ChannelAdapterPay {
    /**
     * Both loggers are public and mutable. pay logs its start through monitorLogger with status
     * -1.
     */
    public IMonitorLogger monitorLogger = MonitorLoggerFactory.INSTANCE.newMonitorLogger(MonitorLoggerFactory.TYPE_GSDK);
    public IDataLogger dataLogger = DataLoggerFactory.INSTANCE.newDataLogger(MonitorLoggerFactory.TYPE_GSDK);

    /** orderInfo: the server's order, Base64 JSON; the result reaches the callback once the order's state is known. */
    public void pay(Activity activity, String orderInfo, IChannelCallback<ChannelPayResult> callback) {
        MonitorLoggerHelper.monitorLog(monitorLogger, "pay", -1);
        // The return value is not kept. The call only hands over the activity, this adapter and
        // the callback before the helper starts.
        AligamesOrderObserver.getInstance(activity, this, callback);
        AligamesPayHelper payHelper = new AligamesPayHelper();
        payHelper.setActivity(activity);
        payHelper.setChannelAdapterPay(this);
        payHelper.payOnSuccess(orderInfo);
    }

    /** Polls the order's status; paid answers code 0 with channel code 0, else code 1 with the pending result. */
    public void queryOrderStatus(final Activity activity, String orderId, final IChannelCallback<ChannelPayResult> callback,
                                 final ChannelPayResult result) {
        PayHelperKt.queryOrderResult(activity, orderId, MiscUtilKt.getAccessToken(activity),
                MiscUtilKt.getSdkOpenId(activity), rst -> {
                    // Only a server answer of 0 marks the result as paid. For example, rst 3
                    // leaves the result's fields as the caller set them and reports code 1.
                    if (rst == 0) {
                        result.channelCode = 0;
                        result.channelMsg = "paid";
                    }
                    // The caller's result object is changed in place and passed back. The callback
                    // always runs on the activity's UI thread, whichever thread the answer came
                    // on.
                    activity.runOnUiThread(() -> callback.onResult(rst == 0 ? 0 : 1, result));
                    // The Kotlin callback type returns Unit, which Java code has to return
                    // explicitly.
                    return kotlin.Unit.INSTANCE;
                });
    }
}
