/*
 * Extends the core service with the environment, the install id, the link channel and a config
 * flag.
 */
package com.bytedance.ttgame.main.internal;

import android.app.Activity;

public interface IMainInternalService extends ICoreInternalService {
    String getEnv();

    String getInstallId();

    String getPangoLinkChannel(Activity activity);

    boolean geoNameIdWhiteList();
}
