/*
 * Selects which of the manager's two queues a task goes to.
 */
package com.bytedance.frameworks.baselib.cls.utils;

/**
 * The queues of ClsAsyncTaskManager: IO for buffers, files and config, NETWORK for HTTP calls.
 */
public enum ClsAsyncTaskType {
    IO,
    NETWORK
}
