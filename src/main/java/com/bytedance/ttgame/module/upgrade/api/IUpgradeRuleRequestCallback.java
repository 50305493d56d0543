/*
 * Receives the outcome of the own-rule update query: either the converted upgrade list or a
 * failure code and message.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

import java.util.List;

/** The update check's answer: the upgrades on offer (empty when up to date), or the failure. */
public interface IUpgradeRuleRequestCallback {
    void onSuccess(List<UpgradeInfoWrapper> upgrades);

    void onFail(int code, String message);
}
