package com.bytedance.gsdk.frameworks.baselib.network.http.cronet.mna;

import java.util.List;

/** Mobile network acceleration as the engine offers it. */
public interface IMnaService {
    boolean isEnabled();

    void start(int mode, String host, List<String> ips, long startTime, int duration, String clientKey,
               ICallback callback);

    void stop(ICallback callback);

    interface ICallback {
        void onFinished(boolean isSuccess, String msg);
    }
}
