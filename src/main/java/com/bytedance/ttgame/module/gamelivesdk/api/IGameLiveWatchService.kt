/*
 * Factory contract for page players. The nullable return lets an implementation make no player for
 * a type, although GameLiveWatchService always makes one.
 */
package com.bytedance.ttgame.module.gamelivesdk.api

import android.app.Activity
import android.content.Context

/** The game-live module: makes the player of a page type. */
interface IGameLiveWatchService {
    fun createRNTPlayerByType(context: Context, activity: Activity?, type: Int): IGameLivePlayer?
}
