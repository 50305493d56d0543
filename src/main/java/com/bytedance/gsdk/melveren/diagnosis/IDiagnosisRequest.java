/*
 * start supplies the report callback; cancel and the extra commands act on that same request.
 */
package com.bytedance.gsdk.melveren.diagnosis;

public interface IDiagnosisRequest {
    void start(IDiagnosisCallback callback);

    void cancel();

    void doExtraCommand(String command, String extraMessage);

    void setUserExtraInfo(String userExtraInfo);
}
