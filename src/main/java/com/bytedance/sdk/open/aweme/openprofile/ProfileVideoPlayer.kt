/*
 * Holds one profile video session: the video list, the current index into it, play mode,
 * orientation, a state listener, the open id to show and a mutable PlayerState. The constructor is
 * private, so instances come only from Builder.build, which copies the builder's fields across.
 * After that, listener, showOpenId, videoList and screenOrientation can change only from inside
 * the class. Lookups of the current video read videoList at videoIndex and return null instead of
 * throwing when the index is out of range.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.text.TextUtils
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener
import com.bytedance.sdk.open.aweme.openprofile.model.VideoInfo
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.atomic.AtomicInteger

class ProfileVideoPlayer private constructor() {

    var screenOrientation = 0
        private set

    var range: Pair<Int, Int>?=null
    /**
     * This index is public and unchecked, so it may point past the list; the two lookups then
     * return null.
     */
    var videoIndex=0

    var playMode: OpenProfileApi.PlayMode?=null
    var listener: VideoStateListener?=null
        private set
    var showOpenId:String=""
        private set
    /**
     * build assigns the builder's list itself, so the player and whoever passed the list share one
     * ArrayList.
     */
    var videoList = arrayListOf<VideoInfo>()
        private set

    var playerState=PlayerState()
        set(value) {
            // On the PatchProxy path the assignment is skipped and the old state remains.
            val proxy = PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, "b40bf28e01cf900d91c58ef2ea97f276")
            if (proxy != null) {
                return
            }
            field = value
        }

    /**
     * The id is taken from the shared counter on the first read, not at construction. If player B
     * is read before player A, B gets the lower id.
     */
    val id: Int
        get() {
            val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "46c9edba63533e0f53ed0dcdf2f35555")
            return if (proxy != null) {
                proxy.result as Int
            } else lazyId.value
        }

    val videoCount: Int
        get() {
            val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "ba095937f57c8ef45beaaf8e548e31db")
            return if (proxy != null) {
                proxy.result as Int
            } else videoList.size
        }

    fun currentVideoInfo(): VideoInfo? {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "53f4d04bf94a9ec659029823b0d7586f")
        return if (proxy != null) {
            proxy.result as VideoInfo?
        } else videoList.getOrNull(videoIndex)

    }

    /**
     * Returns the first entry of the current video's videoUrlList that is neither null nor empty;
     * for [null, "", u] it returns u. It returns null when the index is out of range, the list is
     * null, or no entry qualifies.
     */
    fun currentVideoUrl(): String? {
        val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "69bd2ab5f0d266cea59fc3f5ff13bc6b")
        return if (proxy != null) {
            proxy.result as String?
        } else videoList.getOrNull(videoIndex)?.videoUrlList?.firstOrNull { !TextUtils.isEmpty(it) }
    }

    /**
     * Kotlin's default lazy is synchronized, so concurrent first reads still call nextId only once
     * per player.
     */
    private val lazyId = lazy {
        nextId()
    }

    /**
     * Setters chain by returning the builder. setScreenOrientation and setVideoIndex use apply and
     * skip PatchProxy.
     */
    class Builder {
        private var screenOrientation = 0

        private var videoIndex = 0

        private var playMode: OpenProfileApi.PlayMode?=null
        private var listener: VideoStateListener?=null
        private var showOpenId:String=""
        private var videoList: ArrayList<VideoInfo> = arrayListOf()

        fun setScreenOrientation(screenOrientation: Int) = apply {
            this.screenOrientation = screenOrientation
        }

        fun setPlayMode(playMode: OpenProfileApi.PlayMode): Builder {
            val proxy = PatchProxy.proxy(arrayOf(playMode), this, changeQuickRedirect, false, "b2294a726c2597fa6bb8b72fd138a573")
            return if (proxy != null) {
                proxy.result as Builder
            } else {
                this.playMode = playMode
                this
            }
        }

        fun setListener(listener: VideoStateListener): Builder {
            val proxy = PatchProxy.proxy(arrayOf(listener), this, changeQuickRedirect, false, "25817939cf43e280ad8c99d60caf084b")
            return if (proxy != null) {
                proxy.result as Builder
            } else {
                this.listener = listener
                this
            }
        }

        fun setShowOpenId(showOpenId: String): Builder {
            val proxy = PatchProxy.proxy(arrayOf(showOpenId), this, changeQuickRedirect, false, "b14847a3fea186ee58e53e29718cd8cc")
            return if (proxy != null) {
                proxy.result as Builder
            } else {
                this.showOpenId = showOpenId
                this
            }
        }

        /**
         * Stores a reference, not a copy, so later changes to the caller's list show up in players
         * already built.
         */
        fun setVideoList(videoList: ArrayList<VideoInfo>): Builder {
            val proxy = PatchProxy.proxy(arrayOf(videoList), this, changeQuickRedirect, false, "7cdd469206a068ecfd48cb5f31b089c2")
            return if (proxy != null) {
                proxy.result as Builder
            } else {
                this.videoList = videoList
                this
            }
        }

        fun setVideoIndex(videoIndex: Int) = apply {
            this.videoIndex = videoIndex
        }

        /**
         * Each call makes a new player with its own lazy id, but all of them get the same
         * videoList and listener references.
         */
        fun build(): ProfileVideoPlayer {
            val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "ae4094fbe2834b9115c2b426707e18a4")
            return if (proxy != null) {
                proxy.result as ProfileVideoPlayer
            } else {
                val profileVideoPlayer=ProfileVideoPlayer()
                profileVideoPlayer.videoList=videoList
                profileVideoPlayer.videoIndex=videoIndex
                profileVideoPlayer.listener=listener
                profileVideoPlayer.showOpenId=showOpenId
                profileVideoPlayer.screenOrientation= screenOrientation
                profileVideoPlayer.videoIndex=videoIndex
                profileVideoPlayer.playMode=playMode

                profileVideoPlayer
            }
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private val counterLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AtomicInteger(1)
        }

        private val counter: AtomicInteger
            private get() {
                val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "883ef9af456276bd008d823c205ccf2c")
                return if (proxy != null) {
                    proxy.result as AtomicInteger
                } else counterLazy.value
            }

        /**
         * incrementAndGet returns the value after adding one, so with the counter starting at 1
         * the first id is 2, then 3. The atomic step keeps ids distinct across threads.
         */
        @JvmStatic
        fun nextId(): Int {
            val proxy = PatchProxy.proxy(arrayOfNulls(0), this, changeQuickRedirect, false, "efe2aecf90b9d27b99683747cef9da29")
            return if (proxy != null) {
                proxy.result as Int
            } else counter.incrementAndGet()
        }
    }
}
