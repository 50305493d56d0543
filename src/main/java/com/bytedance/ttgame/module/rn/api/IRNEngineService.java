/*
 * The native services RN pages call: store region lookups for the device and the user, and opening
 * a market page by URL with or without a page listener. It also covers the Douyin share,
 * authorization, link query and card calls, each of which answers through its own callback type.
 */
package com.bytedance.ttgame.module.rn.api;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** What RN pages ask of the SDK: store regions, opening pages by URL, and the Douyin jobs. */
public interface IRNEngineService {
    String getStoreRegionDevice(Context context);

    String getStoreRegionUser();

    void appOpenMarketUrl(Activity activity, String url);

    /**
     * The long form adds an in-game id and params, and reports the page's progress to listener.
     */
    void appOpenMarketUrl(Activity activity, String url, String inGameId, Map params, IRNPageListener listener);

    void shareDouYinContent(Activity activity, HashMap shareModel, ShareDouYinCallback callback);

    void authDouYinScope(Activity activity, String[] scopes, LinkDouYinAuthCallback callback);

    void queryDouYinLinkInfo(LinkDouYinAuthCallback callback);

    void showDouYinCard(Activity activity, HashMap cardModel, ShowDouyinCardCallback callback);
}
