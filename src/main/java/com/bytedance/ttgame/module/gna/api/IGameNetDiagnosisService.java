/*
 * Game-time network monitoring. monitorBegin and monitorEnd bracket a session, begun from a target
 * and extra info or from a MonitorBeginParams.
 */
package com.bytedance.ttgame.module.gna.api;

/** Network monitoring during a game. */
public interface IGameNetDiagnosisService {
    IGameNetDiagnosisService inst();

    void monitorBegin(String target, String extraInfo);

    void monitorBegin(MonitorBeginParams params);

    void monitorEnd();

    void monitorEnd(String extraInfo);

    void doDiagnosisDuringGaming(String extraMessage);

    class MonitorBeginParams {
        public String target;
        public String dispatchFeature;
        public String extraInfo;
        public INetDiagnosisCallback reportCallback;

        /**
         * Leaves reportCallback out, so the text shows only the three strings.
         */
        @Override
        public String toString() {
            return "MonitorBeginParams{target='" + target + "', dispatchFeature='" + dispatchFeature
                    + "', extraInfo='" + extraInfo + "'}";
        }
    }
}
