/*
 * Acceleration control. isEnabled reports availability, start takes the session's options, and
 * both start and stop answer through INetMnaCallback with a success flag and a message.
 */
package com.bytedance.ttgame.module.gna.api;

import java.util.List;

/** Mobile network acceleration. */
public interface INetMnaService {
    boolean isEnabled();

    void start(int aid, String credential, List<String> targets, long duration, int type, String level,
               INetMnaCallback callback);

    void stop(INetMnaCallback callback);

    /**
     * One answer per start or stop: a success flag plus free-text detail.
     */
    interface INetMnaCallback {
        void onFinished(boolean isSuccess, String extraMsg);
    }
}
