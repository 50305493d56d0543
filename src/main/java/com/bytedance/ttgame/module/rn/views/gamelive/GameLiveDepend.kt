/*
 * Looks up the live-watch service from the module manager and asks it for a player of the given
 * type. When the service is not registered, the call throws a RuntimeException instead of
 * returning null, which keeps the return type non-null.
 */
package com.bytedance.ttgame.module.rn.views.gamelive

import android.app.Activity
import android.content.Context

import com.bytedance.ttgame.library.module_manager.ModuleManager
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLivePlayer
import com.bytedance.ttgame.module.gamelivesdk.api.IGameLiveWatchService

class GameLiveDepend {

    companion object {

        fun createRNTPlayerByType(
                context: Context,
                activity: Activity?,
                type: Int
        ): IGameLivePlayer {
            return ModuleManager.getService(IGameLiveWatchService::class.java)?.createRNTPlayerByType(context, activity, type)
                    ?: throw RuntimeException("Component gamelivesdk is not exist")
        }

    }

}
