/*
 * Holds the six pay parameters that AligamesPayHelper passes to the UC SDK. They are parsed from a
 * Base64-encoded JSON string whose keys match the field names.
 */
package com.bytedance.ttgame.channel.pay;

import com.bytedance.ttgame.channelapi.SmallUtils;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class AligamesOrderInfo {

    @SerializedName("accountId")
    public String accountId;

    @SerializedName("amount")
    public String amount;

    @SerializedName("callbackInfo")
    public String callbackInfo;

    @SerializedName("cpOrderId")
    public String cpOrderId;

    @SerializedName("sign")
    public String sign;

    @SerializedName("signType")
    public String signType;

    public String getAccountId(){return accountId;}
    public String getAmount(){return amount;}
    public String getCallbackInfo(){return callbackInfo;}
    public String getCpOrderId(){return cpOrderId;}
    public String getSign(){return sign;}
    public String getSignType(){return signType;}
    /**
     * Returns null for null input and when decoding or parsing throws, after printing the stack
     * trace; keys absent from the JSON leave their fields null.
     */
    public static AligamesOrderInfo getOrderInfo(String orderInfoJson){
        if(orderInfoJson == null)return null;
        try {
            String data = SmallUtils.decodeBase64(orderInfoJson);
            return new Gson().fromJson(data,AligamesOrderInfo.class);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        // Prints every field, sign included, in declaration order.
        return "AligamesOrderInfo{"
                + "accountId=" + accountId
                + ", amount=" + amount
                + ", callbackInfo=" + callbackInfo
                + ", cpOrderId=" + cpOrderId
                + ", sign=" + sign
                + ", signType=" + signType
                + "}";
    }
}
