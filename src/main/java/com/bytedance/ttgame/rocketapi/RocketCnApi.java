/*
 * Looks up the Douyin link's open id through the account-link service and a component version in
 * the SDK config, returning "" whenever the service or the data is missing.
 */
package com.bytedance.ttgame.rocketapi;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.account.link.ILinkService;
import com.bytedance.ttgame.module.account.link.LinkInfo;

import org.json.JSONObject;

public class RocketCnApi implements IRocketCnApi {
    private static final int PLATFORM_DOUYIN = 4;

    /** The Douyin link's open id, if the link service tells it at once. */
    @Override
    public String getAwemeSecPlatformUid() {
        ILinkService link = ModuleManager.INSTANCE.getService(ILinkService.class);
        // One-element array lets the lambda write the result; it stays "" unless the callback runs
        // before the return, and when several Douyin links carry an open id the last one wins.
        String[] uid = {""};
        if (link != null) {
            link.queryLinkInfo(false, result -> {
                if (result.gsdkError.isSuccess()) {
                    for (LinkInfo info : result.linkInfo) {
                        if (info.platformCode == PLATFORM_DOUYIN && info.openId != null) {
                            uid[0] = info.openId;
                        }
                    }
                }
            });
        }
        return uid[0];
    }

    @Override
    public String getComponentVersion(String component) {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        // Config {"component_versions": {"pay": "1.2"}} gives "1.2" for "pay" and "" for any other
        // name.
        JSONObject versions = core == null ? null : core.getSdkConfig().rawConfig.optJSONObject("component_versions");
        return versions == null ? "" : versions.optString(component, "");
    }
}
