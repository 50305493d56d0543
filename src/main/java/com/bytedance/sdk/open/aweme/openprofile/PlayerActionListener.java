/*
 * Callbacks for player actions: play, pause, seek, full-screen entry and exit, errors and volume
 * changes.
 */
package com.bytedance.sdk.open.aweme.openprofile;

public interface PlayerActionListener {

    void onPlay();

    void onPause();

    void onSeekTo(int progress);

    void onEnterFullScreen();

    void onExitFullScreen();

    void onError();

    void onVolumeChange(int currentVolume);
}
