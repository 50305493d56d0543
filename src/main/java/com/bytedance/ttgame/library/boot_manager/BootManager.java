/*
 * Collects boot tasks per trigger and runs each trigger's batch once, in the order the tasks were
 * added, on the thread that fires the trigger. It also records which module names have started,
 * for BootTask.
 */
package com.bytedance.ttgame.library.boot_manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the modules' boot tasks. Each task is added for a trigger: 1 when the SDK starts, 4 when the
 * main activity was created after the start (fired by MainActivityTaskLifecycleCallback).
 */
public class BootManager {
    public static final int TRIGGER_SDK_INIT = 1;
    public static final int TRIGGER_MAIN_ACTIVITY = 4;
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final BootManager INSTANCE = new BootManager();

    /**
     * Task lists by trigger, read and changed only while holding this object's lock.
     */
    private final Map<Integer, List<BootTask>> tasks = new HashMap<>();
    /**
     * A concurrent map, because isModuleInit reads it without the lock.
     */
    private final Map<String, Boolean> moduleInit = new ConcurrentHashMap<>();

    public static BootManager getInstance() {
        return INSTANCE;
    }

    /**
     * A task added for a trigger that has already fired goes into a new list. That list runs only
     * if the trigger fires again.
     */
    public synchronized void addTask(int trigger, BootTask task) {
        List<BootTask> list = tasks.get(trigger);
        if (list == null) {
            list = new ArrayList<>();
            tasks.put(trigger, list);
        }
        list.add(task);
    }

    /** Runs, once, the tasks added for this trigger; one task's failure does not stop the others. */
    public void onTrigger(int trigger) {
        List<BootTask> due;
        synchronized (this) {
            // Removing the batch under the lock means two calls for the same trigger cannot both
            // run it. The tasks themselves run outside the lock, so other threads can keep adding
            // tasks meanwhile.
            due = tasks.remove(trigger);
        }
        if (due == null) {
            return;
        }
        for (BootTask task : due) {
            try {
                task.init();
            } catch (Throwable t) {
                Log.e("BootManager", "boot task " + task.getClass().getName() + " failed", t);
            }
        }
    }

    public boolean isModuleInit(String moduleName) {
        // Returns false for a null name, an unknown name, or a name saved as false.
        return moduleName != null && Boolean.TRUE.equals(moduleInit.get(moduleName));
    }

    /**
     * Package-private; modules reach it through BootTask.saveInitStaus.
     */
    void setModuleInit(String moduleName, boolean initialized) {
        if (moduleName != null) {
            moduleInit.put(moduleName, initialized);
        }
    }
}
