/*
 * Supplies the data behind RNEnvironmentModule. Each getter answers one JS call through its
 * IRNCallback, and getConstants gives the values JS reads when the module loads.
 */
package com.bytedance.ttgame.module.rn.modules;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Map;

public interface IEnvironmentInterface {
    /**
     * Receives the module's JS name once, from the module's constructor.
     */
    void setModuleName(String moduleName);

    void getCommonInfo(IRNCallback callback);

    void getCommonParams(IRNCallback callback);

    void getEnv(IRNCallback callback);

    void getGameRoleAndServer(IRNCallback callback);

    void getSecretUid(IRNCallback callback);

    void getUserInfo(IRNCallback callback);

    void isEmulator(IRNCallback callback);

    void isLogin(IRNCallback callback);

    void showDebugOption(Activity activity, ReactApplicationContext reactApplicationContext, IRNCallback callback);

    Map getConstants();
}
