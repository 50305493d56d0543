/*
 * Non-instantiable holder of one public, writable static field shared process-wide.
 */
package com.bytedance.ttgame.sdk.module.core.internal;

/** The SDK server; the start sets it from the config's "gsdk_server_url" when one is given. */
public final class ChannelConstants {
    public static String GSDK_SERVER_URL = "https://gsdk.example/";

    private ChannelConstants() {
    }
}
