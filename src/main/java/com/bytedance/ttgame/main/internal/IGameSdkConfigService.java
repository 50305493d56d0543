/*
 * Supplies the account token, a unique id and the SDK version strings.
 */
package com.bytedance.ttgame.main.internal;

public interface IGameSdkConfigService {
    String getAccessToken();

    String getUniqueId();

    String getSdkVersion();

    String getGlobalSdkVersion();
}
