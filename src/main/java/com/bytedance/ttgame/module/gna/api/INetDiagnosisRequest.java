/*
 * A created diagnosis request that the caller starts, cancels, or extends with extra commands and
 * user information.
 */
package com.bytedance.ttgame.module.gna.api;

public interface INetDiagnosisRequest {
    void start();

    void cancel();

    void doExtraCommand(String command, String extraMessage);

    void setUserExtraInfo(String userExtraInfo);
}
