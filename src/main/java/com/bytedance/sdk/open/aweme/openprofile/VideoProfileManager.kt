/*
 * A single shared instance turns open platform requests into card views and video players.
 * showDouYinCard fetches card data through fetchDouYinCardModel and, on success, inflates the card
 * into the activity's content view, tagged by the shown user's open id, so hideDouYinCard,
 * followUser and switchCardShowMode find it again by that tag. Every server call goes through
 * send, which enqueues on the shared OkHttp client and posts the parsed answer or an error code
 * back to the main looper. Players started by playVideo live in players, at most one per shown
 * open id, where controlVideo and closeVideo look them up.
 */
package com.bytedance.sdk.open.aweme.openprofile

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi
import com.bytedance.sdk.open.aweme.openprofile.api.ProfileCallback
import com.bytedance.sdk.open.aweme.openprofile.api.VideoStateListener
import com.bytedance.sdk.open.aweme.openprofile.model.VideoInfo
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import java.io.IOException

/**
 * The profile card and its videos: card data, follow and show mode from the open platform server
 * (under the SDK server URL, `douyin/open/`, or `douyin/open_boe/` in the BOE test environment),
 * the card shown over the host activity's content, and the card videos played by VideoPlayer.
 * Callbacks come on the main thread; show and the video calls are made on it, hide on any thread.
 */
class VideoProfileManager private constructor() {

    /**
     * Volatile because setIsBoe may run on one thread while the next request reads the flag on
     * another.
     */
    @Volatile
    private var isBoe = false
    /**
     * Every callback and deferred hide is posted through this, since OkHttp answers on its own
     * threads and views may only be touched on the main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * One client for all requests, so they share its connection pool and dispatcher threads.
     */
    private val client = OkHttpClient()

    /** The players started by playVideo, by the open id of the user whose videos they play. */
    private val players = HashMap<String, VideoPlayer>()

    fun setIsBoe(isBoe: Boolean) {
        this.isBoe = isBoe
    }

    /**
     * True means only that the fetch was sent; the card appears later, and a failed fetch reaches
     * showCardCallback.onFail instead. False means the call was refused up front.
     */
    fun showDouYinCard(context: Context?, requestModel: RequestModel?): Boolean {
        val activity = context as? Activity
        // A null requestModel gets no callback, since there is none to call; for a non-activity
        // context the message names the context even when showOpenId is also empty.
        if (activity == null || requestModel == null || requestModel.showOpenId.isNullOrEmpty()) {
            requestModel?.showCardCallback?.onFail(requestModel, ERROR_PARAM,
                if (activity == null) "context is not an activity" else "showOpenId is empty")
            return false
        }
        fetchDouYinCardModel(activity, requestModel, object : ProfileCallback<OpenProfileModel> {
            override fun onSuccess(result: OpenProfileModel) {
                // The card is added here on the main thread, because send posts its callbacks
                // there; the success callback and show report come only after the card is in the
                // view tree.
                showCard(activity, requestModel, result)
                requestModel.showCardCallback?.onSuccess()
                // from is reported as its decimal text, so from 2 becomes "2".
                ProfileCardEventReporter.reportShow(clientName(), requestModel.hostOpenId,
                    requestModel.showOpenId, requestModel.from.toString())
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                requestModel.showCardCallback?.onFail(requestModel, errorCode, errorMsg)
            }
        })
        return true
    }

