/*
 * Listener for forced upgrades, inheriting download progress from ProgressListener and adding the
 * final code and message.
 */
package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.thanos.v2.callback.ProgressListener;

/** Hears a forced upgrade: the download's progress, then the result (code 0 and the file). */
public interface IUpgradeCallBack extends ProgressListener {
    void onResult(int code, String message);
}
