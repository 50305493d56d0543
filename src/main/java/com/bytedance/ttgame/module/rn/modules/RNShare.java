/*
 * Turns the HashMap form of a JS share object into the Douyin share model. It checks each part's
 * type, so malformed input gives null parts instead of exceptions.
 */
package com.bytedance.ttgame.module.rn.modules;

import com.bytedance.ttgame.module.share.api.entity.TTDyAnchorAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTDyMicroAppInfo;
import com.bytedance.ttgame.module.share.api.entity.TTShareDouYinExtendModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Share models from JS objects. */
public class RNShare {
    /**
     * From {"hashTags": [..], "anchorInfo": {"gameExtra": {..}}, "microAppInfo": {"appTitle",
     * "description", "appId", "appUrl"}}; a missing part is null, a missing model an empty one.
     */
    public static TTShareDouYinExtendModel convertShareDouyinModel(Map model) {
        if (model == null) {
            return new TTShareDouYinExtendModel(null, null, null);
        }
        // Stays null when hashTags is missing or not a list, so null means absent while an empty
        // list means the list was given but empty.
        ArrayList<String> hashTags = null;
        List tags = RNSafeMapUtils.getArray(model, "hashTags");
        if (tags != null) {
            hashTags = new ArrayList<>();
            for (Object tag : tags) {
                // Null entries are dropped and the others become their toString, so a number tag
                // 5.0 becomes "5.0", not the "5" that RNSafeMapUtils.getString would give.
                if (tag != null) {
                    hashTags.add(tag.toString());
                }
            }
        }
        TTDyAnchorAppInfo anchor = null;
        if (model.get("anchorInfo") instanceof Map) {
            Object extra = ((Map) model.get("anchorInfo")).get("gameExtra");
            // A gameExtra that is not a map still gives an anchor, with null extra, as long as
            // anchorInfo itself is a map.
            anchor = new TTDyAnchorAppInfo(extra instanceof Map ? new JSONObject((Map) extra) : null);
        }
        TTDyMicroAppInfo microApp = null;
        if (model.get("microAppInfo") instanceof Map) {
            Map info = (Map) model.get("microAppInfo");
            // Each field is read through RNSafeMapUtils.getString, so a missing or mistyped field
            // is null while the others are kept.
            microApp = new TTDyMicroAppInfo(RNSafeMapUtils.getString(info, "appTitle"), RNSafeMapUtils.getString(info, "description"),
                    RNSafeMapUtils.getString(info, "appId"), RNSafeMapUtils.getString(info, "appUrl"));
        }
        return new TTShareDouYinExtendModel(hashTags, anchor, microApp);
    }
}
