// Stand-in for the Douyin open SDK's entry (not served): initConfig keeps the host's services,
// which the open SDK's parts (OpenEvent, the profile card) then use; init keeps the app's client
// key, and create makes the API for an activity with it.
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.sdk.open.douyin.api.IOpenConfig;

public class DouYinOpenApiFactory {
    private static volatile IOpenConfig config;
    private static volatile DouYinOpenConfig openConfig;

    public static void initConfig(Context context, IOpenConfig openConfig) {
        config = openConfig;
    }

    /** The services last handed in, or null before initConfig. */
    public static IOpenConfig getConfig() {
        return config;
    }

    public static void init(DouYinOpenConfig douYinOpenConfig) {
        openConfig = douYinOpenConfig;
    }

    public static DouYinOpenApi create(Activity activity) {
        DouYinOpenConfig current = openConfig;
        return new DouYinOpenApi(activity, current == null ? null : current.clientKey);
    }
}
