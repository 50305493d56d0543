/*
 * Base video plugin that remembers the player it is attached to: onRegister stores the player and
 * onUnregister clears it, and getContext and getGestureView read through that stored reference,
 * returning null while detached. The defaults are to pass every event through, to use priority -1
 * and to leave gestures off, so a subclass overrides only what it needs.
 */
package com.bytedance.sdk.open.aweme.openprofile;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.open.aweme.openprofile.videoview.ui.VideoGestureSupportViewGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class BaseVideoPlugin implements VideoPlugin {

    private VideoPlayer player;

    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onRegister(VideoPlayer player) {
        // A non-null PatchProxy result means the call has been redirected, so the logging and
        // setPlayer below are skipped; the same early return guards each proxied method in this
        // file.
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, "a8814b31ba49c41fe82c823f9bc0e657") != null) {
            return;
        }
        Log.d("BaseVideoPlugin", "onRegister: " + getClass().getSimpleName());

        setPlayer(player);
    }

    @Override
    public boolean onInterceptEvent(VideoEvent event) {
        // Returning false means this base plugin never claims an event.
        return false;
    }

    @Override
    public int getPriority() {
        // Default priority for plugins that do not override it.
        return -1;
    }

    @Override
    public VideoPlayer getPlayer() {
        return player;
    }

    @Override
    public void setPlayer(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onUnregister(VideoPlayer player) {
        if (PatchProxy.proxy(new Object[]{player}, this, changeQuickRedirect, false, "d4d957ead61e18179f612f02afa34165") != null) {
            return;
        }
        Log.d("BaseVideoPlugin", "onUnregister: " + getClass().getSimpleName());

        // Clearing the reference means getContext and getGestureView return null after
        // unregistering instead of reaching the old player.
        setPlayer(null);
    }

    public Context getContext() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "daec9069153efee76508b845bedc1d92");
        if (proxyResult != null) {
            return (Context) proxyResult.result;
        }
        // Null while no player is registered.
        return getPlayer() != null ? getPlayer().getContext() : null;
    }

    public VideoGestureSupportViewGroup getGestureView() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "eb0c3d7cd9419a11e603dd43bdf2552e");
        if (proxyResult != null) {
            return (VideoGestureSupportViewGroup) proxyResult.result;
        }
        VideoPlayer player = getPlayer();
        if (player != null) {
            return player.getGestureView();
        }
        return null;
    }

    protected boolean isGestureEnabled() {
        // Gestures are off unless a subclass returns true.
        return false;
    }
}
