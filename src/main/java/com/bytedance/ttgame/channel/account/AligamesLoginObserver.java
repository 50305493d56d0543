/*
 * Turns each AligamesLoginEvent from the default EventBus into the login result: the sid is
 * wrapped as a JSON object and handed to the callback with code 0, after a login monitor entry and
 * a success data-log entry. getInstance keeps one live observer, unregistering the previous one
 * before building and registering a new one, so only the latest callback receives sids.
 */
package com.bytedance.ttgame.channel.account;

import com.bytedance.ttgame.channel.RealChannel;
import com.bytedance.ttgame.channel.commondep.DataLoggerHelper;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AligamesLoginObserver{
    private static AligamesLoginObserver mAligamesLoginObserver;

    public static AligamesLoginObserver getInstance(RealChannel realChannel,IChannelCallback<String> mCallback){
        if (mAligamesLoginObserver == null) {
            mAligamesLoginObserver = new AligamesLoginObserver(realChannel,mCallback);
        } else {
            EventBus.getDefault().unregister(mAligamesLoginObserver);
            mAligamesLoginObserver = new AligamesLoginObserver(realChannel,mCallback);
        }
        return mAligamesLoginObserver;
    }

    private RealChannel realChannel;
    private IChannelCallback<String> mCallback;

    private AligamesLoginObserver(RealChannel realChannel, IChannelCallback<String> mCallback) {
        this.realChannel = realChannel;
        this.mCallback = mCallback;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(final AligamesLoginEvent event) {
        // The observer stays registered after answering, so every later login event reaches the
        // same callback until getInstance replaces it.
        loginVerify(event.getSid(),mCallback);
    }

    private void loginVerify(String sid,IChannelCallback<String> callback) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sid", sid);
        // For sid "abc" the result string is {"sid":"abc"}.
        String jsonData = new Gson().toJson(hashMap);

        realChannel.monitorLogger.log("login", 0, null, null);

        if(realChannel != null ) {
            DataLoggerHelper.dataLog(realChannel.dataLogger,"mgame_login_channel_adapter_success");
        }

        callback.onResult(0,jsonData);
    }
}
