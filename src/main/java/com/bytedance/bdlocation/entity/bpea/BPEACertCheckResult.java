/*
 * An immutable wrapper holding its JSONObject by reference, so later changes to that object show
 * through getParams.
 */
package com.bytedance.bdlocation.entity.bpea;

import org.json.JSONObject;

/** What a privacy certificate grants an action: its parameters (may be null). */
public class BPEACertCheckResult {
    private final JSONObject params;

    public BPEACertCheckResult(JSONObject params) {
        this.params = params;
    }

    public JSONObject getParams() {
        return params;
    }
}
