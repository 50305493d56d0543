/*
 * Waits on the default EventBus for an AligamesExitEvent and, when its result is "success", ends
 * the game. It either hands the exit to the account-change callback, or reports code 0 to the
 * result callback and kills the process. The constructor registers the observer, so each instance
 * serves one exit request. A result other than "success" only unregisters it.
 */
package com.bytedance.ttgame.channel.account;

import android.content.Context;
import android.util.Log;

import com.bytedance.ttgame.channelapi.IChannelAccountChangeCallback;
import com.bytedance.ttgame.channelapi.IChannelCallback;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AligamesExitObserver {

    private Context ctx;
    private IChannelCallback<String> callback;
    private IChannelAccountChangeCallback channelAccountChangeCallback;
    /**
     * When true and an account-change callback was given, the game closes itself through
     * onExitGame and the process is not killed here.
     */
    private boolean enableGameSelfExit;

    public AligamesExitObserver(Context ctx, IChannelCallback<String> callback,
                                IChannelAccountChangeCallback channelAccountChangeCallback,boolean enableGameSelfExit){
        this.ctx = ctx;
        this.callback = callback;
        this.channelAccountChangeCallback = channelAccountChangeCallback;
        this.enableGameSelfExit = enableGameSelfExit;
        EventBus.getDefault().register(this);
    }


    @Subscribe
    public void onEvent(final AligamesExitEvent event) {
        // The exit dialog's answer ends this call, cancelled or not: later events belong to later calls.
        EventBus.getDefault().unregister(this);
        if (event.getResult().equals("success")) {
            if (enableGameSelfExit && channelAccountChangeCallback != null) {
                Log.d("gsdk_aligames", "channelAccountChangeCallback onExitGame");
                channelAccountChangeCallback.onExitGame();
            } else {
                Log.d("gsdk_aligames", "messi onExitGame");
                callback.onResult(0, "");
                // The callback is answered before killProcess so the caller gets the result before
                // the process ends.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    @Override
    protected void finalize(){
        EventBus.getDefault().unregister(this);
    }
}
