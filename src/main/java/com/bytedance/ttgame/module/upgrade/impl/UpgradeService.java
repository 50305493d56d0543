/*
 * Adapts the game's upgrade calls onto IThanosService, which it looks up on every call instead of
 * holding a reference. Forced upgrades pass a task with no package info. The try path routes the
 * new-version prompt to the game's dialog through a listener built by forcedListener, and the
 * start path maps the task's lifecycle events onto that same kind of listener. The setters only
 * store callbacks in volatile fields, and each forced call reads them at that moment, so they must
 * be set before the call they should affect. Own-rule and plugin-download calls convert or wrap
 * their arguments and hand them straight on.
 */
package com.bytedance.ttgame.module.upgrade.impl;

import android.app.Activity;

import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper;
import com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback;
import com.bytedance.ttgame.module.thanos.api.IThanosService;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;
import com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.impl.ThanosService;
import com.bytedance.ttgame.module.upgrade.api.ICustomDialogUI;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallbackWithCustomUI;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeRuleRequestCallback;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;

import java.util.ArrayList;
import java.util.List;

/**
 * The upgrade api over the hot-update service: a forced upgrade runs the newest package the update
 * server offers ("try" asks first, in the game's dialog when one is set), and the own-rule, install,
 * restart, cancel and pre-download calls are handed on. A plugin download stops after the download.
 */
public class UpgradeService implements IUpgradeService {
    /**
     * Read when a forced upgrade starts; null means progress and results are dropped.
     */
    private volatile IUpgradeCallBack upgradeCallBack;
    /**
     * Passed as-is by tryForceUpgradeV2WithCustomUI, so it is that path's whole listener.
     */
    private volatile IUpgradeCallbackWithCustomUI upgradeCallbackWithCustomUI;
    /**
     * Only forcedListener's onNewVersion uses it, and startForceUpgrade never calls that method.
     */
    private volatile ICustomDialogUI customDialog;

    /**
     * Looked up on each call instead of cached, so whatever is registered for IThanosService at
     * call time is used.
     */
    private static IThanosService thanos() {
        return ModuleManager.INSTANCE.getPublicService(IThanosService.class);
    }

    /**
     * Forced upgrades pass null info, and own-rule plugin downloads pass the chosen package. The
     * middle constructor argument is true for every task built here.
     */
    private static UpgradeHandleTaskWrapper task(UpgradeInfoWrapper upgradeInfo, boolean isPluginDownload) {
        return new UpgradeHandleTaskWrapper(upgradeInfo, true, isPluginDownload);
    }

    /**
     * Lets V3 callbacks ride on thanosStartV2, which takes the V1 shape. Each of the four events
     * is forwarded unchanged, with nothing filtered or reordered.
     */
    private static ThanosTaskLifecycleCallbacksWrapper asV1(IThanosTaskLifecycleCallbacksWrapperV3 callbacks) {
        return new ThanosTaskLifecycleCallbacksWrapper() {
            @Override
            public void onTaskStart(UpgradeInfoWrapper upgradeInfo) {
                callbacks.onTaskStart(upgradeInfo);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                callbacks.onProgress(downloadedBytes, totalBytes);
            }

            @Override
            public void onTaskSuccess(UpgradeInfoWrapper upgradeInfo, String filePath) {
                callbacks.onTaskSuccess(upgradeInfo, filePath);
            }

            @Override
            public void onTaskFailed(int code, String message) {
                callbacks.onTaskFailed(code, message);
            }
        };
    }

    /** Asks in the game's dialog when one is set (else the SDK's); tells the upgrade callback. */
    private IDefaultUIUpgradeListenerWrapper forcedListener(Activity activity) {
        // Both fields are copied now, so setters called after this upgrade starts do not change
        // where its events go.
        IUpgradeCallBack callBack = upgradeCallBack;
        ICustomDialogUI dialog = customDialog;
        return new IDefaultUIUpgradeListenerWrapper() {
            @Override
            public boolean onNewVersion(UpgradeInfoWrapper upgradeInfo, int dialogType, InteractiveController controller) {
                // The dialog receives the controller and is then responsible for continuing or
                // cancelling; returning true tells the caller the prompt is handled.
                if (dialog != null) {
                    dialog.show(activity, upgradeInfo, controller);
                }
                return dialog != null;
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                // A null callback silently drops progress; the listener does nothing else with it.
                if (callBack != null) {
                    callBack.onProgress(downloadedBytes, totalBytes);
                }
            }

            @Override
            public void onResult(int code, String message) {
                if (callBack != null) {
                    callBack.onResult(code, message);
                }
            }
        };
    }

