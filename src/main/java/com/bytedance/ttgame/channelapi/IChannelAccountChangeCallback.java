/*
 * Lets a channel adapter report a switch, logout or exit that the game did not ask for.
 */
package com.bytedance.ttgame.channelapi;

/** Account changes that start on the channel's side, not from a call of the game. */
public interface IChannelAccountChangeCallback {
    /** Another login, e.g. {"sid":"..."}. */
    void onSwitchAccount(String json);

    void onLogout();

    void onExitGame();
}
