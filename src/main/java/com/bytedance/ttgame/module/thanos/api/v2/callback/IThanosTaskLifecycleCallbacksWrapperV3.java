/*
 * ThanosService calls these on its background executor. onTaskFailed can come without onTaskStart
 * when the disabled flag, the check or the question ends the task first.
 */
package com.bytedance.ttgame.module.thanos.api.v2.callback;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

/** Hears an upgrade task: its start, the download's progress, and its end. */
public interface IThanosTaskLifecycleCallbacksWrapperV3 extends ProgressListener {
    void onTaskStart(UpgradeInfoWrapper upgradeInfo);

    /** filePath is the downloaded package, or null for an upgrade that opens a page. */
    void onTaskSuccess(UpgradeInfoWrapper upgradeInfo, String filePath);

    /**
     * code is one of ThanosService's CODE_ values.
     */
    void onTaskFailed(int code, String message);
}
