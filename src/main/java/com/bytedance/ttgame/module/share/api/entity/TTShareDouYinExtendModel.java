/*
 * Container that RNShare builds from a JS share object; each field is set once and returned as
 * stored.
 */
package com.bytedance.ttgame.module.share.api.entity;

import java.util.ArrayList;

/** The Douyin part of a share: hashtags, the game's anchor and a mini app; each may be null. */
public class TTShareDouYinExtendModel {
    /**
     * The getter returns this same list, not a copy, so a caller who changes it changes the model.
     * Null means there was no hashTags list, and empty means the list was empty.
     */
    private final ArrayList<String> hashTag;
    private final TTDyAnchorAppInfo dyAnchorAppInfo;
    private final TTDyMicroAppInfo dyMicroAppInfo;

    public TTShareDouYinExtendModel(ArrayList<String> hashTag, TTDyAnchorAppInfo dyAnchorAppInfo, TTDyMicroAppInfo dyMicroAppInfo) {
        this.hashTag = hashTag;
        this.dyAnchorAppInfo = dyAnchorAppInfo;
        this.dyMicroAppInfo = dyMicroAppInfo;
    }

    public ArrayList<String> getHashTag() {
        return hashTag;
    }

    public TTDyAnchorAppInfo getDyAnchorAppInfo() {
        return dyAnchorAppInfo;
    }

    public TTDyMicroAppInfo getDyMicroAppInfo() {
        return dyMicroAppInfo;
    }
}
