/*
 * Gives the engine the app's shared thread pools rather than its own. Each getter looks up the
 * core internal service through ModuleManager on every call and returns the pool for one executor
 * kind.
 */
package com.bytedance.ttgame.module.rn;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 注入统一线程池
 */
public class BRNExecutorServiceAPI implements BRNManager.ExecutorServiceInterface {
    @Override
    public ExecutorService getDefaultExecutor() {
        // No caching here: the lookup repeats each time, so the pool returned follows whatever
        // ModuleManager currently provides.
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(ICoreInternalService.EXECUTOR_DEFAULT);
    }

    @Override
    public ExecutorService getBackGroundExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND);
    }

    @Override
    public ExecutorService getMainExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(ICoreInternalService.EXECUTOR_MAIN);
    }

    @Override
    public ExecutorService getIdleExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(ICoreInternalService.EXECUTOR_IDLE);
    }

    @Override
    public ExecutorService getSerialExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(ICoreInternalService.EXECUTOR_SERIAL);
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        // The scheduled pool comes from its own getter on the service, not from an executor-kind
        // constant.
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getScheduledExecutor();
    }


}
