/*
 * Declares the account calls that each channel adapter implements. Every result arrives later
 * through an IChannelCallback, while changes the channel starts itself reach the change callback
 * registered here.
 */
package com.bytedance.ttgame.channelapi;

import android.app.Activity;
import android.content.Context;

/** A channel's account adapter: its SDK's init, login, logout, exit and real-name check. */
public interface IChannelAccount {
    void init(Context context, boolean initWithoutMainGame, String configJson, IChannelCallback<String> callback);

    void registerAccountChangeCallback(Context context, IChannelAccountChangeCallback accountChangeCallback);

    void login(Activity activity, String item, IChannelCallback<String> callback);

    void logout(Activity activity, IChannelCallback<String> callback);

    void exit(Context context, IChannelCallback<String> callback);

    void isVerifyV2(Activity activity, IChannelCallback<ChannelRealNameVerifyInfo> callback);
}
