// Stand-in for the Douyin open SDK's host-info service (not served): what the host app tells the
// open SDK about itself.
package com.bytedance.sdk.open.aweme.core;

import android.util.SparseArray;

public interface OpenHostInfoService {
    String getChannel();

    String getVersionCode();

    String getVersionName();

    String getUpdateVersionCode();

    String getAppId();

    String getAppName();

    String getDeviceId();

    String getInstallId();

    SparseArray<String> extraInfo();
}
