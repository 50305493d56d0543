/*
 * Keeps one scheduler per task type, each running on a single background thread, and runs posted
 * tasks once or repeatedly after a delay. inst lazily creates and caches the manager for a type.
 * postTask wraps a task in InnerRunnable, schedules it, and records both the wrapper and its
 * future under the task. removeTask uses those records to unschedule the task and cancel it.
 * Because each type has one thread, tasks of the same type run one after another.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;

public class ClsAsyncTaskManager {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static final String TAG = "ClsAsyncTaskManager";
    private final ScheduledThreadPoolExecutor mExecutor;
    private final ConcurrentHashMap<ClsAsyncTask, ScheduledFuture> mFutureMap = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<ClsAsyncTask, Runnable> mRunnableMap = new ConcurrentHashMap<>();

    /**
     * Returns the same manager on every call with a given type; a null type throws rather than
     * being used as a map key.
     */
    public static ClsAsyncTaskManager inst(ClsAsyncTaskType type){
        // A non-null proxy result replaces the whole method body, here and in each method below
        // that starts this way.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{type}, null, changeQuickRedirect, true, "b5f2ab520cf811318c1d33a5ac3bcdc4");
        if (result != null) {
            return (ClsAsyncTaskManager) result.result;
        }
        if (type == null){
            throw new IllegalArgumentException("unsupported async task type");
        }
        ClsAsyncTaskManager mgr = mExecutorMap.get(type);
        if (mgr == null){
            // Checking again under the lock stops two threads that both missed the cache from each
            // building a manager and a thread pool for the same type.
            synchronized (mExecutorMap) {
                mgr = mExecutorMap.get(type);
                if (mgr == null) {
                    mgr = new ClsAsyncTaskManager(type);
                    mExecutorMap.put(type, mgr);
                }
            }
        }
        return mgr;
    }

    /**
     * Shared by all types; plain reads go through the concurrent map, and only creation takes the
     * lock in inst.
     */
    private static final ConcurrentHashMap<ClsAsyncTaskType, ClsAsyncTaskManager> mExecutorMap = new ConcurrentHashMap<>();

    private ClsAsyncTaskManager(ClsAsyncTaskType type){
        // A core size of 1 means tasks of one type never run in parallel, so a due task waits
        // while another is still running.
        mExecutor = new ScheduledThreadPoolExecutor(1, new ClsThreadFactory(type.name()));
    }

    public void postTask(ClsAsyncTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "5f34d345fd0675c4533bc6cff48e23e9") != null) {
            return;
        }
            // A null task is ignored rather than scheduled.
            if (task == null) {
                return;
            }
            try {
                InnerRunnable runnable = new InnerRunnable(task);
                ScheduledFuture future;
                // Fixed delay counts from the end of one run to the next start, so runs never
                // overlap; the wrapper logs a throw, so a run that throws doesn't stop later repeats.
                if (task.isLoop()) {
                    future = mExecutor.scheduleWithFixedDelay(runnable, task.getInitialDelay(), task.getLoopInterval(), task.getTimeUnit());
                } else {
                    future = mExecutor.schedule(runnable, task.getInitialDelay(), task.getTimeUnit());
                }
                // Both records are keyed by the task object, so posting the same task twice leaves
                // only the newer wrapper and future for removeTask to find.
                mRunnableMap.put(task, runnable);
                mFutureMap.put(task, future);
            }catch (Throwable e){
                e.printStackTrace();
            }
    }

    public void removeTask(ClsAsyncTask task) {
        if (PatchProxy.proxy(new Object[]{task}, this, changeQuickRedirect, false, "5d4cdd1acac7b2625985cfb3f090a07b") != null) {
            return;
        }
        try {
            mExecutor.remove(mRunnableMap.remove(task));
            // The future is looked up and removed by the same task key that postTask used.
            ScheduledFuture future = mFutureMap.remove(task);
            if (future != null){
                // cancel(true) also interrupts the task if it is running now and stops any further
                // repeats of a looping task.
                future.cancel(true);
            }
        } catch (Throwable throwable){
            Logger.e(TAG, "removeTask failed", throwable);
        }
    }

    /**
     * Wraps each task so that a throw is logged with the thread name instead of reaching the
     * executor, and times each run when debug logging is on.
     */
    private static class InnerRunnable implements Runnable{
        public static ChangeQuickRedirect changeQuickRedirect;
        private final ClsAsyncTask task;

        private InnerRunnable(ClsAsyncTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6212e3e08a5edfd20cd1fba7b3066613") != null) {
                return;
            }
            try {
                long startTime = System.currentTimeMillis();
                task.run();
                // The elapsed milliseconds are logged only when the log level is DEBUG or lower.
                if (Logger.debug()) {
                    Logger.d(TAG, "Task execute time: " + (System.currentTimeMillis() - startTime));
                }
            } catch (Throwable t) {
                Logger.e(TAG, "thread " + Thread.currentThread().getName() + " exception", t);
            }
        }

    }
}