    /** Off the main thread (a React Native module's thread) the card is hidden on it, later. */
    fun hideDouYinCard(context: Context?, requestModel: RequestModel?): Boolean {
        // Off the main thread the answer is given at once and only says whether the context is an
        // activity; the real outcome arrives through showCardCallback when the posted call runs.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { hideDouYinCard(context, requestModel) }
            return context is Activity
        }
        val content = (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)
        // The card is found by the tag showCard gave it, so only this user's card is removed; a
        // null requestModel looks for the tag "open_profile_card:null".
        val card = content?.findViewWithTag<View>(cardTag(requestModel?.showOpenId))
        // Covers a non-activity context, a missing content view, and a card already closed or
        // never shown.
        if (card == null) {
            requestModel?.showCardCallback?.onFail(requestModel, ERROR_PARAM, "no card shown")
            return false
        }
        content.removeView(card)
        requestModel?.showCardCallback?.onSuccess()
        return true
    }

    fun fetchDouYinCardModel(context: Context?, requestModel: RequestModel?, callback: ProfileCallback<OpenProfileModel>?) {
        // Without a shown user there is nothing to fetch, so the callback fails before any request
        // is built.
        if (requestModel == null || requestModel.showOpenId.isNullOrEmpty()) {
            callback?.onFail(ERROR_PARAM, "showOpenId is empty")
            return
        }
        // Example: hostOpenId null, showOpenId "u1", cardType 0 gives
        // profile/card?host_open_id=&to_open_id=u1&card_type=0 under baseUrl.
        val url = HttpUrl.get(baseUrl() + "profile/card").newBuilder()
            .addQueryParameter("host_open_id", requestModel.hostOpenId ?: "")
            .addQueryParameter("to_open_id", requestModel.showOpenId)
            .addQueryParameter("card_type", requestModel.cardType.toString())
            .build()
        // Missing tokens go out as empty header values rather than leaving the headers out.
        val request = Request.Builder().url(url)
            .header("client-token", requestModel.clientToken ?: "")
            .header("access-token", requestModel.hostAccessToken ?: "")
            .build()
        // This lambda runs inside send's try on an OkHttp thread, so a malformed video entry fails
        // the whole request with ERROR_SERVER and the exception text.
        send(request, callback) { data ->
            OpenProfileModel().apply {
                openId = data.optString("open_id")
                nickname = data.optString("nickname")
                // Missing fields take the opt defaults: "" for the strings and false for followed.
                followed = data.optBoolean("followed")
                showMode = data.optString("show_mode")
                val videos = data.optJSONArray("videos")
                // A missing videos array counts as zero videos, so the !! below is reached only
                // when the array exists.
                for (i in 0 until (videos?.length() ?: 0)) {
                    val video = videos!!.getJSONObject(i)
                    val urls = video.optJSONArray("urls")
                    // URLs keep the server's order; a video without urls gets an empty list.
                    videoList.add(VideoInfo(video.optString("video_id"),
                        (0 until (urls?.length() ?: 0)).map { urls!!.getString(it) }))
                }
            }
        }
    }

    /**
     * The card's follow button calls this with a null callback; the server's followed value, not
     * the request, decides how the button is redrawn.
     */
    fun followUser(context: Context?, requestModel: RequestModel?, callback: ProfileCallback<Boolean>?) {
        if (requestModel == null || requestModel.showOpenId.isNullOrEmpty()) {
            callback?.onFail(ERROR_PARAM, "showOpenId is empty")
            return
        }
        val body = FormBody.Builder()
            .add("host_open_id", requestModel.hostOpenId ?: "")
            .add("to_open_id", requestModel.showOpenId)
        // post adds the host access token to the form, so the server sees host_open_id, to_open_id
        // and access_token.
        send(post("profile/follow", requestModel, body), object : ProfileCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                // If the card is still shown in this activity its button is redrawn; after a
                // successful follow it reads followed and is disabled.
                shownCard(context, requestModel.showOpenId)?.findViewById<Button>(R.id.open_profile_card_follow)?.let { showFollowed(it, result) }
                callback?.onSuccess(result)
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                callback?.onFail(errorCode, errorMsg)
            }
        }) { it.optBoolean("followed") }
    }

    /**
     * Only the host fields of requestModel are used, so showOpenId may be empty here.
     */
    fun switchCardShowMode(context: Context?, requestModel: RequestModel?, showMode: String?, callback: ProfileCallback<Boolean>?) {
        if (requestModel == null) {
            callback?.onFail(ERROR_PARAM, "requestModel is null")
            return
        }
        val body = FormBody.Builder()
            .add("host_open_id", requestModel.hostOpenId ?: "")
            .add("show_mode", showMode ?: "")
        // The result is true only when the server echoes the requested mode; asking for "a" and
        // getting "b" back gives false.
        send(post("profile/show_mode", requestModel, body), object : ProfileCallback<Boolean> {
            override fun onSuccess(result: Boolean) {
                // Updates the mode label of the card showing the host's own profile, if one is
                // shown in this activity.
                shownCard(context, requestModel.hostOpenId)?.findViewById<TextView>(R.id.open_profile_card_show_mode)?.text = showMode
                callback?.onSuccess(result)
            }

            override fun onFail(errorCode: Int, errorMsg: String?) {
                callback?.onFail(errorCode, errorMsg)
            }
        }) { it.optString("show_mode") == showMode }
    }

    /**
     * False means no player was built or started: no activity, no model, or no current video URL
     * from the built player.
     */
    fun playVideo(activity: Activity?, requestModel: RequestModel?, model: GamePlayVideoModel?, listener: VideoStateListener?): Boolean {
        if (activity == null || model == null) {
            return false
        }
        // Players are keyed by showOpenId; without a requestModel the key is "", the same key
        // controlVideo and closeVideo use for a null openId.
        val showOpenId = requestModel?.showOpenId ?: ""
        // A null playMode in the model falls back to FLOAT_WINDOW.
        val builder = ProfileVideoPlayer.Builder()
            .setVideoList(model.videoList)
            .setVideoIndex(model.videoIndex)
            .setPlayMode(model.playMode ?: OpenProfileApi.PlayMode.FLOAT_WINDOW)
            .setScreenOrientation(model.screenOrientation)
            .setShowOpenId(showOpenId)
        listener?.let { builder.setListener(it) }
        val profilePlayer = builder.build()
        if (profilePlayer.currentVideoUrl() == null) {
            return false
        }
        profilePlayer.id
        // A new video for the same user removes the old player from the map before closing it,
        // which keeps one player per key.
        players.remove(showOpenId)?.close()
        // The close hook removes the entry only if it still maps to this player, so a replaced
        // player closing late cannot drop its successor.
        val player = VideoPlayer(activity, profilePlayer) { if (players[it.model.showOpenId] === it) players.remove(it.model.showOpenId) }
        // The tool bar plugin is registered before start.
        player.registerPlugin(FloatToolBarPlugin())
        players[showOpenId] = player
        player.start()
        // from falls back to 0 without a requestModel.
        ProfileCardEventReporter.reportVideoPlay(clientName(), requestModel?.hostOpenId, showOpenId,
            (requestModel?.from ?: 0).toString(), profilePlayer.currentVideoInfo()?.videoId)
        return true
    }

    fun controlVideo(openId: String?, cmd: OpenProfileApi.VideoCmd?) {
        // An unknown open id or a null command does nothing.
        val player = players[openId ?: ""] ?: return
        when (cmd) {
            // Play and pause go through sendEvent, where registered plugins see them first and may
            // stop them; full screen goes through setFullScreen instead.
            OpenProfileApi.VideoCmd.PLAY -> player.sendEvent(VideoPlayer.CMD_PLAY)
            OpenProfileApi.VideoCmd.PAUSE -> player.sendEvent(VideoPlayer.CMD_PAUSE)
            OpenProfileApi.VideoCmd.ENTER_FULL_SCREEN -> player.setFullScreen(true)
            OpenProfileApi.VideoCmd.EXIT_FULL_SCREEN -> player.setFullScreen(false)
            null -> {}
        }
    }

    /** Closes the video of openId when id is that player's id. */
    fun closeVideo(id: String?, openId: String?): Boolean {
        val player = players[openId ?: ""]
        // The id is compared as text with the player's id, the one VideoStateListener reports, so
        // a stale id cannot close a newer player for the same user.
        if (player == null || player.model.id.toString() != id) {
            return false
        }
        player.close()
        return true
    }

    /**
     * Expects the layout to hold the nickname, show-mode, follow and close views; each lookup uses
     * !!.
     */
    private fun showCard(activity: Activity, requestModel: RequestModel, model: OpenProfileModel) {
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // An older card for the same user is removed first, so showing twice leaves one card;
        // other users' cards stay.
        content.findViewWithTag<View>(cardTag(requestModel.showOpenId))?.let { content.removeView(it) }
        val card = LayoutInflater.from(activity).inflate(R.layout.open_profile_card_layout, content, false)
        card.tag = cardTag(requestModel.showOpenId)
        // A path that Drawable.createFromPath cannot decode yields null, and the layout's own
        // background is kept.
        requestModel.cardBackgroundImage?.let { Drawable.createFromPath(it) }?.let { card.background = it }
        card.findViewById<TextView>(R.id.open_profile_card_nickname)!!.text = model.nickname
        card.findViewById<TextView>(R.id.open_profile_card_show_mode)!!.text = model.showMode
        val follow = card.findViewById<Button>(R.id.open_profile_card_follow)!!
        showFollowed(follow, model.followed)
        // A tap follows with this requestModel and no callback; followUser then redraws this
        // button through shownCard.
        follow.setOnClickListener { followUser(activity, requestModel, null) }
        // Closing here removes the view without calling showCardCallback, unlike hideDouYinCard.
        card.findViewById<View>(R.id.open_profile_card_close)!!.setOnClickListener { content.removeView(card) }
        content.addView(card)
    }

    /** The card of openId shown in context's activity, if any; followUser and switchCardShowMode update it. */
    private fun shownCard(context: Context?, openId: String?): View? =
        (context as? Activity)?.findViewById<ViewGroup>(android.R.id.content)?.findViewWithTag(cardTag(openId))

    /**
     * A followed button is disabled, so the card offers no unfollow.
     */
    private fun showFollowed(button: Button, followed: Boolean) {
        button.setText(if (followed) R.string.open_profile_card_followed else R.string.open_profile_card_follow)
        button.isEnabled = !followed
    }

    /**
     * Read on every request, so setIsBoe takes effect from the next request on.
     */
    private fun baseUrl() = ChannelConstants.GSDK_SERVER_URL + if (isBoe) "douyin/open_boe/" else "douyin/open/"

    /** A form POST signed by the host user's access token. */
    private fun post(path: String, requestModel: RequestModel, form: FormBody.Builder) = Request.Builder()
        .url(baseUrl() + path)
        .post(form.add("access_token", requestModel.hostAccessToken ?: "").build())
        .build()

    /** Sends request; an answer {"err_no": 0, "data": {...}} is parsed, any other one fails. */
    private fun <T> send(request: Request, callback: ProfileCallback<T>?, parse: (JSONObject) -> T) {
        // enqueue returns at once; one of the two methods below runs later on an OkHttp thread.
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Connection failures, timeouts and cancellations arrive as IOException and become
                // ERROR_NETWORK.
                mainHandler.post { callback?.onFail(ERROR_NETWORK, e.toString()) }
            }

            override fun onResponse(call: Call, response: Response) {
                // The defaults assume failure; the HTTP status is never checked, and only the
                // JSON's err_no decides.
                var code = ERROR_SERVER
                var message: String? = "http ${response.code()}"
                var result: T? = null
                try {
                    // A missing or empty body parses as "" and throws, landing in the catch.
                    val answer = JSONObject(response.body()?.string() ?: "")
                    message = answer.optString("err_tips")
                    // A missing err_no counts as failure, since its default ERROR_SERVER is not 0.
                    // An answer {"err_no":0} without data parses an empty object, so every field
                    // takes its default.
                    if (answer.optInt("err_no", ERROR_SERVER) == 0) {
                        result = parse(answer.optJSONObject("data") ?: JSONObject())
                        code = 0
                    } else {
                        // The server's own code passes through, so err_no 5 reaches onFail as 5
                        // with err_tips as the message.
                        code = answer.optInt("err_no", ERROR_SERVER)
                    }
                } catch (e: Exception) {
                    message = e.toString()
                } finally {
                    // Closing in finally frees the connection whether or not parsing succeeded.
                    response.close()
                }
                // The final code, message and result are posted to the main thread.
                mainHandler.post {
                    @Suppress("UNCHECKED_CAST")
                    if (code == 0) callback?.onSuccess(result as T) else callback?.onFail(code, message)
                }
            }
        })
    }

    /**
     * Null when no config or host info is set; the reports then get a null name.
     */
    private fun clientName() = DouYinOpenApiFactory.getConfig()?.hostInfo?.appName

    /**
     * Example: "u1" gives "open_profile_card:u1".
     */
    private fun cardTag(showOpenId: String?) = "open_profile_card:$showOpenId"

    companion object {
        /**
         * Local error codes; send hands server err_no values to onFail unchanged beside them.
         */
        const val ERROR_PARAM = -1
        const val ERROR_NETWORK = -2
        const val ERROR_SERVER = -3

        /**
         * Built on first use; Kotlin's default lazy is synchronized, so concurrent first calls
         * share one instance.
         */
        private val INSTANCE by lazy { VideoProfileManager() }

        /**
         * JvmStatic lets Java call VideoProfileManager.getInstance() directly.
         */
        @JvmStatic
        fun getInstance(): VideoProfileManager = INSTANCE
    }
}
