/*
 * Reports one logout outcome from the default EventBus to a callback: code 0 when the
 * AligamesLogoutEvent result is "success", and 1 for any other value. It registers itself on
 * construction and unregisters when the first event arrives.
 */
package com.bytedance.ttgame.channel.account;

import com.bytedance.ttgame.channelapi.IChannelCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AligamesLogoutObserver {

    private IChannelCallback<String> mCallback;

    public AligamesLogoutObserver(IChannelCallback<String> mCallback){
        this.mCallback = mCallback;
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(AligamesLogoutEvent event){
        // One answer a logout call: later events belong to later calls.
        EventBus.getDefault().unregister(this);
        if(event.getResult().equals("success")){
            mCallback.onResult(0,"");
        }else{
            mCallback.onResult(1,"");
        }
    }

    @Override
    protected void finalize(){
        EventBus.getDefault().unregister(this);
    }
}
