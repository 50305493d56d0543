/*
 * Does the work behind RNUtilsModule. Each method answers one JS call through its IRNCallback, and
 * those that show UI or open pages get the page's activity, which is null when no activity is
 * current.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;

import java.util.HashMap;

public interface IUtilsInterface {
    void toast(String request, Activity currentActivity, IRNCallback callback);

    void aesEncrypt(String content, IRNCallback callback);

    void aesDecrypt(String content, IRNCallback callback);

    void clearFrescoMemory(IRNCallback callback);

    /**
     * params is the JS object as a HashMap, or null when JS passed none.
     */
    void sendMessageToUnity(String action, HashMap params, String message, Activity activity, IRNCallback callback);

    void openWebView(HashMap params, Activity activity, IRNCallback callback);

    void openAccountManagementPanel(Activity activity, IRNCallback callback);

    void openUrl(String url, Activity activity, IRNCallback callback);

    void jumpPage(HashMap params, Activity activity, IRNCallback callback);

    void checkBundlePackages(IRNCallback callback);

    void getDeviceLevel(IRNCallback callback);

    void getCommonRiskInfo(IRNCallback callback);

    /**
     * Receives the module's JS name from the RNUtilsModule constructor.
     */
    void setName(String name);
}
