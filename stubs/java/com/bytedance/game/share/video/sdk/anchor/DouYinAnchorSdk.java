// Stand-in for the Douyin anchor SDK (not served): the anchor that links a shared video to the
// game, titled with the app's name; its content is made from the client key and the game's extra
// data (the real SDK asks the anchor server for it).
package com.bytedance.game.share.video.sdk.anchor;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYinAnchorSdk {
    public static final int ANCHOR_TYPE_GAME = 1;
    private static final DouYinAnchorSdk INSTANCE = new DouYinAnchorSdk();
    private String clientKey;
    private Context context;

    public static DouYinAnchorSdk getInstance() {
        return INSTANCE;
    }

    public void init(String clientKey, Context context) {
        this.clientKey = clientKey;
        this.context = context;
    }

    public int getAnchorType() {
        return ANCHOR_TYPE_GAME;
    }

    public String getAnchorTitle() {
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAnchorIconUrl() {
        return context == null ? "" : "android.resource://" + context.getPackageName() + "/" + context.getApplicationInfo().icon;
    }

    public void getAnchorInfo(JSONObject gameExtra, AnchorCallBack callBack) {
        if (clientKey == null || clientKey.isEmpty()) {
            callBack.onDone(-1, null);
            return;
        }
        try {
            callBack.onDone(0, new JSONObject().put("client_key", clientKey).put("game_extra", gameExtra).toString());
        } catch (JSONException e) {
            callBack.onDone(-2, null);
        }
    }
}
