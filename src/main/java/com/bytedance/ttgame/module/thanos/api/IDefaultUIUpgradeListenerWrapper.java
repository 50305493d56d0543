/*
 * Callback for an upgrade that waits for a decision. It adds a decision point and a final result
 * to ProgressListener's progress reports: onNewVersion decides who asks the user, then progress
 * arrives, then onResult.
 */
package com.bytedance.ttgame.module.thanos.api;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

/**
 * Hears an upgrade that asks first: it is shown the new version and, when it shows its own UI
 * (returns true), continues or cancels the task on the controller; else the SDK's dialog asks.
 * Then it hears the progress and the result (code 0 and the file).
 */
public interface IDefaultUIUpgradeListenerWrapper extends ProgressListener {
    /**
     * The boolean return chooses between the listener's own UI, driving the controller, and the
     * SDK's dialog.
     */
    boolean onNewVersion(UpgradeInfoWrapper upgradeInfo, int dialogType, InteractiveController controller);

    void onResult(int code, String message);
}
