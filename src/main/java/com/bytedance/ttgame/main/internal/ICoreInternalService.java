/*
 * Exposes the SDK's app context, config, ids, event log and executors to modules. getExecutor
 * selects its pool by one of the numbered constants.
 */
package com.bytedance.ttgame.main.internal;

import android.content.Context;

import com.bytedance.ttgame.core.SdkConfig;

import org.json.JSONObject;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/** The SDK's own context, config, identities, event log and thread pools. */
public interface ICoreInternalService {
    /**
     * These values index MainInternalService's executor array and must stay the consecutive
     * numbers 0 to 4.
     */
    int EXECUTOR_DEFAULT = 0;
    int EXECUTOR_BACKGROUND = 1;
    int EXECUTOR_SERIAL = 2;
    int EXECUTOR_MAIN = 3;
    int EXECUTOR_IDLE = 4;

    Context getAppContext();

    SdkConfig getSdkConfig();

    String getDeviceId();

    String getGameId();

    void sendLog(String event, JSONObject params);

    /** 0 default, 1 background, 2 serial, 3 main thread, 4 idle. */
    ExecutorService getExecutor(int type);

    ScheduledExecutorService getScheduledExecutor();
}
