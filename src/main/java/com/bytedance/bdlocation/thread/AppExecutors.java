/*
 * One process-wide set of executors, created with the class and never shut down.
 */
package com.bytedance.bdlocation.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The location SDK's executors: network, disk (one thread) and the main thread. */
public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();
    /**
     * A cached pool adds a thread when none is idle, so blocking network tasks don't queue behind
     * each other.
     */
    private final Executor networkIO = Executors.newCachedThreadPool();
    /**
     * A single thread runs disk tasks one at a time, in the order they were submitted.
     */
    private final Executor diskIO = Executors.newSingleThreadExecutor();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor mainThread() {
        // Each call returns a new Executor that posts runnables to the main looper's queue.
        return main::post;
    }

    public boolean isMainThread() {
        // Compares loopers, so it is true only on the main thread and false on threads without a
        // looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
