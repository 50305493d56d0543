/*
 * Plugins join a player between onRegister and onUnregister; setPlayer and getPlayer hold that
 * player, and getPriority places the plugin in the event order.
 */
package com.bytedance.sdk.open.aweme.openprofile;

/**
 * A part added to a VideoPlayer: it sees each event before the player acts on it, in order of
 * priority (highest first), and stops it by returning true from onInterceptEvent.
 */
public interface VideoPlugin {
    void onRegister(VideoPlayer player);

    boolean onInterceptEvent(VideoEvent event);

    int getPriority();

    VideoPlayer getPlayer();

    void setPlayer(VideoPlayer player);

    void onUnregister(VideoPlayer player);
}
