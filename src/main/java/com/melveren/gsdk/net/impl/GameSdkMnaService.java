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
    public abstract void start(int aid, String credential, List<String> targets, long duration, int type,
                      String level, ICallback callback);

    /**
     * stop acceleration service
     */
    public abstract void stop(ICallback callback);

    /**
     * Reports whether the acceleration service is enabled.
     */
    public abstract boolean isEnabled();
};
