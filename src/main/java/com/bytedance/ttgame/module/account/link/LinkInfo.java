/*
 * Plain data holder with public mutable fields. platformCode is the same kind of int that
 * ScopeInfo uses for a platform.
 */
package com.bytedance.ttgame.module.account.link;

import java.util.List;

/** One linked platform account and the scopes granted on it. */
public class LinkInfo {
    public int platformCode;
    public String nickname;
    public String avatarUrl;
    public String accessToken;
    public String openId;
    public List<String> scopeList;
}
