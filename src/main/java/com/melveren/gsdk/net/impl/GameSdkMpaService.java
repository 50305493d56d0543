package com.melveren.gsdk.net.impl;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

/**
 * This class is MPA service of cronet network engine
 *
 */
public abstract class GameSdkMpaService {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Reports the outcome of init or stop; set through registerCallbacks.
     */
    public interface ICallback {
        void onFinish(boolean isSucc, String msg);
    }

    public interface ISetAddressCallback {
        void onFinish(boolean isSucc, String msg, String labels);
    }

    /**
     * @param initCallback:       init result callback
     * @param setAddressCallback: set address result callback
     * @param stopCallback:       stop result callback
     */
    public abstract void registerCallbacks(ICallback initCallback, ISetAddressCallback setAddressCallback,
                                  ICallback stopCallback);

    /**
     * In GameSdkMpaServiceImpl this creates the native adapter. Until it has run, setAccAddress,
     * start, stop and command do nothing.
     */
    public abstract void init();

    public abstract void setAccAddress(List<String> addresses, String labels, boolean is_auto);

    /**
     * This interface sets the start parameters
     */
    public abstract void start(String cfg);

    /**
     * It comes here when users specify to stop acceleration service
     */
    public abstract void stop(String strategy);

    /**
     * specific command
     *
     * @param key:   key
     * @param value: value
     */
    public abstract void command(String key, String value);
    
};
