/*
 * Holds the anchor's extra data exactly as given. It may be null, because RNShare passes null when
 * gameExtra is not a map.
 */
package com.bytedance.ttgame.module.share.api.entity;

import org.json.JSONObject;

/** The game's anchor (side bar) on a Douyin share: the extra data the anchor server is asked with. */
public class TTDyAnchorAppInfo {
    private final JSONObject gameExtra;

    public TTDyAnchorAppInfo(JSONObject gameExtra) {
        this.gameExtra = gameExtra;
    }

    public JSONObject getGameExtra() {
        return gameExtra;
    }
}
