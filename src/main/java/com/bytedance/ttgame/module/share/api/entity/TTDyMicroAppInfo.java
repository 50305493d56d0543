/*
 * Holds a mini app's title, description, id and URL, each set once in the constructor. Any of them
 * may be null, since RNShare fills each from RNSafeMapUtils.getString, which gives null for a
 * missing or unreadable value.
 */
package com.bytedance.ttgame.module.share.api.entity;

/** A Douyin mini app that a share links to. */
public class TTDyMicroAppInfo {
    private final String appTitle;
    private final String description;
    private final String appId;
    private final String appUrl;

    public TTDyMicroAppInfo(String appTitle, String description, String appId, String appUrl) {
        this.appTitle = appTitle;
        this.description = description;
        this.appId = appId;
        this.appUrl = appUrl;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
