/*
 * Immutable settings read by ThanosService.run. A null upgradeInfo makes it run a fresh check.
 * downloadOnly skips the install.
 */
package com.bytedance.ttgame.module.thanos.api.v2;

import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

/**
 * One upgrade task: the upgrade to run (null: the newest one the update server offers), whether to
 * show its progress, and whether to stop after the download (a plugin package, not installed).
 */
public class UpgradeHandleTaskWrapper {
    public final UpgradeInfoWrapper upgradeInfo;
    public final boolean showUI;
    /**
     * When true, an upgrade in the custom effective mode is also downloaded here instead of being
     * handed to the game.
     */
    public final boolean downloadOnly;

    public UpgradeHandleTaskWrapper(UpgradeInfoWrapper upgradeInfo, boolean showUI, boolean downloadOnly) {
        this.upgradeInfo = upgradeInfo;
        this.showUI = showUI;
        this.downloadOnly = downloadOnly;
    }
}
