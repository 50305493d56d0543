package com.bytedance.ttgame.module.upgrade.api;

import com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper;

/** The game's own upgrade UI: shown the new version, it continues or cancels; hears the progress. */
public interface IUpgradeCallbackWithCustomUI extends IDefaultUIUpgradeListenerWrapper {
}
