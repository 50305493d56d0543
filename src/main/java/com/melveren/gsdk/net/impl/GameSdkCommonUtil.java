/*
 * Shares one lazily growing thread pool for background work across the engine's Java side.
 */
package com.melveren.gsdk.net.impl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GameSdkCommonUtil {
    private static final ExecutorService sCachedThreadPool = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "GameSdkPool");
        // Daemon threads do not keep the process from exiting.
        thread.setDaemon(true);
        return thread;
    });

    public static ExecutorService getCachedThreadPool() {
        return sCachedThreadPool;
    }
}
