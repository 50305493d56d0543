/*
 * Listens on the default EventBus for order events. For a cancel event it builds a
 * ChannelPayResult with code 4002, the order id and the amount, then writes a pay monitor entry
 * and a purchase success data-log entry. It then asks ChannelAdapterPay to query the order status.
 * getInstance keeps one registered observer at a time: it unregisters the previous one before
 * creating and registering the replacement, so only the latest activity, adapter and callback are
 * used.
 */
package com.bytedance.ttgame.channel.pay;

import android.app.Activity;

import com.bytedance.ttgame.channel.adapter.ChannelAdapterPay;
import com.bytedance.ttgame.channel.commondep.DataLoggerHelper;
import com.bytedance.ttgame.channel.commondep.MonitorLoggerHelper;
import com.bytedance.ttgame.channelapi.ChannelPayResult;
import com.bytedance.ttgame.channelapi.IChannelCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AligamesOrderObserver {

    private static AligamesOrderObserver mAligamesOrderObserver;
    private Activity activity;
    private ChannelAdapterPay channelAdapterPay;
    private IChannelCallback<ChannelPayResult> payResultICallback;

    public static AligamesOrderObserver getInstance(Activity activity,ChannelAdapterPay channelAdapterPay,IChannelCallback<ChannelPayResult> payResultICallback){
        if (mAligamesOrderObserver == null) {
            mAligamesOrderObserver = new AligamesOrderObserver(activity,channelAdapterPay,payResultICallback);
        } else {
            EventBus.getDefault().unregister(mAligamesOrderObserver);
            mAligamesOrderObserver = new AligamesOrderObserver(activity,channelAdapterPay,payResultICallback);
        }
        return mAligamesOrderObserver;
    }

    private AligamesOrderObserver(Activity activity, ChannelAdapterPay channelAdapterPay, IChannelCallback<ChannelPayResult> payResultInterface){
        this.activity = activity;
        this.channelAdapterPay = channelAdapterPay;
        this.payResultICallback = payResultInterface;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(AligamesOrderEvent event) {
        // 用户离开支付界面返回游戏
        if(event instanceof AligamesOrderCancelEvent){
            ChannelPayResult channelPayResult = new ChannelPayResult();
            channelPayResult.orderId = event.getOrderInfo().getOrderId();
            channelPayResult.channelMsg = "用户离开支付界面返回游戏,请等待支付结果";
            channelPayResult.channelCode = 4002;
            // The float amount becomes its Float.toString form; for example 6.0f gives "6.0".
            channelPayResult.amount = Float.toString(event.getOrderInfo().getOrderAmount());
            MonitorLoggerHelper.monitorLog(channelAdapterPay.monitorLogger, "pay", 0, 2);

            if(channelAdapterPay != null )
                DataLoggerHelper.dataLog(channelAdapterPay.dataLogger,"mgame_purchase_channel_adapter_success");

            // onEvent never calls payResultICallback itself; it hands the callback and the
            // prepared result to queryOrderStatus along with the stored activity.
            channelAdapterPay.queryOrderStatus(activity, channelPayResult.orderId, payResultICallback,channelPayResult);
        }


    }


}
