package com.bytedance.sdk.open.aweme.openprofile.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.aweme.openprofile.VideoProfileManager;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.GamePlayVideoModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.OpenProfileModel;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 聚合的OpenProfile接口
 */
public class OpenProfileApi {

    /**
     * Every public method first offers its arguments to PatchProxy. A non-null result is returned
     * in place of delegating, and void methods then return without calling the manager.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Mode of playback
     */
    public enum PlayMode {
        // 全屏
        FULLSCREEN,
        // 小窗
        FLOAT_WINDOW;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * Video Playback Control Directive
     */
    public enum VideoCmd {
        // start to play or continue to play when pausing.
        PLAY,

        // pause the current playback
        PAUSE,

        // enter full screen
        ENTER_FULL_SCREEN,

        // exit full screen
        EXIT_FULL_SCREEN;

        public static ChangeQuickRedirect changeQuickRedirect;
    }

    /**
     * 设置是否走boe
     *
     * @param isBoe true boe, false public environment
     */
    public static void setIsBoe(boolean isBoe) {
        // The flag is boxed as a Byte, 1 for true and 0 for false, before it is handed to the
        // proxy.
        if (PatchProxy.proxy(new Object[]{new Byte(isBoe ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, "a548aa985a79d140052bdb0d45109056") != null) {
            return;
        }
        // This and every method below forward to VideoProfileManager.getInstance() without adding
        // any logic of their own.
        VideoProfileManager.getInstance().setIsBoe(isBoe);
    }

    /**
     * 显示抖音卡片
     *
     * @param context      global context
     * @param requestModel request data
     */
    public static boolean showDouYinCard(Context context, RequestModel requestModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, requestModel}, null, changeQuickRedirect, true, "f28bebb41b206aaa72caa0dff39d909f");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // The returned flag comes straight from the manager. No checks on context or requestModel
        // happen at this layer.
        return VideoProfileManager.getInstance().showDouYinCard(context, requestModel);
    }

    /**
     * 隐藏抖音卡片
     *
     * @param context      global context
     * @param requestModel request data
     */
    public static boolean hideDouYinCard(Context context, RequestModel requestModel) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, requestModel}, null, changeQuickRedirect, true, "e28b494d7684c44f44988daa912c6568");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        return VideoProfileManager.getInstance().hideDouYinCard(context, requestModel);
    }

    /**
     * 关闭视频
     *
     * @param id     baseId
     * @param openId 抖音账号id
     */
    public static boolean closeVideo(String id, String openId) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{id, openId}, null, changeQuickRedirect, true, "529d0803178abd3e6ef623c044ed2e18");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // Both ids are passed through unchanged, including null or empty values.
        return VideoProfileManager.getInstance().closeVideo(id, openId);
    }

    /**
     * 抖音关注用户
     *
     * @param context      global Context
     * @param requestModel request data
     * @param callback     async call back
     */
    public static void followUser(Context context, RequestModel requestModel, ProfileCallback<Boolean> callback) {
        if (PatchProxy.proxy(new Object[]{context, requestModel, callback}, null, changeQuickRedirect, true, "db7ea5926a751c1479c234796585d074") != null) {
            return;
        }
        // The result arrives only through callback. When the proxy intercepts, this path never
        // calls the manager, so this path never invokes the callback.
        VideoProfileManager.getInstance().followUser(context, requestModel, callback);
    }

    /**
     * 切换卡片展示模式
     *
     * @param context      global Context
     * @param requestModel request data
     * @param showMode     card show mode
     * @param callback     async call back
     */
    public static void switchCardShowMode(Context context, RequestModel requestModel,
                                          String showMode, ProfileCallback<Boolean> callback) {
        if (PatchProxy.proxy(new Object[]{context, requestModel, showMode, callback}, null, changeQuickRedirect, true, "7afc93555b8cc61410c25a02171263cb") != null) {
            return;
        }
        // showMode is passed on as a raw string with no validation here.
        VideoProfileManager.getInstance().switchCardShowMode(context, requestModel, showMode, callback);
    }

    /**
     * 调用用户主页详情接口
     *
     * @param context      global Context
     * @param requestModel request data
     * @param callback     async call back
     */
    public static void fetchDouYinCardModel(Context context, RequestModel requestModel, ProfileCallback<OpenProfileModel> callback) {
        if (PatchProxy.proxy(new Object[]{context, requestModel, callback}, null, changeQuickRedirect, true, "42aec9e5d1f77d692f93beba65d75575") != null) {
            return;
        }
        VideoProfileManager.getInstance().fetchDouYinCardModel(context, requestModel, callback);
    }

    /**
     * 控制由 playVideo() 调起播放的视频
     *
     * @param openId 抖音账号id
     * @param cmd    控制指令
     */
    public static void controlVideo(String openId, VideoCmd cmd) {
        if (PatchProxy.proxy(new Object[]{openId, cmd}, null, changeQuickRedirect, true, "1706064e57d8f476d9bc4a016ceb6baf") != null) {
            return;
        }
        // Any VideoCmd value is forwarded. Nothing here checks that a video for openId is playing.
        VideoProfileManager.getInstance().controlVideo(openId, cmd);
    }

    /**
     * 播放视频
     *
     * @param activity     host activity
     * @param requestModel request data
     * @param model        video data
     * @param listener     video state listener
     */
    public static boolean playVideo(Activity activity, RequestModel requestModel, GamePlayVideoModel model, VideoStateListener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{activity, requestModel, model, listener}, null, changeQuickRedirect, true, "9b76eb2f009e26c4a34e7d6769cf1bbc");
        if (proxyResult != null) {
            return (Boolean) proxyResult.result;
        }
        // listener is passed on unchanged, and the return value is the manager's result.
        return VideoProfileManager.getInstance().playVideo(activity, requestModel, model, listener);
    }
}
