/*
 * Implements IMnaService by delegating to a GameSdkMnaService that is created once per instance.
 * Each public method first calls createMnaService, which uses loadCronetKernel to obtain a
 * GameSdkContext through GameSdkClient and caches both the context and the service. When loading
 * fails, isEnabled returns false, and start and stop report failure to their callback immediately
 * on the calling thread. Successful calls pass results back through a CallbackWrapper.
 */
package org.chromium.gsdk.mna;

import com.bytedance.gsdk.frameworks.baselib.network.http.cronet.mna.IMnaService;
import com.melveren.gsdk.net.impl.GameSdkContext;
import com.melveren.gsdk.net.impl.GameSdkMnaService;

import java.util.List;

import org.chromium.gsdk.engine.GameSdkClient;

public class CronetMnaServiceImpl implements IMnaService {

    /**
     * Adapts the caller's IMnaService.ICallback to the GameSdkMnaService.ICallback type. A null
     * outer callback is allowed, and its result is simply discarded.
     */
    private static class CallbackWrapper {
        private final GameSdkMnaService.ICallback mCronetStartCallback = new GameSdkMnaService.ICallback() {
            @Override
            public void onFinished(boolean succ, String msg) {
                if (mOuterCallback != null) {
                    mOuterCallback.onFinished(succ, msg);
                }
            }
        };

        private final IMnaService.ICallback mOuterCallback;

        CallbackWrapper(IMnaService.ICallback cb) {
            mOuterCallback = cb;
        }

        GameSdkMnaService.ICallback GetNativeCallback() {
            return mCronetStartCallback;
        }
    }

    /**
     * This is an instance field, so each CronetMnaServiceImpl loads and caches its own context
     * reference.
     */
    private GameSdkContext sGameSdkContext;
    private GameSdkMnaService mMelveRenMnaService;

    @Override
    public boolean isEnabled() {
        if (!createMnaService()) {
            return false;
        }
        return mMelveRenMnaService.isEnabled();
    }

    @Override
    public void start(int aid, String credential, List<String> targets, long duration, int type, String level, ICallback callback) {
        if (!createMnaService()) {
            // The callback is called synchronously here; a null callback is ignored.
            if (callback != null) {
                callback.onFinished(false, "Mna Not available.");
            }
            return;
        }
        // A new wrapper per call routes each operation's result to the callback passed to that
        // same call.
        CallbackWrapper wrapper = new CallbackWrapper(callback);
        mMelveRenMnaService.start(aid, credential, targets, duration, type, level, wrapper.GetNativeCallback());
    }

    @Override
    public void stop(ICallback callback) {
        if (!createMnaService()) {
            if (callback != null) {
                callback.onFinished(false, "Mna Not available.");
            }
            return;
        }
        CallbackWrapper wrapper = new CallbackWrapper(callback);
        mMelveRenMnaService.stop(wrapper.GetNativeCallback());
    }

    private boolean createMnaService() {
        if (!loadCronetKernel()) {
            return false;
        }
        // The service is created only on the first successful load and reused after that.
        if (null == mMelveRenMnaService) {
            mMelveRenMnaService = sGameSdkContext.createTTMnaService();
        }
        return true;
    }

    /**
     * After a failure sGameSdkContext stays null, so the next call tries again. Exceptions are
     * printed, not rethrown. A null result from getGameSdkContext also counts as failure.
     */
    private boolean loadCronetKernel() {
        if (null != sGameSdkContext) {
            return true;
        }
        try {
            GameSdkClient.tryCreateGameSdkContext(true);
            sGameSdkContext = GameSdkClient.getGameSdkContext();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        if (null != sGameSdkContext) {
            return true;
        }
        return false;
    }
}
