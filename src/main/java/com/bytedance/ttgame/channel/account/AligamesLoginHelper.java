/*
 * Starts the UC game SDK login from an Activity. If starting throws, it records
 * mgame_login_channel_adapter_fail with code 997 and the exception text in the channel's data
 * logger.
 */
package com.bytedance.ttgame.channel.account;

import android.app.Activity;
import android.content.Context;

import cn.uc.gamesdk.UCGameSdk;

import com.bytedance.ttgame.channel.RealChannel;
import com.bytedance.ttgame.channel.commondep.DataLoggerHelper;

public class AligamesLoginHelper {

    private RealChannel realChannel;

    public AligamesLoginHelper(RealChannel realChannel){
        this.realChannel = realChannel;
    }

    public void login(Context ctx) {
        ucSdkLogin((Activity) ctx);
    }

    void ucSdkLogin(Activity ctx) {
        try {
            UCGameSdk.defaultSdk().login(ctx, null);
        } catch (Exception e) {
            // Without a RealChannel the failure is dropped with no trace.
            if(realChannel != null) {
                DataLoggerHelper.dataLog(realChannel.dataLogger,"mgame_login_channel_adapter_fail",997,e.toString());
            }
        }
    }
}
