/*
 * Events from one player started by playVideo; the id matches what closeVideo expects, so a
 * listener can close exactly the player it hears.
 */
package com.bytedance.sdk.open.aweme.openprofile.api;

/** Hears the state of a video started by OpenProfileApi.playVideo; id is the player's id. */
public interface VideoStateListener {
    void onPlay(String id);

    void onPause(String id);

    void onFullScreenChanged(String id, boolean fullScreen);

    /** The last video of the list has played to its end. */
    void onComplete(String id);

    void onClose(String id);

    void onError(String id, int what, int extra);
}
