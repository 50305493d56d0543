/*
 * A single native module that passes JS player commands to one player view. setPlayer replaces the
 * reference, so every call acts on the view set most recently. All calls do nothing until a view
 * is set, or once the view has been collected.
 */
package com.bytedance.ttgame.module.rn.views.gamelive

import com.bytedance.ttgame.module.gamelivesdk.api.PlayerWrapperView
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.bridge.ReactMethod

import java.lang.ref.WeakReference

/**
 * Lets JS control the player view made last (GameLivePlayerManager hands each new view in). The
 * view is held weakly, so a closed page's view is not kept; without a view a call does nothing.
 */
object GameLivePlayerModule : BaseJavaModule() {
    private var player = WeakReference<PlayerWrapperView>(null)

    override fun getName(): String = "GameLivePlayerModule"

    fun setPlayer(playerView: PlayerWrapperView) {
        // Being an object, this state is shared by every page, so a second page's view replaces
        // the first one's.
        player = WeakReference(playerView)
    }

    @ReactMethod
    fun play() {
        player.get()?.play()
    }

    @ReactMethod
    fun pause() {
        player.get()?.pause()
    }

    @ReactMethod
    fun mute() {
        player.get()?.mute()
    }

    @ReactMethod
    fun unMute() {
        player.get()?.unMute()
    }

    @ReactMethod
    fun stash() {
        player.get()?.stash()
    }

    @ReactMethod
    fun changePageType(type: Int) {
        // type is passed to the view unchanged; what it means is up to PlayerWrapperView.
        player.get()?.changePageType(type)
    }

    @ReactMethod
    fun destroy() {
        player.get()?.destroy()
    }
}
