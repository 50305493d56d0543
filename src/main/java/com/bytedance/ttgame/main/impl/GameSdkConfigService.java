/*
 * Answers the account and version questions: the token comes from preferences written by the
 * login, the unique id from the main service's device id, and both version getters from one build
 * constant.
 */
package com.bytedance.ttgame.main.impl;

import android.content.Context;

import com.bytedance.ttgame.account.api.AccountApiConfig;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.IMainInternalService;

/** The signed-in user's token (kept by the account login, empty before it) and the SDK version. */
public class GameSdkConfigService implements IGameSdkConfigService {
    private final IMainInternalService main;

    public GameSdkConfigService(IMainInternalService main) {
        this.main = main;
    }

    @Override
    public String getAccessToken() {
        // Read again on every call, so a token stored after startup is seen without a restart.
        // Before one is stored the result is "".
        return main.getAppContext().getSharedPreferences("gsdk_account", Context.MODE_PRIVATE)
                .getString("access_token", "");
    }

    @Override
    public String getUniqueId() {
        // Returns the persistent device id, which MainInternalService creates on its first
        // request.
        return main.getDeviceId();
    }

    @Override
    public String getSdkVersion() {
        // getSdkVersion and getGlobalSdkVersion always return the same value.
        return AccountApiConfig.VERSION_NAME;
    }

    @Override
    public String getGlobalSdkVersion() {
        return AccountApiConfig.VERSION_NAME;
    }
}
