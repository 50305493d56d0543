package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * This class is MNA service of cronet.
 *
 */
public abstract class GameSdkMnaService {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Receives the outcome of start or stop.
     */
    public interface ICallback {
        void onFinished(boolean isSucc, String msg);
    }

    /**
     * start acceleration service
     */
    public abstract void start(int strategy, String host, List<String> ips, long hash_key, int duration,
                      String env, ICallback callback);

    /**
     * stop acceleration service
     */
    public abstract void stop(ICallback callback);

    /**
     * Reports whether the acceleration service is enabled.
     */
    public abstract boolean isEnabled();
};
