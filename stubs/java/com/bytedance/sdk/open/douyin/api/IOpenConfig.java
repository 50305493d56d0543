// Stand-in for the Douyin open SDK's host configuration (not served): the services the host
// hands to the open SDK; each one it does not give is null.
package com.bytedance.sdk.open.douyin.api;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenHostInfoService;
import com.bytedance.sdk.open.aweme.core.OpenImageService;
import com.bytedance.sdk.open.aweme.core.OpenNetworkService;

public interface IOpenConfig {
    default OpenHostInfoService getHostInfo() {
        return null;
    }

    default OpenNetworkService getNetWork() {
        return null;
    }

    default OpenImageService getImageService() {
        return null;
    }

    default OpenEventService getEventService() {
        return null;
    }
}
