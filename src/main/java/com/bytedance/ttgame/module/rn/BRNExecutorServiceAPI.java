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
    /**
     * Every getter looks up ICoreInternalService again on each call; nothing is cached here.
     */
    @Override
    public ExecutorService getDefaultExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(0);
    }

    @Override
    public ExecutorService getBackGroundExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(1);
    }

    @Override
    public ExecutorService getMainExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(3);
    }

    @Override
    public ExecutorService getIdleExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(4);
    }

    /**
     * The indices do not follow method order: default 0, background 1, serial 2, main 3, idle 4.
     * Keep each method paired with its index.
     */
    @Override
    public ExecutorService getSerialExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getExecutor(2);
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class).getScheduledExecutor();
    }


}
