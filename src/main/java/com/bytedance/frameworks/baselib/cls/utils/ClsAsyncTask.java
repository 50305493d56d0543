/*
 * Holds only schedule data and the abstract run, and the getters expose that schedule. For
 * example, new ClsAsyncTask(5, 60) first runs after 5 seconds and then repeats 60 seconds apart.
 * The no-argument constructor gives a delay of 0 and a single run.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import java.util.concurrent.TimeUnit;

/**
 * A task for ClsAsyncTaskManager: run once after the initial delay, or, with a loop interval
 * above 0, repeated with that fixed delay. Delays are in seconds unless a unit is given.
 */
public abstract class ClsAsyncTask implements Runnable {
    private final long mInitialDelay;
    private final long mLoopInterval;
    private final TimeUnit mTimeUnit;

    public ClsAsyncTask() {
        this(0, 0);
    }

    public ClsAsyncTask(long initialDelay, long loopInterval) {
        this(initialDelay, loopInterval, TimeUnit.SECONDS);
    }

    public ClsAsyncTask(long initialDelay, long loopInterval, TimeUnit timeUnit) {
        mInitialDelay = initialDelay;
        mLoopInterval = loopInterval;
        mTimeUnit = timeUnit;
    }

    /**
     * An interval of zero or below means a single run.
     */
    public boolean isLoop() {
        return mLoopInterval > 0;
    }

    public long getInitialDelay() {
        return mInitialDelay;
    }

    public long getLoopInterval() {
        return mLoopInterval;
    }

    public TimeUnit getTimeUnit() {
        return mTimeUnit;
    }

    @Override
    public abstract void run();
}
