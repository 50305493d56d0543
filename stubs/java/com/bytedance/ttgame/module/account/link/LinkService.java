// Stand-in for the account-linking module and the platforms' sign-in servers, which can't be had
// here: asking a platform for scopes links the user's account to an account there (its open id and
// token computed from the device, platform and scopes) and grants the scopes; queries tell the links.
package com.bytedance.ttgame.module.account.link;

import android.app.Activity;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class LinkService implements ILinkService {
    private final Map<Integer, LinkInfo> links = new ConcurrentHashMap<>();

    @Override
    public void linkAuth(Activity activity, ScopeInfo scopeInfo, ICallback<LinkResult> callback) {
        if (activity == null || scopeInfo == null || scopeInfo.scope == null || scopeInfo.scope.isEmpty()) {
            callback.onResponse(new LinkResult(new GSDKError(-1, "no activity or scopes"), new ArrayList<>()));
            return;
        }
        LinkInfo link = links.computeIfAbsent(scopeInfo.platformCode, platform -> {
            LinkInfo info = new LinkInfo();
            info.platformCode = platform;
            info.openId = id("open", platform + ":" + deviceId());
            info.nickname = "user-" + info.openId.substring(0, 8);
            info.scopeList = new ArrayList<>();
            return info;
        });
        TreeSet<String> scopes = new TreeSet<>(link.scopeList);
        scopes.addAll(scopeInfo.scope);
        link.scopeList = new ArrayList<>(scopes);
        link.accessToken = id("token", link.openId + ":" + link.scopeList);
        callback.onResponse(new LinkResult(new GSDKError(0, "success"), new ArrayList<>(links.values())));
    }

    @Override
    public void queryLinkInfo(boolean refresh, ICallback<LinkResult> callback) {
        List<LinkInfo> infos = new ArrayList<>(links.values());
        callback.onResponse(new LinkResult(new GSDKError(0, "success"), infos));
    }

    private static String deviceId() {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        return core == null ? "" : core.getDeviceId();
    }

    private static String id(String kind, String seed) {
        return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
