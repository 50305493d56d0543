/*
 * start and stop each take an ICallback, whose onFinished carries a success flag and a message.
 */
package com.bytedance.gsdk.frameworks.baselib.network.http.cronet.mna;

import java.util.List;

/** Mobile network acceleration as the engine offers it. */
public interface IMnaService {
    boolean isEnabled();

    void start(int aid, String credential, List<String> targets, long duration, int type, String level,
               ICallback callback);

    void stop(ICallback callback);

    interface ICallback {
        void onFinished(boolean isSuccess, String msg);
    }
}
