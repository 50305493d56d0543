/*
 * Builds a GameLivePlayer for any page type, with no check of the type.
 */
package com.bytedance.ttgame.module.gamelivesdk

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveWatchService

/** Makes a live-stream player for each page type. */
class GameLiveWatchService : IGameLiveWatchService {
    /**
     * Never returns null. The activity, when non-null, becomes the view's context, and context is
     * used only when activity is null.
     */
    override fun createRNTPlayerByType(context: Context, activity: Activity?, type: Int): IGameLivePlayer =
            GameLivePlayer(activity ?: context, type)
}
