package com.bytedance.ttgame.channelapi.osdk;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.callback.ICallback;

public interface IChannelOSDK {

    /**
     * OSDK 初始化
     * @param ctx
     * @param isDebug
     * @param AppId
     * @param callback
     */
    default void init(Context ctx, boolean isDebug, String AppId, IChannelCallback<String> callback) {
        // By default this reports success right away with code 0. The callback must not be null.
        callback.onResult(0, "");
    }

    default void initOnHomeActivity(Activity activity, IChannelCallback<String> callback) {
        callback.onResult(0, "");
    }

    /**
     * An empty id by default; implementations override this to supply theirs.
     */
    default String getAppId() {
        return "";
    }

    /**
     * OSDK登录
     * @param activity
     * @param loginInfo
     * @param delegate
     * @param callback
     */
    void login(@NonNull Activity activity, @NonNull OSDKLoginInfo loginInfo, @NonNull IOSDKLoginCodeGenDelegate delegate, @NonNull ICallback<OSDKUserInfoResult> callback);

    /**
     * OSDK登出
     * @param context
     */
    void logout(@NonNull Context context);
}
