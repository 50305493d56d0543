/*
 * Wraps the HashMap form of a JS share request and reads each field from the map on every call.
 */
package com.bytedance.ttgame.module.rn.utils;

import com.bytedance.ttgame.module.rn.modules.RNSafeMapUtils;

import java.util.List;
import java.util.Map;

/**
 * A share that a page asks for, read from its JS object: "state", "shareContentType" (ALL, VIDEO or
 * IMAGE), "imageList" (file paths) and "douyinModel" (see RNShare.convertShareDouyinModel).
 */
public class ShareContent {
    private final Map<String, Object> content;

    public ShareContent(Map<String, Object> content) {
        // The map is kept, not copied, so later changes to it show in the getters. getDouyinModel
        // reads it directly and needs it non-null, while the other getters accept null.
        this.content = content;
    }

    public String getState() {
        return RNSafeMapUtils.getString(content, "state");
    }

    public Map getDouyinModel() {
        Object model = content.get("douyinModel");
        return model instanceof Map ? (Map) model : null;
    }

    public List getImageList() {
        return RNSafeMapUtils.getArray(content, "imageList");
    }

    public String getShareContentType() {
        // Returned as text, not as a TTShareContentType, so an unknown value passes through
        // unchecked.
        return RNSafeMapUtils.getString(content, "shareContentType");
    }
}
