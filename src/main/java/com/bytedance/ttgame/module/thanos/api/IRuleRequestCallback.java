/*
 * Receives the result of one update check; each ThanosPackageInfo carries the server's package
 * data with nothing added.
 */
package com.bytedance.ttgame.module.thanos.api;

import java.util.List;

/** The answer to an update check: the packages on offer (empty when up to date), or the failure. */
public interface IRuleRequestCallback {
    void onSuccess(List<ThanosPackageInfo> packages);

    void onFail(int code, String message);
}
