/*
 * Exposes PlayerWrapperView to React Native as the "RNTGameLivePlayer" component. Each new view is
 * handed to GameLivePlayerModule and gets a listener that forwards player events to JavaScript as
 * "onPlayerEvent", carrying the event name and its extras as a JSON string. The "type" prop
 * installs a player built by GameLiveDepend. The "source" prop loads a non-empty URL, or calls
 * play() when the source is null or empty.
 */
package com.bytedance.ttgame.module.rn.views.gamelive

import android.view.View

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.PlayerWrapperView
import com.facebook.react.bridge.Arguments
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter

import org.json.JSONObject

class GameLivePlayerManager : SimpleViewManager<View>() {

    override fun getName(): String {
        return REACT_CLASS
    }

    override fun createViewInstance(context: ThemedReactContext): PlayerWrapperView {

        val playerView = PlayerWrapperView(context)
        GameLivePlayerModule.setPlayer(playerView)
        playerView.addEventListener(object : IGameLivePlayer.EventListener {
            override fun onEvent(name: String, extras: JSONObject?) {
                val eventData = Arguments.createMap()
                eventData.putString("name", name)
                eventData.putString("params", extras?.toString())
                // The event is addressed by the view's id, so JavaScript delivers it to the
                // matching component instance.
                context.getJSModule(RCTEventEmitter::class.java)
                        .receiveEvent(playerView.id, NATIVE_EVENT_NAME, eventData)
            }

        })
        return playerView
    }

    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        // Registers "onPlayerEvent" as a bubbling event whose bubbled handler prop has the same
        // name.
        return mutableMapOf<String, Any>(
                JS_EVENT_NAME to mapOf(
                        "phasedRegistrationNames" to mapOf("bubbled" to JS_EVENT_NAME)
                )
        )
    }

    @ReactProp(name = "source")
    fun setUrl(view: PlayerWrapperView, url: String?) {
        if(url.isNullOrEmpty()) view.play() else view.loadUrl(url)
    }

    @ReactProp(name = "type")
    fun setType(view: PlayerWrapperView, type: Int) {
        view.setPlayer(
                GameLiveDepend.createRNTPlayerByType(view.context, (view.context as? ThemedReactContext)?.currentActivity, type)
        )
    }

    companion object {
        private const val REACT_CLASS = "RNTGameLivePlayer"
        private const val JS_EVENT_NAME = "onPlayerEvent"
        private const val NATIVE_EVENT_NAME = "onPlayerEvent"
    }

}
