/*
 * Connects calls from the React Native layer to the Douyin open SDK and to the game SDK's link and
 * crash services. All entry points are static. Authorization and sharing follow the same pattern:
 * they build an SDK request, register a listener with the entry activity class named in
 * callerLocalEntry, and hand the request to the SDK. The SDK's reply comes back later through that
 * activity and is turned into a result map for the caller's listener. The account-link methods
 * query the link service and pick the first entry with platform code 4. The card method sets up
 * the SDK's host information before it shows or hides a profile card.
 */
package com.bytedance.ttgame.module.rn;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import androidx.core.content.FileProvider;

import com.bytedance.game.share.video.sdk.anchor.AnchorCallBack;
import com.bytedance.game.share.video.sdk.anchor.DouYinAnchorSdk;
import com.bytedance.react.framework.RNUtil;
import com.bytedance.sdk.open.aweme.adapter.image.fresco.FrescoOpenServiceImageImpl;
import com.bytedance.sdk.open.aweme.adapter.okhttp.OpenNetworkOkHttpServiceImpl;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.base.AnchorObject;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.MicroAppInfo;
import com.bytedance.sdk.open.aweme.base.MixObject;
import com.bytedance.sdk.open.aweme.base.VideoObject;
import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.openprofile.api.OpenProfileApi;
import com.bytedance.sdk.open.aweme.openprofile.api.ShowCardCallback;
import com.bytedance.sdk.open.aweme.openprofile.openmodel.RequestModel;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.account.link.ICallback;
import com.bytedance.ttgame.module.account.link.ILinkService;
import com.bytedance.ttgame.module.account.link.LinkInfo;
import com.bytedance.ttgame.module.account.link.LinkResult;
import com.bytedance.ttgame.module.account.link.ScopeInfo;
import com.bytedance.ttgame.module.crash.api.ICrashService;
import com.bytedance.ttgame.module.rn.api.LinkDouYinAuthCallback;
import com.bytedance.ttgame.module.rn.api.ShowDouyinCardCallback;
import com.bytedance.ttgame.module.rn.modules.RNSafeMapUtils;
import com.bytedance.ttgame.module.rn.modules.RNShare;
import com.bytedance.ttgame.module.rn.utils.ShareContent;
import com.bytedance.ttgame.module.share.api.entity.TTShareContentType;
import com.bytedance.ttgame.module.share.api.entity.TTShareDouYinExtendModel;
import com.bytedance.ttgame.rocketapi.IRocketCnApi;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BRNEnginePlatformDiff {
    /**
     * Value put in errorCode when a share cannot start, both for a missing API or content and for
     * the app not being installed.
     */
    private static int APP_NOT_INSTALL = -2;
    /**
     * Key in the share map whose string value is parsed as a boolean to switch the share anchor on
     * or off. If the key is absent or empty, the anchor stays on.
     */
    private static final String WITH_ANCHOR_KEY = "withAnchor";
    //非bsdk渠道
    private static final String NOT_BSDK_CHANNEL = "notBsdkChannel";

    /**
     * Reports a caught exception as a custom crash through the crash service. The message is
     * prefixed with the module package name and a CRLF, and the same map is passed as both extra
     * arguments. Nothing is sent when the service is not registered or e is null.
     */
    public static void postReactException(Exception e, HashMap map) {
        ICrashService iCrashService = RocketCn.getInstance().getComponent(ICrashService.class);
        if (iCrashService == null || e == null) {
            return;
        }
        iCrashService.reportCrash("customer", "exception", "com.bytedance.ttgame.module.rn \r\n" + e.toString(), map, map);
    }

    /**
     * Requests a Douyin authorization code. The client key comes from rnRequest, or from the
     * activity's config when that value is empty. The result arrives later through
     * DouYinEntryActivity. After the listener is told the outcome, an optional activity named by
     * class name in the request is started.
     */
    public static void getDouYinAuthCode(Activity activity, Map<String, String> rnRequest, DouYinAuthListener listener) {
        // A null request fails at once. The listener is used without a null check, so it must be
        // non-null.
        if (rnRequest == null) {
            listener.onFail("rnRequest is null");
            return;
        }
        String DY_KEY = rnRequest.get("clientKey");
        if (StringUtil.isNullOrEmpty(DY_KEY)) {
            DY_KEY = RNUtil.parseConfigDouYinKey(activity);
        }

        String scope = rnRequest.get("scope");
        String state = rnRequest.get("state");
        final String successActivity = rnRequest.get("successActivity");
        final String failActivity = rnRequest.get("failActivity");


        // The config is registered with the factory before create builds the API for this
        // activity. Each call registers it again with the current key.
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(DY_KEY);
        DouYinOpenApiFactory.init(douYinOpenConfig);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);

        Authorization.Request request = new Authorization.Request();
        request.scope = scope;
        request.state = state;
        // The SDK returns its result to this activity class, so the listener below has to be
        // registered before authorize is called.
        request.callerLocalEntry = "com.bytedance.ttgame.module.rn.DouYinEntryActivity";

        DouYinEntryActivity.registerAuthCodeListener(new DouYinEntryActivity.AuthCodeListener() {
            @Override
            public void onSuccess(Authorization.Response data) {
                Map<String, Object> result = new HashMap<>();
                // Only the auth code is forwarded. The response's state and other fields are not
                // passed on.
                result.put("authCode", data.authCode);
                listener.onSuccess(result);

                if (!TextUtils.isEmpty(successActivity) && activity != null) {
                    try {
                        // The class is resolved by name at runtime. If it is missing or fails to
                        // start, the exception is swallowed, and the listener has already been
                        // told of success.
                        Class<?> successActivityClass = Class.forName(successActivity);
                        Intent intent = new Intent(activity, successActivityClass);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFail(Authorization.Response data) {
                // The SDK's error message is passed as is. The optional fail activity is started
                // only after the listener has been called.
                listener.onFail(data.errorMsg);

                if (!TextUtils.isEmpty(failActivity) && activity != null) {
                    try {
                        Class<?> failActivityClass = Class.forName(failActivity);
                        Intent intent = new Intent(activity, failActivityClass);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        douYinOpenApi.authorize(request);
    }

    /**
     * Fixed answers for this platform build: the server region is 0, deeplinks are off and Douyin
     * auth is supported.
     */
    public static int getServerRegion() {
        return 0;
    }

    public static boolean isDeeplinkSupport() {
        return false;
    }

    public static boolean supportDouYinAuth() {
        return true;
    }

    public static String getComponentVersion() {
        // Asks the public rocket API for the version of the component registered under "rn".
        return ModuleManager.INSTANCE.getPublicService(IRocketCnApi.class).getComponentVersion("rn");
    }

    /**
     * Shares the images or videos listed in shareContent to Douyin. It first checks that the API
     * exists and the app is installed. It then adds hashtags, an optional anchor, micro-app info
     * and media paths to the request, and sends it. The reply arrives through
     * ReplayDouYinEntryActivity. The client key always comes from the activity's config here,
     * unlike the auth request.
     */
    public static void shareToDouYin(HashMap map, ShareContent shareContent, Activity activity, final DyShareListener listener) {
        String DY_KEY = RNUtil.parseConfigDouYinKey(activity);
        DouYinOpenConfig douYinOpenConfig = new DouYinOpenConfig(DY_KEY);
        DouYinOpenApiFactory.init(douYinOpenConfig);
        DouYinOpenApi douYinOpenApi = DouYinOpenApiFactory.create(activity);
        // Both this case and the not-installed case below report failure through onSuccess, with
        // errorCode -2 and subErrorCode 10011, and differ only in errorMsg. Callers must therefore
        // check errorCode rather than rely on which callback fired.
        if (douYinOpenApi == null || shareContent == null) {
            HashMap<String, Object> resultMap = new HashMap();
            resultMap.put("errorCode", APP_NOT_INSTALL);
            resultMap.put("subErrorCode", 10011);
            resultMap.put("errorMsg", "not bsdk channel");
            listener.onSuccess(resultMap);
            return;
        }
        if (!douYinOpenApi.isAppInstalled()) {
            HashMap<String, Object> resultMap = new HashMap();
            resultMap.put("errorCode", APP_NOT_INSTALL);
            resultMap.put("subErrorCode", 10011);
            resultMap.put("errorMsg", "douyin is not install");
            listener.onSuccess(resultMap);
            return;
        }

        Share.Request request = new Share.Request();
        // The caller's state is sent with the request, and the SDK reply echoes it back under
        // "state" in the result map.
        request.mState = shareContent.getState();

        TTShareDouYinExtendModel douyinModel = RNShare.convertShareDouyinModel(shareContent.getDouyinModel());

        // Hashtags are set only when the converted model has a list. Otherwise the request keeps
        // its default.
        if (douyinModel.getHashTag() != null) {
            request.mHashTagList = douyinModel.getHashTag();
        }
        // The anchor is on by default, and only a non-empty withAnchor value changes that.
        // Boolean.parseBoolean maps anything other than a case-insensitive "true" to false, so
        // "yes" turns the anchor off. Any exception while reading the map leaves the default in
        // place.
        boolean isWithAnchor = true;
        try {
            if (!TextUtils.isEmpty(RNSafeMapUtils.getString(map,WITH_ANCHOR_KEY))) {
                isWithAnchor = Boolean.parseBoolean(RNSafeMapUtils.getString(map, WITH_ANCHOR_KEY));
            }
        } catch (Exception ignored) {
        }
        if (isWithAnchor) {
            // The anchor SDK is initialised with the same client key and the application context,
            // and then supplies the anchor type, title and icon URL.
            DouYinAnchorSdk.getInstance().init(DY_KEY, activity.getApplicationContext());

            final AnchorObject anchorObject = new AnchorObject();
            anchorObject.setAnchorBusinessType(DouYinAnchorSdk.getInstance().getAnchorType());
            anchorObject.setAnchorTitle(DouYinAnchorSdk.getInstance().getAnchorTitle());
            anchorObject.setAnchorIconUrl(DouYinAnchorSdk.getInstance().getAnchorIconUrl());
            JSONObject gameExtra = new JSONObject();
            // The game extra JSON is taken from the anchor app info when both are present.
            // Otherwise an empty JSON object is sent.
            if (douyinModel.getDyAnchorAppInfo() != null && douyinModel.getDyAnchorAppInfo().getGameExtra() != null) {
                gameExtra = douyinModel.getDyAnchorAppInfo().getGameExtra();
            }
            // The anchor content is filled in by this callback rather than set directly. On a
            // non-zero errCode the error is only logged, and the returned data is still stored.
            DouYinAnchorSdk.getInstance().getAnchorInfo(gameExtra, new AnchorCallBack() {
                @Override
                public void onDone(int errCode, String data) {
                    if (errCode != 0) {
                        Log.d("BRNEnginePlatformDiff", "AnchorObject onDone: 获取锚点信息错误，code = " + errCode);
                    }
                    anchorObject.setAnchorContent(data);
                }
            });
            //设置分享抖音侧边栏信息
            request.mAnchorInfo = anchorObject;
        }
        // Micro-app info is copied field by field into the SDK type, and only when the converted
        // model provides it.
        if (douyinModel.getDyMicroAppInfo() != null) {
            MicroAppInfo microAppInfo = new MicroAppInfo();
            microAppInfo.setAppTitle(douyinModel.getDyMicroAppInfo().getAppTitle());
            microAppInfo.setDescription(douyinModel.getDyMicroAppInfo().getDescription());
            microAppInfo.setAppId(douyinModel.getDyMicroAppInfo().getAppId());
            microAppInfo.setAppUrl(douyinModel.getDyMicroAppInfo().getAppUrl());
            request.mMicroAppInfo = microAppInfo;
        }

        // Each non-null image entry is converted to a string and null entries are skipped, so a
        // null or empty list gives no media paths.
        List imageList = shareContent.getImageList();
        ArrayList list = new ArrayList<>();
        if (imageList != null) {
            Iterator iterator = imageList.iterator();
            while (iterator.hasNext()) {
                Object next = iterator.next();
                if (next != null) {
                    list.add(next.toString());
                }
            }
        }
        ArrayList<String> shareImagelist = new ArrayList<>();
        if (list.size() > 0) {
            for (String file : (ArrayList<String>) list) {
                // A path becomes a content URI readable by the given package only when the SDK
                // accepts FileProvider URIs and the device runs Android 7.0 or later. Otherwise
                // the raw path is kept. getFileProviderUri also falls back to the raw path when no
                // URI can be built.
                if (douYinOpenApi.isShareSupportFileProvider() && checkAndroidNotBelowN()) {
                    shareImagelist.add(getFileProviderUri(activity, "com.ss.android.ugc.aweme", file));
                } else {
                    shareImagelist.add(file);
                }
            }
        }

        TTShareContentType shareContentType;
        // An empty type means ALL. Any other string must match an enum constant name exactly,
        // because valueOf throws IllegalArgumentException otherwise, for example on a lowercase
        // "video".
        if (TextUtils.isEmpty(shareContent.getShareContentType())) {
            shareContentType = TTShareContentType.ALL;
        } else {
            shareContentType = TTShareContentType.valueOf(shareContent.getShareContentType());
        }
        // VIDEO and IMAGE both use the same converted path list; only the wrapping media object
        // type differs.
        if (TTShareContentType.VIDEO == shareContentType) {
            VideoObject videoObject = new VideoObject();
            videoObject.mVideoPaths = shareImagelist;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = videoObject;
            request.mMediaContent = mediaContent;
        } else if (TTShareContentType.IMAGE == shareContentType) {
            ImageObject imageObject = new ImageObject();
            // 设置图片信息
            imageObject.mImagePaths = shareImagelist;
            MediaContent mediaContent = new MediaContent();
            mediaContent.mMediaObject = imageObject;
            request.mMediaContent = mediaContent;
        } else {
            // For ALL, a mixed media object is attached only if the installed app supports mixed
            // sharing. Otherwise the request is sent with no media content.
            if (douYinOpenApi.isAppSupportMixShare()) {
                MixObject mixObject = new MixObject();
                mixObject.mMediaPaths = shareImagelist;
                MediaContent mediaContent = new MediaContent();
                mediaContent.mMediaObject = mixObject;
                request.mMediaContent = mediaContent;
            }
        }

        // Share replies come back through a different entry activity than auth replies, and that
        // activity hands them to the listener registered next.
        request.callerLocalEntry = "com.bytedance.ttgame.module.rn.ReplayDouYinEntryActivity";

        ReplayDouYinEntryActivity.registerSharePicturesListener(new ReplayDouYinEntryActivity.ShareListener() {
            @Override
            public void onSuccess(Share.Response data) {

                // Each SDK field is copied into the map, including error fields, so onSuccess sees
                // the SDK's own codes as well.
                HashMap<String, Object> resultMap = new HashMap();
                resultMap.put("errorCode", data.errorCode);
                resultMap.put("subErrorCode", data.subErrorCode);
                resultMap.put("errorMsg", data.errorMsg);
                resultMap.put("state", data.state);
                listener.onSuccess(resultMap);

            }

            @Override
            public void onFail(Share.Response data) {
                // Failure passes the numeric SDK error code as a string, together with the SDK's
                // message.
                listener.onFail(String.valueOf(data.errorCode), data.errorMsg);
            }
        });

        // Sent only after the listener is registered, so the reply has somewhere to go.
        douYinOpenApi.share(request);
    }

    /**
     * Callback for getDouYinAuthCode. onSuccess receives a map holding "authCode". onFail receives
     * either the SDK error message or a fixed text when the request map is null.
     */
    public interface DouYinAuthListener {
        void onSuccess(Map<String, Object> resultMap);

        void onFail(String error);
    }

    /**
     * Callback for shareToDouYin. onSuccess receives errorCode, subErrorCode and errorMsg, plus
     * state for SDK replies, so it also carries the install and API failures. onFail receives the
     * SDK error code as a string.
     */
    public interface DyShareListener {
        void onSuccess(HashMap<String, Object> resultMap);

        void onFail(String errorCode, String error);
    }


    /**
     * Links the account to Douyin with the given scopes through the link service, then reports the
     * first linked entry with platform code 4. Empty strings are dropped and duplicates collapse
     * in the set, so ["a", "", "a"] sends {"a"}. scopes itself must be non-null.
     */
    public static void authDouyinScopes(final Activity activity, String[] scopes, final LinkDouYinAuthCallback callback) {
        ScopeInfo scopeInfo = new ScopeInfo();
        Set<String> set = new HashSet<String>();
        for (int i = 0; i < scopes.length; i++) {
            if (!TextUtils.isEmpty(scopes[i])) {
                set.add(scopes[i]);
            }
        }
        scopeInfo.scope = set;
        // 4 is the Douyin platform code
        scopeInfo.platformCode = 4;

        // The check runs after filtering, so an array of only empty strings fails with -1 before
        // any service call.
        if (scopeInfo.scope.isEmpty()) {
            callback.onFail("-1", "scopes is null");
            return;
        }
        ModuleManager.INSTANCE.getService(ILinkService.class).linkAuth(activity, scopeInfo, new ICallback<LinkResult>() {
            @Override
            public void onResponse(LinkResult result) {
                // On success, the first non-null entry with platform code 4 is reported and the
                // loop stops. Entries for other platforms are ignored, and if none match, failure
                // -1 is reported.
                if (result.gsdkError.isSuccess()) {
                    List<LinkInfo> linkInfos = result.linkInfo;
                    for (int i = 0; i < linkInfos.size(); i++) {
                        LinkInfo linkInfo = linkInfos.get(i);
                        if (linkInfo != null && linkInfo.platformCode == 4) {

                            HashMap<String, Object> resultMap = new HashMap<>();
                            // Here the code is the string "0", while queryDouYinLinkInfo puts the
                            // integer 0 under the same key.
                            resultMap.put("code", "0");
                            resultMap.put("nickname", linkInfo.nickname);
                            resultMap.put("avatarUrl", linkInfo.avatarUrl);
                            resultMap.put("platformCode", linkInfo.platformCode);
                            resultMap.put("accessToken", linkInfo.accessToken);
                            resultMap.put("openId", linkInfo.openId);
                            resultMap.put("scopeList", linkInfo.scopeList);
                            callback.onSucc(resultMap);
                            return;
                        }
                    }
                    callback.onFail("-1", "douyin linkinfo not found");
                } else {
                    // Service errors pass the numeric code as a string and the error object's
                    // toString as the message.
                    String code = String.valueOf(result.gsdkError.getCode());
                    callback.onFail(code, result.gsdkError.toString());
                }
            }
        });
    }

    /**
     * Reads existing link info without starting a new authorization, and reports the Douyin entry
     * in the same map shape as authDouyinScopes. The false flag is passed to queryLinkInfo
     * unchanged.
     */
    public static void queryDouYinLinkInfo(final LinkDouYinAuthCallback callback) {
        ModuleManager.INSTANCE.getService(ILinkService.class).queryLinkInfo(false, new ICallback<LinkResult>() {
            @Override
            public void onResponse(LinkResult result) {
                if (result.gsdkError.isSuccess()) {
                    List<LinkInfo> linkInfos = result.linkInfo;
                    for (int i = 0; i < linkInfos.size(); i++) {
                        LinkInfo linkInfo = linkInfos.get(i);
                        if (linkInfo != null && linkInfo.platformCode == 4) {
                            HashMap<String, Object> resultMap = new HashMap<>();
                            resultMap.put("code", 0);
                            resultMap.put("nickname", linkInfo.nickname);
                            resultMap.put("avatarUrl", linkInfo.avatarUrl);
                            resultMap.put("platformCode", linkInfo.platformCode);
                            resultMap.put("accessToken", linkInfo.accessToken);
                            resultMap.put("openId", linkInfo.openId);
                            resultMap.put("scopeList", linkInfo.scopeList);
                            callback.onSucc(resultMap);
                            return;
                        }
                    }
                    callback.onFail("-1", "douyin linkinfo not found");
                } else {
                    String code = String.valueOf(result.gsdkError.getCode());
                    callback.onFail(code, result.gsdkError.toString());
                }

            }
        });
    }

    /**
     * Shows or hides a Douyin profile card. The required keys are checked in the order isShow,
     * hostAccessToken, hostOpenId, showOpenId, clientToken, and the first missing key fails with
     * -1. Values are read with String.valueOf, so a key that is present with a null value becomes
     * the text "null" rather than a failure.
     */
    public static void showDouYinCard(final Activity activity, HashMap map, final ShowDouyinCardCallback callback) {
        if (!map.containsKey("isShow")) {
            callback.onFail("-1", "isShow is not set");
            return;
        }
        // isShow must hold a Boolean. Another type throws ClassCastException, and a null value
        // throws NullPointerException on unboxing.
        final boolean isShowDouYinCard = (Boolean) map.get("isShow");
        if (!map.containsKey("hostAccessToken")) {
            callback.onFail("-1", "hostAccessToken is null");
            return;
        }
        final String hostAccessToken = String.valueOf(map.get("hostAccessToken"));

        if (!map.containsKey("hostOpenId")) {
            callback.onFail("-1", "hostOpenId is null");
            return;
        }
        String hostOpenId = String.valueOf(map.get("hostOpenId"));

        if (!map.containsKey("showOpenId")) {
            callback.onFail("-1", "showOpenId is null");
            return;
        }
        String showOpenId = String.valueOf(map.get("showOpenId"));


        if (!map.containsKey("clientToken")) {
            callback.onFail("-1", "clientToken is not set");
            return;
        }
        String clientToken = String.valueOf(map.get("clientToken"));

        // Adapts the SDK's card callback to the caller's. The request model given on failure is
        // dropped, and only the code and message are passed.
        ShowCardCallback showCardCallback = new ShowCardCallback() {

            @Override
            public void onSuccess() {
                callback.onSucc();
            }

            @Override
            public void onFail(RequestModel requestModel, int errorCode, String errorMessage) {
                callback.onFail(String.valueOf(errorCode), errorMessage);

            }
        };

        // Sets up the SDK's host services before the card request is built. Each host info getter
        // reads the game SDK services when it is called, not when it is set up.
        DouYinOpenApiFactory.initConfig(activity, new IOpenConfig() {

            @Override
            public OpenHostInfoService getHostInfo() {
                OpenHostInfoService openHostInfoService = new OpenHostInfoService() {
                    @Override
                    public String getChannel() {
                        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getPangoLinkChannel(activity);
                    }

                    @Override
                    public String getVersionCode() {
                        // The version code comes from AppInfoUtil for the activity and is sent as
                        // a decimal string.
                        return String.valueOf(AppInfoUtil.getAppVersionCode(activity));
                    }

                    @Override
                    public String getVersionName() {
                        // The version name is read from the app context's package info, and is
                        // null if that context is null or the lookup fails.
                        return getAppVersionName(ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext());
                    }

                    @Override
                    public String getUpdateVersionCode() {
                        return String.valueOf(ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().updateVersionCode);
                    }

                    @Override
                    public String getAppId() {
                        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appId;
                    }

                    @Override
                    public String getAppName() {
                        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getSdkConfig().appName;
                    }

                    @Override
                    public String getDeviceId() {
                        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
                    }

                    @Override
                    public String getInstallId() {
                        return ModuleManager.INSTANCE.getService(IMainInternalService.class).getInstallId();
                    }

                    @Override
                    public SparseArray<String> extraInfo() {
                        // No extra host info is supplied.
                        return null;
                    }
                };
                return openHostInfoService;
            }

            @Override
            public OpenNetworkService getNetWork() {
                return new OpenNetworkOkHttpServiceImpl();
            }

            @Override
            public OpenImageService getImageService() {
                return new FrescoOpenServiceImageImpl();
            }

            @Override
            public OpenEventService getEventService() {
                return new OpenEventService() {
                    @Override
                    public void sendEventV3(String s, JSONObject jsonObject) {
                        // SDK events are forwarded unchanged to the core service's log sender.
                        ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog(s, jsonObject);
                    }
                };
            }
        });

        // Both show and hide use the same builder, so hiding also needs every token and ID checked
        // above.
        RequestModel.Builder builder = new RequestModel.Builder()
                .setHostOpenId(hostOpenId)
                .setHostAccessToken(hostAccessToken)
                .setShowOpenId(showOpenId)
                .setCardType(3)
                .setFrom(0)
                .setShowCardCallback(showCardCallback)
                .setClientToken(clientToken);
        String path = null;
        if (map.containsKey("path")) {
            path = String.valueOf(map.get("path"));
        }
        // The background image is set only when a "path" key is present and its text is non-empty.
        if (!TextUtils.isEmpty(path)) {
            builder.setCardBackgroundImage(path);
        }
        // The isShow flag alone decides whether the built request shows or hides the card.
        if (isShowDouYinCard) {
            OpenProfileApi.showDouYinCard(activity, builder.build());
        } else {
            OpenProfileApi.hideDouYinCard(activity, builder.build());
        }
    }

    /**
     * Returns a content URI string for file and grants the given package read access to it. On any
     * throwable or a null URI it returns the original path, so callers get a string back rather
     * than an exception.
     */
    public static String getFileProviderUri(Context context, String providerAuthority, String file) {
        try {
            Uri uri = getFileProviderUri(context, file);
            if (uri != null) {
                context.grantUriPermission(providerAuthority, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                return uri.toString();
            }
        } catch (Throwable e) {
        }
        return file;
    }

    /**
     * A null or empty path gives null, and that null makes the string overload return the original
     * path.
     */
    public static Uri getFileProviderUri(Context context, String file) {
        if (TextUtils.isEmpty(file)) {
            return null;
        }

        return getFileProviderUri(context, new File(file));
    }

    /**
     * 兼容android7.0 use Provider
     */
    public static Uri getFileProviderUri(Context context, File file) {
        // On Android 7.0 and later, the first authority tried is the package name plus
        // ".ug.sdk.share.fileprovider", then the package name plus ".fileprovider". For
        // com.example.game the first is com.example.game.ug.sdk.share.fileprovider. If both throw,
        // null is returned. Below 7.0 a plain file URI is returned.
        if (checkAndroidNotBelowN()) {
            Uri uri = null;
            try {
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".ug.sdk.share.fileprovider", file);
            } catch (Throwable e1) {
                try {
                    uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

                } catch (Throwable e2) {

                }
            }
            return uri;
        }
        return Uri.fromFile(file);
    }

    public static boolean checkAndroidNotBelowN() {
        // API level 24 is Android 7.0. For apps targeting it, file URIs passed to other apps are
        // rejected, so content URIs are needed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 获取宿主应用的version name
     *
     * @return 宿主应用versionName
     */
    public static String getAppVersionName(Context context) {
        // A null context gives null. A package that cannot be found is logged and also gives null.
        if (context == null) return null;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
