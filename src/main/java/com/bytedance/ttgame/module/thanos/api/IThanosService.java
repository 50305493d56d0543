/*
 * Declares the module API, extending IModuleApi, through which callers drive app upgrades and
 * installs. It covers querying and starting upgrades under the caller's own rules, downloading and
 * installing packages, and restarting or killing the app and its processes. It also reads identity
 * and version details in a current and a base form. Several operations come in V2 and V3
 * generations that differ in the lifecycle-callback wrapper type they accept, and many have an
 * overload adding a showUI flag. The interface fixes only signatures and imposes no call order
 * itself.
 */
package com.bytedance.ttgame.module.thanos.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.framework.module.spi.IModuleApi;
import com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.customui.DialogNewListener;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;

import java.io.File;

public interface IThanosService extends IModuleApi {

  void restartAppForOwnRule();

  /**
   * This call and its V2 and V3 counterparts below take ThanosTaskLifecycleCallbacksWrapper,
   * ThanosTaskLifecycleCallbacksWrapperV2 and IThanosTaskLifecycleCallbacksWrapperV3 respectively.
   * Each has an overload that adds showUI.
   */
  void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper lifecycleCallbacksWrapper);

  void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper lifecycleCallbacksWrapper,
                              boolean showUI);

  /**
   * The result arrives through IRuleRequestCallback rather than as a return value.
   */
  void queryForOwnRule(IRuleRequestCallback callback);

  void replaceInstallForOwnRule(String id);

  /**
   * Of the two overloads, this one is steered by the hiddenUI and hotUpdate flags. The other takes
   * an Activity plus forceRestart, isFirstDownload and showToast. Both report through
   * IDownloadAndInstallCallback.
   */
  void downloadAndHotUpdateInstallForOwnRule(boolean hiddenUI, boolean hotUpdate, ThanosPackageInfo packageInfo, IDownloadAndInstallCallback callback);

  void downloadAndHotUpdateInstallForOwnRule(Activity activity, boolean forceRestart,
                                             boolean isFirstDownload,
                                             ThanosPackageInfo targetPackage,
                                             IDownloadAndInstallCallback callback, boolean showToast);
  Context getCurrentApplicationContext();

  void killAppV2();

  void killHunterProcess(Context context);

  void killProcessBySubName(Context context, String subName);

  int getPatchMaxCount();

  void killAppDuringThanos(Context context);

  void resetThanosCacheDir();

  /**
   * The install file can be given either as a path string or as a File.
   */
  void overwriteInstallV2(final String mInstallFile);

  void overwriteInstallV2(final File mInstallFile);

  void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo,
                                ThanosTaskLifecycleCallbacksWrapperV2 lifecycleCallbacksWrapper);

  void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo,
                                ThanosTaskLifecycleCallbacksWrapperV2 lifecycleCallbacksWrapper,
                                boolean showUI);

  /**
   * Each detail comes in a Current and a Base form: identity string, version code and version
   * name.
   */
  String getCurrentApkIdentityV2();

  String getBaseApkIdentityV2();

  int getCurrentVersionCodeV2();

  int getBaseVersionCodeV2();

  String getCurrentVersionNameV2();

  String getBaseVersionNameV2();

  void thanosInitV2(String appId, String channel, String version,
                    boolean disableThanos);

  /**
   * Takes a task wrapper with the first-generation callback wrapper. The custom-UI variant below
   * replaces the lifecycle callback with an Activity, a dialog type, an
   * IDefaultUIUpgradeListenerWrapper and a resetStatusIfWaiting flag.
   */
  void thanosStartV2(UpgradeHandleTaskWrapper task,
                     ThanosTaskLifecycleCallbacksWrapper wrapperCallback);

  void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo,
                                IThanosTaskLifecycleCallbacksWrapperV3 thanosTaskLifecycleCallbacksWrapperV3);

  void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo,
                                IThanosTaskLifecycleCallbacksWrapperV3 thanosTaskLifecycleCallbacksWrapperV3,
                                boolean showUI);

  void thanosStartV2WithCustomUI(Activity activity, UpgradeHandleTaskWrapper task,
                                 int dialogType,
                                 IDefaultUIUpgradeListenerWrapper listenerWrapper,
                                 boolean resetStatusIfWaiting);


  void restartAppV2();

  /**
   * enableCancel is an int rather than a boolean, and hotUpdateStatus is passed as a String.
   */
  void showNewCheckDialogV2WithCustomUI(Activity activity, int dialogType,
                                        int enableCancel, String version,String changelog,
                                        DialogNewListener listener, String hotUpdateStatus);
  /**
   * The query returns its info directly instead of through a callback, while the finish
   * notification takes an UpgradeInfoWrapper back.
   */
  CustomPreDownloadUpgradeInfoWrapper queryForCustomPreDownload();

  void notifyCustomPreDownloadFinished(UpgradeInfoWrapper upgradeInfo);
  void stopUpgradeProcessDuringPreload();

  void markUseMLBBCustomApi();
  boolean isUseMLBBCustomApi();
}
