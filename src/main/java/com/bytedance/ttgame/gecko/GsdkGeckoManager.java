/*
 * A lazily created single instance resolves a channel directory from the offline root, the access
 * key and the channel name. It reports the directory only when something exists there.
 */
package com.bytedance.ttgame.gecko;

import android.content.Context;

import java.io.File;

/** Finds a channel's resources under an offline root: <root>/<access key>/<channel>. */
public class GsdkGeckoManager {
    /**
     * volatile, together with the second null check under the lock, makes concurrent first callers
     * of getInstance all receive the same instance.
     */
    private static volatile GsdkGeckoManager sInstance;

    private GsdkGeckoManager() {
    }

    public static GsdkGeckoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GsdkGeckoManager.class) {
                if (sInstance == null) {
                    sInstance = new GsdkGeckoManager();
                }
            }
        }
        return sInstance;
    }

    /** Null when the channel has no resources there. */
    public String getChannelPath(File root, String channel) {
        // The access key is read again on every call, so a change in the config affects later
        // lookups. exists() is also true when the path is a plain file.
        File path = new File(new File(root, GsdkGeckoConfig.getGeckoAdAccessKey()), channel);
        return path.exists() ? path.getPath() : null;
    }
}
