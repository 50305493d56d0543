// Stand-in for the Douyin open SDK's event service (not served): the host hands it in through
// DouYinOpenApiFactory.initConfig, and OpenEvent.flush sends each event to it.
package com.bytedance.sdk.open.aweme.core;

import org.json.JSONObject;

public interface OpenEventService {
    void sendEventV3(String event, JSONObject params);
}
