/*
 * The base of a module's boot step: subclasses implement init, and use shouldInit and
 * saveInitStaus to consult and record started module names in BootManager.
 */
package com.bytedance.ttgame.library.boot_manager;

/** A module's boot step, run by BootManager on the trigger it was added for. */
public abstract class BootTask {
    /**
     * Static, so all tasks share one value, and every constructor overwrites it. It holds the
     * context of the most recently built task.
     */
    protected static SubModuleContext moduleContext;

    public BootTask(SubModuleContext context) {
        moduleContext = context;
    }

    public abstract void init();

    /** A module is started once: false when it has already started. */
    public boolean shouldInit(String moduleName) {
        return !BootManager.getInstance().isModuleInit(moduleName);
    }

    public void saveInitStaus(String moduleName, boolean initialized) {
        BootManager.getInstance().setModuleInit(moduleName, initialized);
    }
}