    @Override
    public void tryForceUpgrade(Activity activity) {
        // Uses the custom-UI entry with the forced dialog type, so the prompt goes to
        // forcedListener's onNewVersion.
        thanos().thanosStartV2WithCustomUI(activity, task(null, false), ThanosService.DIALOG_TYPE_FORCE,
                forcedListener(activity), true);
    }

    @Override
    public void startForceUpgrade(Activity activity) {
        // Reuses forcedListener only for progress and result. onNewVersion is never called on this
        // path, so the custom dialog is not shown.
        IDefaultUIUpgradeListenerWrapper listener = forcedListener(activity);
        thanos().thanosStartV2(task(null, false), new ThanosTaskLifecycleCallbacksWrapper() {
            // Task start has no matching method on the upgrade callback, so it is dropped.
            @Override
            public void onTaskStart(UpgradeInfoWrapper upgradeInfo) {
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                listener.onProgress(downloadedBytes, totalBytes);
            }

            @Override
            public void onTaskSuccess(UpgradeInfoWrapper upgradeInfo, String filePath) {
                // On success the file path travels as the message, as in onResult(CODE_SUCCESS,
                // path of the downloaded file), which the caller can hand to overwriteInstallApk.
                listener.onResult(ThanosService.CODE_SUCCESS, filePath);
            }

            @Override
            public void onTaskFailed(int code, String message) {
                // Failures keep the service's own code and message.
                listener.onResult(code, message);
            }
        });
    }

    @Override
    public void tryForceUpgradeV2(Activity activity) {
        // The V2 names are plain aliases with identical behaviour.
        tryForceUpgrade(activity);
    }

    @Override
    public void startForceUpgradeV2(Activity activity) {
        startForceUpgrade(activity);
    }

    @Override
    public void tryForceUpgradeV2WithCustomUI(Activity activity) {
        // Without the flag this is a full upgrade, not a plugin download.
        tryForceUpgradeV2WithCustomUI(activity, false);
    }

    @Override
    public void tryForceUpgradeV2WithCustomUI(Activity activity, boolean isPluginDownload) {
        // The game's listener is passed unwrapped, read from the field at this moment, and alone
        // receives the prompt and progress.
        thanos().thanosStartV2WithCustomUI(activity, task(null, isPluginDownload), ThanosService.DIALOG_TYPE_FORCE,
                upgradeCallbackWithCustomUI, true);
    }

    @Override
    public void overwriteInstallApk(String filePath) {
        thanos().overwriteInstallV2(filePath);
    }

    @Override
    public void restartApp() {
        thanos().restartAppV2();
    }

    @Override
    public void cancelUpgrade() {
        // Same service call as stopUpgradeProcessDuringPreload below.
        thanos().stopUpgradeProcessDuringPreload();
    }

    @Override
    public void setUpgradeCallBack(IUpgradeCallBack upgradeCallBack) {
        this.upgradeCallBack = upgradeCallBack;
    }

    @Override
    public void setUpgradeCallbackWithCustomUI(IUpgradeCallbackWithCustomUI upgradeCallBack) {
        this.upgradeCallbackWithCustomUI = upgradeCallBack;
    }

    @Override
    public void setCustomDialog(ICustomDialogUI iCustomDialogUI) {
        this.customDialog = iCustomDialogUI;
    }

