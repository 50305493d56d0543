/*
 * Creates named background threads for the task executors; each thread lowers its own priority
 * before running its work and logs anything that work throws.
 */
package com.bytedance.frameworks.baselib.cls.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.ThreadFactory;

public class ClsThreadFactory implements ThreadFactory {
    private static final String TAG = "ClsThreadFactory";

    public static ChangeQuickRedirect changeQuickRedirect;
    private final String mThreadName;

    public ClsThreadFactory(String threadName){
        // Every thread from one factory gets the same name; for example, the name "io" gives
        // "Cls-io".
        mThreadName = "Cls-" + threadName;
    }

    @Override
    public Thread newThread(final Runnable r) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{r}, this, changeQuickRedirect, false, "82205ec4072e4ff5b328c1b2b86da6bc");
        if (result != null) {
            return (Thread) result.result;
        }
        return new Thread(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f992faf64e5aa1f5847fa773057201a4") != null) {
                    return;
                }
                // The priority is set from inside the new thread because the one-argument
                // setThreadPriority applies to the calling thread.
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    r.run();
                } catch (Throwable t) {
                    Logger.e(TAG, "ClsThreadFactory error when running in thread " + mThreadName, t);
                }
            }
        }, mThreadName);
    }
}
