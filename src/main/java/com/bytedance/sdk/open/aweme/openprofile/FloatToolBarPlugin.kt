/*
 * Connects a floating video toolbar to the video player in both directions. Player events that
 * reach onInterceptEvent create the toolbar and push deferred-show, playing, paused and screen
 * changes into it. The toolbar's listener turns full-screen, play/pause and close taps back into
 * player commands through player.sendEvent. The toolbar is built only on EVENT_CREATED, so every
 * other update needs that event to arrive first.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.util.Log
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class FloatToolBarPlugin: BaseVideoPlugin() {

    private val tag = "video_FloatVideoToolBarPlugin"

    /**
     * Stays null until the first EVENT_CREATED, and every update reaches it through safe calls.
     */
    private var toolBar: FloatVideoToolBar? = null

    private fun initToolBar() {
        // Each method starts this way: when PatchProxy returns a non-null result, the method
        // returns at once and skips its own body.
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "feb03bda6405ad02b3a996ed9ddbcc7c")
        if (proxy != null) {
            return
        }
        // Prevents a repeated EVENT_CREATED from attaching a second toolbar to gestureView.
        if (toolBar == null) {
            // Inside apply, the toolbar is attached to the plugin's gestureView and gets its
            // listener before the instance is stored in toolBar.
            toolBar = FloatVideoToolBar().apply {
                attach(context, gestureView)
                listener = object : FloatVideoToolBar.ToolBarListener {
                    override fun onFullScreenClick() {
                        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "97a21036731ebfada2048425aefaf7d0")
                        if (proxy != null) {
                            return
                        }
                        player.sendEvent(VideoPlayer.CMD_TOGGLE_FULL_SCREEN)
                    }

                    override fun onPlayStateChanged(isPlaying: Boolean) {
                        // The Boolean goes to PatchProxy as a byte: 1 for true, 0 for false.
                        val proxy = PatchProxy.proxy(arrayOf<Any>((if (isPlaying) 1 else 0).toByte()), this, changeQuickRedirect, false, "ce15e7ab71884e844233ea7520df2180")
                        if (proxy != null) {
                            return
                        }
                        // The event code mirrors the new state: CMD_PLAY when playing, CMD_PAUSE
                        // otherwise.
                        val code =
                            if (isPlaying) VideoPlayer.CMD_PLAY else VideoPlayer.CMD_PAUSE
                        player.sendEvent(code)
                    }

                    override fun onCloseClick() {
                        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "aac295568dc5265a21e0b332d55a4e3c")
                        if (proxy != null) {
                            return
                        }
                        player.sendEvent(VideoPlayer.CMD_CLOSE)
                    }

                }
            }
        }
    }

    override fun onInterceptEvent(event: VideoEvent?): Boolean {
        // When PatchProxy returns a result, its Boolean is returned and neither the toolbar nor
        // super sees the event.
        val proxy = PatchProxy.proxy(arrayOf(event), this, changeQuickRedirect, false, "78ac5f53a66bb89746c73611f252ab64")
        if (proxy != null) {
            return proxy.result as Boolean
        }
       event?.let {
           Log.d(tag, "handleVideoEvent: ${it.type}")
           when (it.type) {
               // The toolbar exists only after EVENT_CREATED. Earlier EVENT_DEFERRED_SHOW,
               // EVENT_PLAYING, EVENT_PAUSED and EVENT_SCREEN_CHANGED events do nothing because
               // toolBar is still null.
               VideoPlayer.EVENT_CREATED -> initToolBar()
               VideoPlayer.EVENT_DEFERRED_SHOW -> toolBar?.sendDeferredShow()
               VideoPlayer.EVENT_PLAYING -> toolBar?.sendPlayingState()
               VideoPlayer.EVENT_PAUSED -> toolBar?.sendPausedState()
               VideoPlayer.EVENT_SCREEN_CHANGED -> {
                   // Full screen hides the toolbar, and leaving full screen shows it again:
                   // fullscreen true gives applyToolBarVisibility(false).
                   val isFullScreen = it.extras.getBoolean("fullscreen")
                   toolBar?.applyToolBarVisibility(!isFullScreen)
               }
           }
       }
        // No event is consumed here. Outside the PatchProxy path, the result always comes from the
        // base class, even for a null event.
        return super.onInterceptEvent(event)
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
