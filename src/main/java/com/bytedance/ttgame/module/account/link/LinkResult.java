/*
 * Carries an error and the linked accounts in one callback value. Callers check gsdkError before
 * reading linkInfo; both fields stay public and mutable.
 */
package com.bytedance.ttgame.module.account.link;

import com.bytedance.ttgame.base.GSDKError;

import java.util.List;

public class LinkResult {
    public GSDKError gsdkError;
    public List<LinkInfo> linkInfo;

    public LinkResult(GSDKError gsdkError, List<LinkInfo> linkInfo) {
        this.gsdkError = gsdkError;
        this.linkInfo = linkInfo;
    }
}
