/*
 * Multipath control: initialise it, optionally register callbacks, set acceleration addresses,
 * then start and stop with log text. Results come through INetMpaCallback, while
 * INetMpaSetAddrCallback also carries a context string like the one passed to setAccAddress.
 */
package com.bytedance.ttgame.module.gna.api;

import java.util.List;

/** Multipath acceleration. */
public interface INetMpaService {
    void initMpaService();

    void initMpaService(INetMpaCallback callback);

    /**
     * Registers one callback each for init, address setting and stop.
     */
    void registerCallbacks(INetMpaCallback initCallback, INetMpaSetAddrCallback setAddressCallback,
                           INetMpaCallback stopCallback);

    void setAccAddress(List<String> addresses, String context, boolean append);

    /**
     * The variant that answers through its own callback instead of taking append.
     */
    void setAccAddress(List<String> addresses, String context, INetMpaSetAddrCallback callback);

    void start(String beginLog);

    void stop(String endLog);

    void stop(String endLog, INetMpaCallback callback);

    void enableWiseMultiPath(boolean enable);

    void reportUserLog(String userLog);

    interface INetMpaCallback {
        void onFinish(boolean isSuccess, String extraMsg);
    }

    interface INetMpaSetAddrCallback {
        void onFinish(boolean isSuccess, String extraMsg, String context);
    }
}
