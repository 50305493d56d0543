/*
 * Sends Runnables to the executors that the ExecutorServiceInterface registered on BRNManager
 * supplies, and runs them on a new thread or a Timer when none is available. Each getter looks the
 * interface up again on every call and returns null when it is missing. The execute methods
 * therefore fall back whenever either the interface or the executor it returns is null. A null
 * task is logged and dropped rather than thrown.
 */
package com.bytedance.react.framework.core;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class BRNExecutorService {

    /**
     * id is used only to name the fallback thread; when an executor is present it is ignored.
     */
    public static void executeByDefaultExecutor(String id, Runnable task) {
        if (task == null) {
            Log.e("BRNExecutorService", "executeByDefaultExecutor task is null");
            return;
        }
        ExecutorService executorService = getDefaultExecutor();
        if (executorService != null) {
            executorService.execute(task);
        } else {
            // This path starts one new thread per task, so tasks run in parallel with no limit on
            // how many.
            new Thread(id) {
                @Override
                public void run() {
                    task.run();
                }
            }.start();
        }
    }

    public static void executeByScheduledExecutor(String id, Runnable task,
                                                  long delay, TimeUnit timeUnit) {
        if (task == null) {
            Log.e("BRNExecutorService", "executeByScheduledExecutor task is null");
            return;
        }
        ScheduledExecutorService scheduledExecutorService = getScheduledExecutor();
        if (scheduledExecutorService != null) {
            // The shared scheduler runs the task once after the delay; the returned future is
            // discarded, so the caller cannot cancel it.
            scheduledExecutorService.schedule(task, delay, timeUnit);
        } else {
            // Each call creates its own Timer. The delay is converted to milliseconds, so a delay
            // of 2 with TimeUnit.SECONDS waits 2000 ms.
            Timer timer = new Timer();
            long timeInMillis = timeUnit.toMillis(delay);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    task.run();
                }
            }, timeInMillis);
        }
    }

    /**
     * The interface is read fresh on each call, so an interface registered later takes effect at
     * once. The other getters follow the same pattern; within this class only this one and
     * getScheduledExecutor are called.
     */
    public static ExecutorService getDefaultExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getDefaultExecutor();
        }
        return null;
    }

    public static ExecutorService getBackGroundExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getBackGroundExecutor();
        }
        return null;
    }

    public static ExecutorService getMainExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getMainExecutor();
        }
        return null;
    }

    public static ExecutorService getIdleExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getIdleExecutor();
        }
        return null;
    }

    public static ExecutorService getSerialExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getSerialExecutor();
        }
        return null;
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        BRNManager.ExecutorServiceInterface executorServiceInterface = BRNManager.newInstance().getExecutorServiceInterface();
        if (executorServiceInterface != null) {
            return executorServiceInterface.getScheduledExecutor();
        }
        return null;
    }

}
