/*
 * Abstract diagnosis request and its fluent Builder; a caller sets type, targets and limits on the
 * Builder, calls build, then start, and may cancel or send extra commands while it runs.
 */
package com.melveren.gsdk.net.impl;

import java.util.List;

/** A network diagnosis run by the engine; its report (JSON) comes to the Callback. */
public abstract class GameSdkDiagnosisRequest {
    /**
     * Receives the finished request along with its report, so one callback can serve several
     * requests.
     */
    public interface Callback {
        void onNetDiagnosisRequestComplete(GameSdkDiagnosisRequest request, String report);
    }

    public abstract void start();

    public abstract void cancel();

    public abstract void doExtraCommand(String command, String extraMessage);

    public abstract static class Builder {
        public abstract Builder setRequestType(int requestType);

        public abstract Builder setTargets(List<String> targets);

        public abstract Builder setDispatchFeature(String dispatchFeature);

        public abstract Builder setNetDetectType(int netDetectType);

        public abstract Builder setMultiNetAction(int multiNetAction);

        public abstract Builder setTimeout(int timeoutMs);

        public abstract GameSdkDiagnosisRequest build();
    }
}