    /** The packages on offer as upgrades; a package that is not a valid upgrade fails the query. */
    @Override
    public void queryUpgradeInfoForOwnRule(IUpgradeRuleRequestCallback callback) {
        thanos().queryForOwnRule(new IRuleRequestCallback() {
            @Override
            public void onSuccess(List<ThanosPackageInfo> packages) {
                // The list is built fully before any callback, so the caller never sees a partial
                // list.
                List<UpgradeInfoWrapper> upgrades = new ArrayList<>();
                try {
                    // An empty package list reaches onSuccess as an empty list, meaning no upgrade
                    // is on offer.
                    for (ThanosPackageInfo packageInfo : packages) {
                        upgrades.add(UpgradeInfoWrapper.parseFromHunterPackage(packageInfo));
                    }
                } catch (IllegalArgumentException e) {
                    // The first bad package aborts the whole query. The message is the exception's
                    // toString, which is its class name plus its message.
                    callback.onFail(ThanosService.CODE_CHECK_FAILED, String.valueOf(e));
                    return;
                }
                callback.onSuccess(upgrades);
            }

            @Override
            public void onFail(int code, String message) {
                // Service failures pass through with their original code.
                callback.onFail(code, message);
            }
        });
    }

    @Override
    public void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        // Without an activity, the service's two-argument start is used.
        thanos().startUpgradeForOwnRule(upgradeInfo, callbacks);
    }

    @Override
    public void startUpgradeForOwnRule(Activity context, UpgradeInfoWrapper upgradeInfo,
                                       ThanosTaskLifecycleCallbacksWrapper callbacks) {
        // The activity is not passed on; the only difference from the overload above is the extra
        // true argument.
        thanos().startUpgradeForOwnRule(upgradeInfo, callbacks, true);
    }

    @Override
    public void startUpgradeForOwnRule(Activity context, UpgradeInfoWrapper upgradeInfo,
                                       ThanosTaskLifecycleCallbacksWrapper callbacks, boolean isPluginDownload) {
        // The plugin-aware overload goes through the same thanosStartV2 entry as
        // startForceUpgrade, but with the caller's package and flag.
        thanos().thanosStartV2(task(upgradeInfo, isPluginDownload), callbacks);
    }

    @Override
    public void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapperV2 callbacks) {
        thanos().startUpgradeForOwnRuleV2(upgradeInfo, callbacks);
    }

    @Override
    public void startUpgradeForOwnRuleV2(Activity context, UpgradeInfoWrapper upgradeInfo,
                                         ThanosTaskLifecycleCallbacksWrapperV2 callbacks) {
        // Same pattern as the V1 overloads: the context is unused and an extra true argument is
        // added.
        thanos().startUpgradeForOwnRuleV2(upgradeInfo, callbacks, true);
    }

    @Override
    public void startUpgradeForOwnRuleV2(Activity context, UpgradeInfoWrapper upgradeInfo,
                                         ThanosTaskLifecycleCallbacksWrapperV2 callbacks, boolean isPluginDownload) {
        // V2 callbacks go to thanosStartV2 unchanged, while the V3 callbacks below need asV1.
        thanos().thanosStartV2(task(upgradeInfo, isPluginDownload), callbacks);
    }

    @Override
    public void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo, IThanosTaskLifecycleCallbacksWrapperV3 callbacks) {
        thanos().startUpgradeForOwnRuleV3(upgradeInfo, callbacks);
    }

    @Override
    public void startUpgradeForOwnRuleV3(Activity context, UpgradeInfoWrapper upgradeInfo,
                                         IThanosTaskLifecycleCallbacksWrapperV3 callbacks) {
        thanos().startUpgradeForOwnRuleV3(upgradeInfo, callbacks, true);
    }

    @Override
    public void startUpgradeForOwnRuleV3(Activity context, UpgradeInfoWrapper upgradeInfo,
                                         IThanosTaskLifecycleCallbacksWrapperV3 callbacks, boolean isPluginDownload) {
        // asV1 adapts the V3 callbacks because this entry takes the V1 shape.
        thanos().thanosStartV2(task(upgradeInfo, isPluginDownload), asV1(callbacks));
    }

    @Override
    public CustomPreDownloadUpgradeInfoWrapper queryForCustomPreDownload() {
        return thanos().queryForCustomPreDownload();
    }

    @Override
    public void notifyCustomPreDownloadFinished(UpgradeInfoWrapper updateInfo) {
        thanos().notifyCustomPreDownloadFinished(updateInfo);
    }

    @Override
    public void stopUpgradeProcessDuringPreload() {
        thanos().stopUpgradeProcessDuringPreload();
    }

    @Override
    public void resetThanosCacheDir() {
        thanos().resetThanosCacheDir();
    }
}
