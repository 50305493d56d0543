/*
 * Turns a Base64 JSON order string into a UC SDK pay call for the stored Activity. payOnSuccess
 * decodes the string through AligamesOrderInfo, and ucSdkCharge copies its six fields into
 * SDKParams under the same keys before calling pay. payOnSuccess uses whatever Activity was last
 * given to setActivity. Failures are data-logged only when setChannelAdapterPay has supplied an
 * adapter: 998 for a missing or empty accountId, and 999 with the exception text when pay throws.
 */
package com.bytedance.ttgame.channel.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.bytedance.ttgame.channel.adapter.ChannelAdapterPay;
import com.bytedance.ttgame.channel.commondep.DataLoggerHelper;

import java.util.HashMap;
import java.util.Map;

public class AligamesPayHelper {

    private Activity activity;
    private ChannelAdapterPay channelAdapterPay;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChannelAdapterPay(ChannelAdapterPay channelAdapterPay) {
        this.channelAdapterPay = channelAdapterPay;
    }

    /**
     * Despite the parameter name, the input must be Base64 of the JSON, since getOrderInfo decodes
     * it before parsing.
     */
    public void payOnSuccess(String orderInfoJson) {
        AligamesOrderInfo orderInfo = AligamesOrderInfo.getOrderInfo(orderInfoJson);
        ucSdkCharge(activity,orderInfo);
    }


    void ucSdkCharge(Activity ctx,AligamesOrderInfo orderInfo){
        // an order that failed to decode is reported like a missing account id
        String accountId = orderInfo != null ? orderInfo.getAccountId() : null;
        // TextUtils.isEmpty treats null and "" alike, so only a non-empty accountId reaches the
        // SDK; the other five fields are not checked and may be null.
        if(!TextUtils.isEmpty(accountId)) {
            Map<String, String> inputParams = new HashMap<String, String>();
            inputParams.put("callbackInfo", orderInfo.getCallbackInfo());
            inputParams.put("amount", orderInfo.getAmount());
            inputParams.put("cpOrderId", orderInfo.getCpOrderId());

            inputParams.put("accountId", accountId);
            inputParams.put("signType", orderInfo.getSignType());
            inputParams.put("sign", orderInfo.getSign());

            SDKParams params = new SDKParams();
            Map<String, Object> data = new HashMap<String, Object>();
            data.putAll(inputParams);
            params.putAll(data);

            try {
                UCGameSdk.defaultSdk().pay(ctx, params);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("gsdk_aligames", "charge failed - Exception: " + e.toString() + "\n");
                if(channelAdapterPay != null )
                    DataLoggerHelper.dataLog(channelAdapterPay.dataLogger,"mgame_purchase_channel_adapter_fail",999,e.toString());
            }
        }else{
            if(channelAdapterPay != null )
                DataLoggerHelper.dataLog(channelAdapterPay.dataLogger,"mgame_purchase_channel_adapter_fail",998,"accountId is null");
        }
    }
}
