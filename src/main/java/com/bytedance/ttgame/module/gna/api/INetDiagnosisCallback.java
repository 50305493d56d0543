/*
 * Receives a finished diagnosis in one call: a GSDKError and the report text.
 */
package com.bytedance.ttgame.module.gna.api;

import com.bytedance.ttgame.base.GSDKError;

public interface INetDiagnosisCallback {
    void onDiagnosisComplete(GSDKError error, String report);
}
