/*
 * The engine service is created on first use under the instance lock and then kept; callbacks
 * registered earlier are stored and passed to it when it is created. When no service can be had,
 * init, setAccAddress and stop tell their stored callbacks NOT_AVAILABLE, while start,
 * enableWiseMultiPath and reportUserLog do nothing. The overloads that take a callback register it
 * first and then act.
 */
package com.bytedance.gsdk.ttnet.mpa;

import com.melveren.gsdk.net.impl.GameSdkMpaService;

import java.util.List;

import org.chromium.gsdk.engine.GameSdkClient;

/**
 * Multipath acceleration on the running engine (GameSdkClient's context); before the engine runs,
 * the callbacks are told "Mpa Not available.".
 */
public class TTNetMpaService {
    static final String NOT_AVAILABLE = "Mpa Not available.";
    static final String COMMAND_WISE_MULTIPATH = "wise_multipath";
    static final String COMMAND_USER_LOG = "user_log";

    private static final TTNetMpaService INSTANCE = new TTNetMpaService();

    private GameSdkMpaService service;
    private GameSdkMpaService.ICallback initCallback;
    private GameSdkMpaService.ISetAddressCallback setAddressCallback;
    private GameSdkMpaService.ICallback stopCallback;

    public static TTNetMpaService getInstance() {
        return INSTANCE;
    }

    /**
     * A NullPointerException while getting the context or creating the service counts as the
     * engine not running. The field stays null, so the next call tries again.
     */
    private synchronized GameSdkMpaService service() {
        if (service == null) {
            try {
                service = GameSdkClient.getGameSdkContext().createTTMpaService();
            } catch (NullPointerException notStarted) {
                return null;
            }
            // Stored callbacks are attached right after creation, so callbacks registered before
            // the engine ran still apply.
            service.registerCallbacks(initCallback, setAddressCallback, stopCallback);
        }
        return service;
    }

    public synchronized void registerCallbacks(GameSdkMpaService.ICallback init,
                                               GameSdkMpaService.ISetAddressCallback setAddress,
                                               GameSdkMpaService.ICallback stop) {
        // A null argument keeps the callback stored before, so each overload can set just its own.
        if (init != null) {
            initCallback = init;
        }
        if (setAddress != null) {
            setAddressCallback = setAddress;
        }
        if (stop != null) {
            stopCallback = stop;
        }
        // An existing service receives the same arguments, nulls included.
        if (service != null) {
            service.registerCallbacks(init, setAddress, stop);
        }
    }

    public void init() {
        GameSdkMpaService mpa = service();
        if (mpa == null) {
            if (initCallback != null) {
                initCallback.onFinish(false, NOT_AVAILABLE);
            }
            return;
        }
        mpa.init();
    }

    public void init(GameSdkMpaService.ICallback callback) {
        registerCallbacks(callback, null, null);
        init();
    }

    public void setAccAddress(List<String> addresses, String context, boolean append) {
        GameSdkMpaService mpa = service();
        if (mpa == null) {
            if (setAddressCallback != null) {
                setAddressCallback.onFinish(false, NOT_AVAILABLE, context);
            }
            return;
        }
        mpa.setAccAddress(addresses, context, append);
    }

    public void setAccAddress(List<String> addresses, String context, GameSdkMpaService.ISetAddressCallback callback) {
        registerCallbacks(null, callback, null);
        // This overload always passes append as false.
        setAccAddress(addresses, context, false);
    }

    public void start(String beginLog) {
        GameSdkMpaService mpa = service();
        if (mpa != null) {
            mpa.start(beginLog);
        }
    }

    public void stop(String endLog) {
        GameSdkMpaService mpa = service();
        if (mpa == null) {
            if (stopCallback != null) {
                stopCallback.onFinish(false, NOT_AVAILABLE);
            }
            return;
        }
        mpa.stop(endLog);
    }

    public void stop(String endLog, GameSdkMpaService.ICallback callback) {
        registerCallbacks(null, null, callback);
        stop(endLog);
    }

    public void enableWiseMultiPath(boolean enable) {
        GameSdkMpaService mpa = service();
        if (mpa != null) {
            // The flag is sent as the text "true" or "false".
            mpa.command(COMMAND_WISE_MULTIPATH, String.valueOf(enable));
        }
    }

    public void reportUserLog(String userLog) {
        GameSdkMpaService mpa = service();
        // A null or empty log is not sent.
        if (mpa != null && userLog != null && !userLog.isEmpty()) {
            mpa.command(COMMAND_USER_LOG, userLog);
        }
    }
}
