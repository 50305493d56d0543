/*
 * Plays a stream URL in the platform VideoView and turns every control call and media-player
 * callback into a named event with a JSON payload for each registered listener. The MediaPlayer
 * handed over at preparation is kept so the mute flag can be applied to it, both when preparation
 * finishes and on each later mute change. loadUrl, play, pause, stash and destroy each emit a
 * stateChange carrying the url from the last loadUrl ("" before any) and the current pageType.
 */
package com.bytedance.ttgame.module.gamelivesdk

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.VideoView

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer

import org.json.JSONObject

/**
 * A live stream in a VideoView. Listeners hear "stateChange" {state, url, pageType} on each change
 * of state (loading, playing, paused, stashed, destroyed), "prepared", "completed" and "error"
 * {what, extra} from the media player, "mute" {muted}, "pageType" {pageType}, and "jsMethod"
 * {name, params} for a call meant for the stream page's script.
 */
class GameLivePlayer(context: Context, private var pageType: Int) : VideoView(context), IGameLivePlayer {
    /**
     * Kept in registration order. A listener added twice hears each event twice, and remove drops
     * only one copy.
     */
    private val listeners = mutableListOf<IGameLivePlayer.EventListener>()
    /**
     * Set only in the prepared callback and cleared by destroy. It is null until the stream is
     * prepared, so applyVolume does nothing before then.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The wanted mute state, kept apart from the player so a mute() made while loading still takes
     * effect once prepared.
     */
    private var muted = false
    private var url = ""

    init {
        // Applies the stored mute flag before anyone hears prepared, so a mute() made during
        // loading starts the stream at volume 0.
        setOnPreparedListener {
            mediaPlayer = it
            applyVolume()
            emit("prepared", JSONObject().put("url", url))
        }
        setOnCompletionListener { emit("completed", JSONObject().put("url", url)) }
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own. Listeners get the raw what and extra codes.
        setOnErrorListener { _, what, extra ->
            emit("error", JSONObject().put("what", what).put("extra", extra))
            true
        }
    }

    /**
     * Only records the URL and starts VideoView's loading. Playback still needs play(), and
     * prepared arrives later through the callback above.
     */
    override fun loadUrl(url: String) {
        this.url = url
        setVideoURI(Uri.parse(url))
        state("loading")
    }

    override fun play() {
        start()
        state("playing")
    }

    override fun pause() {
        // super is needed because this pause() also overrides VideoView's pause, so a plain
        // pause() call would recurse.
        super.pause()
        state("paused")
    }

    override fun mute() {
        muted = true
        applyVolume()
        emit("mute", JSONObject().put("muted", true))
    }

    override fun unMute() {
        muted = false
        applyVolume()
        emit("mute", JSONObject().put("muted", false))
    }

    /**
     * stopPlayback releases VideoView's player. Dropping the reference as well makes later mute
     * calls change only the flag. Listeners stay registered and still hear destroyed.
     */
    override fun destroy() {
        stopPlayback()
        mediaPlayer = null
        state("destroyed")
    }

    override fun asView(): View = this

    /** Keeps the stream where it is, paused, while the page is away. */
    override fun stash() {
        // super.pause bypasses this class's pause, so only stashed is emitted, not paused as well.
        super.pause()
        state("stashed")
    }

    /**
     * Changes only the pageType that later stateChange events report. Playback is untouched.
     */
    override fun changePageType(type: Int) {
        pageType = type
        emit("pageType", JSONObject().put("pageType", type))
    }

    /**
     * Emits a request instead of running script. For example, invokeJSMethod("seek", "10", "x")
     * sends jsMethod with {"name":"seek","params":["10","x"]}.
     */
    override fun invokeJSMethod(name: String, vararg params: String) {
        emit("jsMethod", JSONObject().put("name", name).put("params", org.json.JSONArray(params.toList())))
    }

    override fun addEventListener(listener: IGameLivePlayer.EventListener) {
        listeners.add(listener)
    }

    override fun removeEventListener(listener: IGameLivePlayer.EventListener) {
        listeners.remove(listener)
    }

    /**
     * Both channels get the same gain: 0 when muted, 1 otherwise.
     */
    private fun applyVolume() {
        val volume = if (muted) 0f else 1f
        mediaPlayer?.setVolume(volume, volume)
    }

    private fun state(state: String) {
        emit("stateChange", JSONObject().put("state", state).put("url", url).put("pageType", pageType))
    }

    /**
     * Iterates over a copy, so a listener that adds or removes listeners inside onEvent does not
     * break the loop. Such changes apply from the next event.
     */
    private fun emit(name: String, extras: JSONObject) {
        listeners.toList().forEach { it.onEvent(name, extras) }
    }
}
