/*
 * The single callback that receives a finished request's report text.
 */
package com.bytedance.gsdk.melveren.diagnosis;

public interface IDiagnosisCallback {
    /** report: the engine's JSON report; "req_error" holds its error code (0: none). */
    void onDiagnosisComplete(String report);
}
