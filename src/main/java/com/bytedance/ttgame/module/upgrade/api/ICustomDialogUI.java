/*
 * Contract for a game-supplied upgrade dialog, which receives the activity, the offered upgrade
 * and the controller it must drive.
 */
package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

/** The game's own new-version dialog: it continues or cancels the upgrade on the controller. */
public interface ICustomDialogUI {
    void show(Activity activity, UpgradeInfoWrapper upgradeInfo, InteractiveController controller);
}
