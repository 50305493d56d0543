/*
 * Declares the upgrade module's API, reached through the module SPI, for the host app to drive
 * upgrades. Entries cover forced upgrade, own-rule query and start, custom pre-download,
 * cancelling and custom UI. Own-rule start comes in three generations differing only in callback
 * type, and each is overloaded with an optional Activity and a plugin-download flag. Callback and
 * dialog setters take listeners, while queryForCustomPreDownload returns its result directly
 * rather than through a callback.
 */
package com.bytedance.ttgame.module.upgrade.api;

import android.app.Activity;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

public interface IUpgradeService extends IModuleApi {

    /**
     * Declares only an Activity, so whether an upgrade is needed is not passed in by the caller.
     */
    void tryForceUpgrade(Activity activity);

    void startForceUpgrade(Activity activity);

    void overwriteInstallApk(String filePath);

    void restartApp();

    /**
     * Registers the listener for the plain forced-upgrade flow; the custom-UI flow has its own
     * setter further down.
     */
    void setUpgradeCallBack(IUpgradeCallBack upgradeCallBack);

    /**
     * 查询当前核心包版本是否是最新的
     * */
    void queryUpgradeInfoForOwnRule(IUpgradeRuleRequestCallback iUpgradeRequestCallback);

    /**
     * 自定义规则，开始升级
     * */
    void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo,
                                                 ThanosTaskLifecycleCallbacksWrapper thanosTaskLifecycleCallbacks);

    /**
     * Adds an Activity to the two-argument form, for callers that have a foreground screen.
     */
    void startUpgradeForOwnRule(Activity context, UpgradeInfoWrapper upgradeInfo,
            ThanosTaskLifecycleCallbacksWrapper thanosTaskLifecycleCallbacks);


    /**
     * Adds a flag telling plugin downloads apart from core-package upgrades.
     */
    void startUpgradeForOwnRule(Activity context, UpgradeInfoWrapper upgradeInfo,
            ThanosTaskLifecycleCallbacksWrapper thanosTaskLifecycleCallbacks, boolean isPluginDownload);

    /**
     * 自定义规则，开始升级
     * */
    void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo,
            ThanosTaskLifecycleCallbacksWrapperV2 thanosTaskLifecycleCallbacks);

    /**
     * Same shape as the first generation, with the V2 callback wrapper in place of the original
     * one.
     */
    void startUpgradeForOwnRuleV2(Activity context, UpgradeInfoWrapper upgradeInfo,
            ThanosTaskLifecycleCallbacksWrapperV2 thanosTaskLifecycleCallbacks);


    /**
     * V2 counterpart that also carries the plugin-download flag.
     */
    void startUpgradeForOwnRuleV2(Activity context, UpgradeInfoWrapper upgradeInfo,
            ThanosTaskLifecycleCallbacksWrapperV2 thanosTaskLifecycleCallbacks, boolean isPluginDownload);

    // ------------------------------V3 -----------------------------------------

    /**
     * 自定义规则，开始升级
     * */
    void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo,
            IThanosTaskLifecycleCallbacksWrapperV3 thanosTaskLifecycleCallbacks);

    /**
     * V3 takes its callback as an interface type, unlike the concrete wrapper classes of the
     * earlier generations.
     */
    void startUpgradeForOwnRuleV3(Activity context, UpgradeInfoWrapper upgradeInfo,
            IThanosTaskLifecycleCallbacksWrapperV3 thanosTaskLifecycleCallbacks);


    /**
     * V3 counterpart that also carries the plugin-download flag.
     */
    void startUpgradeForOwnRuleV3(Activity context, UpgradeInfoWrapper upgradeInfo,
            IThanosTaskLifecycleCallbacksWrapperV3 thanosTaskLifecycleCallbacks, boolean isPluginDownload);


    /**
     * 重设灾备目录, 供外部手动调用, 正常情况下宿主不需要调用
     * */
    void resetThanosCacheDir();

    /**
     * 预下载的过程中, 使用该方法停止热更
     * */
    void stopUpgradeProcessDuringPreload();


    /**
     * V2 forced-upgrade entries mirror the first pair, with try and start kept as separate calls.
     */
    void tryForceUpgradeV2(Activity activity);

    void startForceUpgradeV2(Activity activity);

    void tryForceUpgradeV2WithCustomUI(Activity activity);

    /**
     * Custom-UI variant that also carries the plugin-download flag.
     */
    void tryForceUpgradeV2WithCustomUI(Activity activity, boolean isPluginDownload);

    /**
     * 允许接入方自定义UI和进度条，UI升级结束前不要重启应用
     */
    void setUpgradeCallbackWithCustomUI(IUpgradeCallbackWithCustomUI upgradeCallBack);

    /**
     * 查询用于自定义预下载的升级信息, 下载完成后调用notifyCustomPreDownloadFinished
     **/
    CustomPreDownloadUpgradeInfoWrapper queryForCustomPreDownload();

    /**
     *  @see [queryForCustomPreDownload]
     *
     * */
    void notifyCustomPreDownloadFinished(UpgradeInfoWrapper updateInfo);

    /**
     * 取消升级
     * */
    void cancelUpgrade();

    /**
     * 自定义升级弹窗
     * */
    void setCustomDialog(ICustomDialogUI iCustomDialogUI);
}
