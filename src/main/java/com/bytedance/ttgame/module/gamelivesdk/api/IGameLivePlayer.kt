/*
 * The player contract a page drives: load a URL, control playback and sound, park the stream with
 * stash, tag it with a page type, and hear named events.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

import android.view.View

import org.json.JSONObject

/** A live-stream player that a page shows as a view; its events reach each listener. */
interface IGameLivePlayer {
    fun loadUrl(url: String)

    fun play()

    fun pause()

    fun mute()

    fun unMute()

    fun destroy()

    fun asView(): View

    fun stash()

    fun changePageType(type: Int)

    fun invokeJSMethod(name: String, vararg params: String)

    fun addEventListener(listener: EventListener)

    fun removeEventListener(listener: EventListener)

    /**
     * extras is nullable here, although GameLivePlayer always passes an object.
     */
    interface EventListener {
        fun onEvent(name: String, extras: JSONObject?)
    }
}
