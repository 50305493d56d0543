/*
 * Maps a job name to its own HandlerThread, created and started on first request and kept for the
 * life of the process. Callers get its Looper to build Handlers or receive platform callbacks.
 */
package com.bytedance.bdlocation.thread;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The location SDK's worker threads, one a job, each started on first use. */
public final class ThreadLooperManager {
    private static final Map<String, HandlerThread> workers = new ConcurrentHashMap<>();

    private ThreadLooperManager() {
    }

    private static Looper worker(String name) {
        // computeIfAbsent runs the factory at most once per name, so concurrent first calls share
        // one thread. getLooper waits until that thread has prepared its looper.
        return workers.computeIfAbsent(name, n -> {
            HandlerThread thread = new HandlerThread(n);
            thread.start();
            return thread;
        }).getLooper();
    }

    public static Looper getBleScanWorker() {
        return worker("bdlocation-ble-scan");
    }

    public static Looper getPollUploadWorker() {
        return worker("bdlocation-poll-upload");
    }

    public static Looper getShakeTaskWorker() {
        return worker("bdlocation-shake-task");
    }

    public static Looper getLocateWorker() {
        return worker("bdlocation-locate");
    }
}
