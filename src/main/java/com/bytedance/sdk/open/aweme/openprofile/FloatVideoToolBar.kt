/*
 * Runs a floating video control bar with play/pause, full-screen and close buttons: a tap shows
 * it, and it hides itself after a delay. Playback state comes in as messages that
 * sendPlayingState, sendPausedState and sendDeferredShow post through a WeakHandler. onMessage
 * then sets the icon, the visibility and the auto-hide timer. Button taps go through onClick to
 * the ToolBarListener. Touches on the root view show the bar unless they form a drag. attachView
 * must run first, because it finds the three buttons that setToolBarVisible toggles and wires
 * their listeners.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.content.Context
import android.os.Message
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import kotlin.math.abs

class FloatVideoToolBar : FullscreenController(), View.OnClickListener, WeakHandler.MessageCallback {
    /**
     * Handler message codes. Only MSG_AUTO_HIDE is ever sent with a delay or removed again.
     */
    private val MSG_AUTO_HIDE = 1002
    private val MSG_DEFERRED_SHOW = 1003
    private val MSG_PLAYING = 1004
    private val MSG_PAUSED = 1005
    /**
     * Starts true. Only updatePlayIcon writes it, so it always matches the icon once that has been
     * set.
     */
    var playing = true
    /**
     * Set by a deferred show and cleared by the playing or paused messages. The first play/pause
     * tap also clears it and starts the hide timer. While it is true, a tap on the bar does not
     * start the timer.
     */
    var autoHidePending = false
    var playPauseView: ImageView? = null
    var fullScreenView: ImageView? = null
    var closeView: ImageView? = null
    /**
     * Set on each ACTION_MOVE. The touch listener never clears it.
     */
    var moved = false
    private var moveDistanceX = 0.0f
    private var moveDistanceY = 0.0f
    private var downRawX = 0.0f
    private var downRawY = 0.0f
    private var touchDownTime = 0L
    private var pressDuration = 0L
    /**
     * The array captures the three references on its first read. Reading it before attachView
     * would keep nulls for good.
     */
    private val viewsLazy = lazy { arrayOf<View?>(playPauseView, fullScreenView, closeView) }
    var listener: ToolBarListener? = null
    val handler = WeakHandler(this)

    override fun attachView(context: Context?, parent: ViewGroup?) {
        super.attachView(context, parent)
        // With no root view, nothing is wired and the bar stays inert.
        val rv = rootView ?: return
        playPauseView = rv.findViewById<ImageView>(R.id.float_video_play_pause_iv)?.apply { setOnClickListener(this@FloatVideoToolBar) }
        fullScreenView = rv.findViewById<ImageView>(R.id.float_video_full_screen_iv)?.apply { setOnClickListener(this@FloatVideoToolBar) }
        closeView = rv.findViewById<ImageView>(R.id.float_video_close_iv)?.apply { setOnClickListener(this@FloatVideoToolBar) }
        setupTouchListener()
        // Only the root view is hidden here. setToolBarVisible later toggles the buttons, not this
        // view.
        rv.visibility = View.GONE
    }

    override fun onMessage(msg: Message?) {
        when (msg?.what) {
            // Shows the bar with the play icon and no timer. The next play/pause tap then starts
            // the hide timer.
            MSG_DEFERRED_SHOW -> {
                autoHidePending = true
                updatePlayIcon(false)
                setToolBarVisible(true)
            }
            // setToolBarVisible cancels any queued hide, then a fresh 3000 ms hide is queued.
            MSG_PLAYING -> {
                updatePlayIcon(true)
                autoHidePending = false
                setToolBarVisible(true)
                scheduleAutoHide()
            }
            MSG_PAUSED -> {
                // Acts only while marked playing. It then switches to the play icon and leaves the
                // bar shown with no timer.
                if (!playing) return
                updatePlayIcon(false)
                autoHidePending = false
                setToolBarVisible(true)
            }
            MSG_AUTO_HIDE -> {
                setToolBarVisible(false)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.float_video_tool_bar_layout

    override fun getRootViewId(): Int = R.id.float_video_tool_bar_layout

    override fun onClick(v: View?) {
        // Taps on hidden buttons are ignored.
        if (v == null || v.visibility == View.GONE) return
        when (v.id) {
            R.id.float_video_play_pause_iv -> {
                // Toggles the state. For example, playing true becomes false, the icon becomes
                // play, the timer is cancelled so the bar stays, and the listener receives false.
                updatePlayIcon(!playing)
                if (!playing) cancelAutoHide()
                listener?.onPlayStateChanged(playing)
                // After a deferred show, the first tap queues a hide whatever the new play state
                // is.
                if (autoHidePending) {
                    autoHidePending = false
                    scheduleAutoHide()
                }
            }
            R.id.float_video_full_screen_iv -> listener?.onFullScreenClick()
            R.id.float_video_close_iv -> listener?.onCloseClick()
        }
    }

    private fun setToolBarVisible(visible: Boolean) {
        // Cancelling first stops an earlier queued hide from hiding the bar just shown. Callers
        // that want a timer schedule one afterwards.
        if (visible) cancelAutoHide()
        for (child in viewsLazy.value) {
            child?.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    private fun updatePlayIcon(isPlaying: Boolean) {
        playing = isPlaying
        playPauseView?.setImageResource(if (playing) R.drawable.open_profile_float_video_pause_icon else R.drawable.open_profile_float_video_play_icon)
    }

    private fun scheduleAutoHide() {
        // A hide is queued only while the play/pause button is visible.
        if (playPauseView?.visibility == View.VISIBLE) {
            handler.sendEmptyMessageDelayed(MSG_AUTO_HIDE, 3000)
        }
    }

    private fun cancelAutoHide() {
        handler.removeMessages(MSG_AUTO_HIDE)
    }

    interface ToolBarListener {
        fun onPlayStateChanged(isPlaying: Boolean)
        fun onFullScreenClick()
        fun onCloseClick()
    }

    public fun sendPlayingState() {
        handler.sendEmptyMessage(MSG_PLAYING)
    }

    public fun sendPausedState() {
        handler.sendEmptyMessage(MSG_PAUSED)
    }

    public fun sendDeferredShow() {
        handler.sendEmptyMessage(MSG_DEFERRED_SHOW)
    }

    private fun setupTouchListener() {
        rootView?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent?): Boolean {
                event?.action?.toString()?.let { Log.d("floatplugin", it) }
                val action = event?.action
                when {
                    action == MotionEvent.ACTION_DOWN -> {
                        moveDistanceX = 0.0f
                        moveDistanceY = 0.0f
                        downRawX = event!!.rawX
                        downRawY = event.rawY
                        touchDownTime = System.currentTimeMillis()
                        // Consuming DOWN keeps MOVE and UP events coming to this view.
                        return true
                    }

                    action == MotionEvent.ACTION_MOVE -> {
                        // How far the finger has moved on screen since DOWN.
                        moveDistanceX = abs(event!!.rawX - downRawX)
                        moveDistanceY = abs(event.rawY - downRawY)
                        moved = true
                    }

                    action == MotionEvent.ACTION_UP -> {
                        // A drag is a press over 200 ms with more than 20 px of movement
                        // since DOWN on either axis. For example, 300 ms with X at 25 returns false
                        // and does not show the bar.
                        pressDuration = System.currentTimeMillis() - touchDownTime
                        // 长按且有拖动时不当作点击处理
                        if (pressDuration > 200 && (moveDistanceX > 20 || moveDistanceY > 20))
                            return false
                        // A tap or short press shows the bar. It schedules a hide only while
                        // playing with no deferred show pending, then lets the parent intercept
                        // touches again.
                        setToolBarVisible(true)
                        if (!autoHidePending && playing)
                            scheduleAutoHide()
                        v.parent.requestDisallowInterceptTouchEvent(false)
                    }
                }
                // MOVE and UP are not consumed, so other handlers still receive them.
                return false
            }
        })
    }
}
