// Stand-in for the Douyin open SDK's entry (not served): initConfig keeps the host's services,
// which the open SDK's parts (OpenEvent, the profile card) then use.
package com.bytedance.sdk.open.douyin;

import android.content.Context;

import com.bytedance.sdk.open.douyin.api.IOpenConfig;

public class DouYinOpenApiFactory {
    private static volatile IOpenConfig config;

    public static void initConfig(Context context, IOpenConfig openConfig) {
        config = openConfig;
    }

    /** The services last handed in, or null before initConfig. */
    public static IOpenConfig getConfig() {
        return config;
    }
}
