// Stand-in for the Douyin open SDK (not served): its API plays the Douyin app's part too. The app
// answers each request through the caller's entry activity (callerLocalEntry): sign-in grants an
// auth code computed from the client key, scopes and state; a share is published when the app is
// installed and the media's files are there.
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

public class DouYinOpenApi {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    public static final int ERROR_PARAM = -1;
    public static final int ERROR_NOT_INSTALLED = -3;
    public static final int ERROR_MEDIA = -4;

    private final Activity activity;
    private final String clientKey;

    public DouYinOpenApi(Activity activity, String clientKey) {
        this.activity = activity;
        this.clientKey = clientKey;
    }

    public boolean isAppInstalled() {
        try {
            activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isShareSupportFileProvider() {
        return isAppInstalled();
    }

    public boolean isAppSupportMixShare() {
        return isAppInstalled();
    }

    /**
     * Unlike the real open SDK, which passes the request to the installed app for the user to
     * approve, this stub grants at once without leaving the process: the code is a name-based UUID
     * of client key, scope and state, so equal inputs give equal codes.
     */
    public boolean authorize(Authorization.Request request) {
        Authorization.Response response = new Authorization.Response();
        response.state = request.state;
        if (TextUtils.isEmpty(clientKey) || TextUtils.isEmpty(request.scope)) {
            response.errorCode = ERROR_PARAM;
            response.errorMsg = TextUtils.isEmpty(clientKey) ? "client key is empty" : "scope is empty";
        } else {
            response.authCode = UUID.nameUUIDFromBytes((clientKey + "|" + request.scope + "|" + request.state)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
            response.grantedPermissions = request.scope;
        }
        return answer(request, response);
    }

    public boolean share(Share.Request request) {
        Share.Response response = new Share.Response();
        response.state = request.mState;
        List<String> paths = request.mMediaContent == null || request.mMediaContent.mMediaObject == null ? null
                : request.mMediaContent.mMediaObject.paths();
        if (!isAppInstalled()) {
            response.errorCode = ERROR_NOT_INSTALLED;
            response.errorMsg = "douyin is not installed";
        } else if (paths == null || paths.isEmpty()) {
            response.errorCode = ERROR_MEDIA;
            response.errorMsg = "no media to share";
        } else {
            // No file is handed on: the stub only checks that each path exists, while the real SDK
            // gives the files to the app, where the user posts them.
            for (String path : paths) {
                if (!path.startsWith("content://") && !new File(path).isFile()) {
                    response.errorCode = ERROR_MEDIA;
                    response.subErrorCode = paths.indexOf(path);
                    response.errorMsg = "media file not found: " + path;
                    break;
                }
            }
        }
        return answer(request, response);
    }

    private boolean answer(BaseReq request, BaseResp response) {
        if (TextUtils.isEmpty(request.callerLocalEntry)) {
            return false;
        }
        Bundle extras = new Bundle();
        response.toBundle(extras);
        activity.startActivity(new Intent().setClassName(activity, request.callerLocalEntry).putExtras(extras));
        return true;
    }

    /** Tells the handler the answer that the intent carries, or that it carries none. */
    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        Bundle extras = intent == null ? null : intent.getExtras();
        int type = extras == null ? 0 : extras.getInt(BaseResp.KEY_TYPE);
        BaseResp response = type == Authorization.TYPE ? new Authorization.Response()
                : type == Share.TYPE ? new Share.Response() : null;
        if (response == null) {
            handler.onErrorIntent(intent);
            return false;
        }
        response.fromBundle(extras);
        handler.onResp(response);
        return true;
    }
}
