package com.bytedance.ttgame.module.gamelivesdk.api

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * Buffers the url, a play request and listeners until the real player is attached, then replays
 * them on it; it keeps the listeners for a player that replaces it.
 */
class PlayerWrapperView : FrameLayout, IGameLivePlayer {

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
	constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

	private var player: IGameLivePlayer? = null
	private var playPending = false
	private val listeners: MutableList<IGameLivePlayer.EventListener> = mutableListOf()

	private var url = ""
	fun setPlayer(player: IGameLivePlayer) {
		// A new player replaces the attached one, which is destroyed; the listeners move to the new
		// one, and the buffered state is replayed on it.
		this.player?.let { old ->
			listeners.forEach { old.removeEventListener(it) }
			removeView(old.asView())
			old.destroy()
		}
		this.player = player

		addView(player.asView())
		listeners.forEach {
			player.addEventListener(it)
		}

		if (url.isNotEmpty()) {
			player.loadUrl(url)
		}

		// Play comes after loadUrl so the buffered url is loaded before playback starts.
		if (playPending) {
			player.play()
		}
	}

	override fun loadUrl(url: String) {
		this.url = url
		player?.loadUrl(url)
	}

	override fun play() {
		// play() yields Unit, so the elvis branch runs only while no player is set.
		player?.play() ?: run {
			playPending = true
		}
	}

	override fun pause() {
		playPending = false
		player?.pause()
	}

	override fun mute() {
		player?.mute()
	}

	override fun unMute() {
		player?.unMute()
	}

	override fun destroy() {
		player?.destroy()
	}

	override fun asView(): View {
		return this
	}

	override fun stash() {
		player?.stash()
	}

	override fun changePageType(type: Int) {
		player?.changePageType(type)
	}

	override fun invokeJSMethod(name: String, vararg params: String) {
		player?.invokeJSMethod(name, *params)
	}

	override fun addEventListener(listener: IGameLivePlayer.EventListener) {
		player?.addEventListener(listener)
		listeners.add(listener)
	}

	override fun removeEventListener(listener: IGameLivePlayer.EventListener) {
		player?.removeEventListener(listener)
		listeners.remove(listener)
	}
}
