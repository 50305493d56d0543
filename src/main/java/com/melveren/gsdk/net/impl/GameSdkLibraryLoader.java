/*
 * Loads the ssgamesdkcronet native library once per process and runs one-time native start-up on a
 * dedicated HandlerThread named GameSdkInit. ensureInitialized starts that thread and posts the
 * init task, then loads the library on the caller's thread and opens sWaitForLibLoad. The init
 * task sets up cellular signal and network-change monitoring, blocks on that condition, and only
 * then calls the native init through GameSdkLibraryLoaderJni. Native code can enter through
 * ensureInitializedFromNative, which marks the library loaded before taking the same path. All
 * load state is static and changed under sLoadLock.
 */
package com.melveren.gsdk.net.impl;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.melveren.gsdk.org.chromium.base.ContextUtils;
import com.melveren.gsdk.org.chromium.base.Log;
import com.melveren.gsdk.org.chromium.base.annotations.JNINamespace;
import com.melveren.gsdk.org.chromium.net.AndroidCellularSignalStrength;
import com.melveren.gsdk.org.chromium.net.NetworkChangeNotifier;

import java.io.File;
import java.lang.reflect.Method;

/**
 * This class is wrapper class of native cronet.
 *
 */
@JNINamespace("cronet")
public class GameSdkLibraryLoader {
    /**
     * Name used for loading by name, through the builder's loader or System.loadLibrary, when the
     * builder gives no usable file path.
     */
    private static final String LIBRARY_NAME = "ssgamesdkcronet";
    private static final String TAG = "GameSdkLibraryLoader";

    /**
     * Hot-patch redirect checked by PatchProxy.proxy at the top of each method here; a non-null
     * result makes the method return early, or return the patched value, without running its body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Written only under sLoadLock; once true, ensureInitialized skips loadCronetLibrary for the
     * rest of the process.
     */
    private static volatile boolean sLibraryLoaded = false;

    /**
     * Set by the init task on the init thread, but read by ensureInitialized under the lock, so
     * calls made before the task finishes post it again; the repeat then stops at the check in
     * ensureInitializedOnInitThread.
     */
    private static volatile boolean sInitThreadInitDone = false;

    private static final Object sLoadLock = new Object();
    private static final HandlerThread sInitThread;

    // Condition that is initially closed, and opens when the native library is
    // loaded.
    private static final ConditionVariable sWaitForLibLoad;

    static {
        // Created here but started lazily by ensureInitialized, so the thread does not exist until
        // first use.
        sInitThread = new HandlerThread("GameSdkInit");

        sWaitForLibLoad = new ConditionVariable();
    }

    /**
     * Initializes the GameSdkContextAdapter with provided GameSdkContextBuilder. This method must be called
     * before calling any other method.
     *
     * @param context the context to use.
     * @param builder used to create the
     *            GameSdkContextAdapter.
     */
    public static void ensureInitialized(Context context, GameSdkContextBuilder builder) {
        if (PatchProxy.proxy(new Object[]{context, builder}, null, changeQuickRedirect, true, "97b3e492614bbf2fcb3d023dcabf9d7d") != null) {
            return;
        }
        synchronized (sLoadLock) {
            if (!sInitThreadInitDone) {
                ContextUtils.initApplicationContext(context);
                // Starting a HandlerThread twice throws IllegalThreadStateException; this guard
                // covers a second call that arrives after the thread started but before the init
                // task set sInitThreadInitDone.
                if (!sInitThread.isAlive())
                    sInitThread.start();
                // Posted before the library loads so the monitoring setup on the init thread
                // overlaps the load; the task itself waits on sWaitForLibLoad before any native
                // call.
                postToInitThread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "60cc606c12d5224ecb40ed0b7a799ef4") != null) {
                            return;
                        }
                        GameSdkLibraryLoader.ensureInitializedOnInitThread();
                    }
                });
            }
            if (!sLibraryLoaded) {
                // Load the native library
                loadCronetLibrary(builder);
                sLibraryLoaded = true;
                // Releases the init task blocked in ensureInitializedOnInitThread; a
                // ConditionVariable stays open, so later block calls return at once.
                sWaitForLibLoad.open();
            }
        }
    }

    /**
     * Uses the builder's .so path only when it names an existing regular file; an empty path, a
     * missing file or a directory all fall through to loading by name. If loading throws, the
     * exception leaves ensureInitialized before sLibraryLoaded is set, so a later call tries
     * again.
     */
    private static void loadCronetLibrary(GameSdkContextBuilder builder) {
        if (PatchProxy.proxy(new Object[]{builder}, null, changeQuickRedirect, true, "6399ec7dd31aec2de728a06b2c127363") != null) {
            return;
        }
        String cronetSoPath = builder.getCronetSoPath();
        boolean loadByPath = false;
        if (!TextUtils.isEmpty(cronetSoPath)) {
            File cronetSo = new File(cronetSoPath);
            if (cronetSo.exists() && !cronetSo.isDirectory()) {
                loadByPath = true;
                Log.i(TAG, "cronet so load: %s", cronetSoPath);
                System.load(cronetSoPath);
            }
        }
        if (!loadByPath) {
            if (builder.libraryLoader() != null) {
                builder.libraryLoader().loadLibrary(LIBRARY_NAME);
            } else {
                System.loadLibrary(LIBRARY_NAME);
            }
        }
    }

    private static boolean onInitThread() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "735e37d0f3b76ec84740edf669efa697");
        if (result != null) {
            return (Boolean) result.result;
        }
        // Compares Loopers rather than Thread objects; getLooper waits until the started thread
        // has prepared its looper.
        return sInitThread.getLooper() == Looper.myLooper();
    }

    static void ensureInitializedOnInitThread() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "bf4f47d296e573194ba193404d5961bf") != null) {
            return;
        }
        // Tasks on one looper run one after another, so a second posted copy sees the flag set by
        // the first and returns here.
        if (sInitThreadInitDone) return;

        AndroidCellularSignalStrength.init();
        NetworkChangeNotifier.init();
        // Registers to always receive network notifications.
        NetworkChangeNotifier.registerToReceiveNotificationsAlways();

        // Waits until ensureInitialized or ensureInitializedFromNative opens the condition, so the
        // native init never runs before the library is loaded.
        sWaitForLibLoad.block();
        GameSdkLibraryLoaderJni.get().gameSdkInitOnInitThread();

        sInitThreadInitDone = true;
    }

    /**
     * Post the task to the initialization thread. If current thread is
     * initialization thread then just run the task now.
     */
    public static void postToInitThread(Runnable task) {
        if (PatchProxy.proxy(new Object[]{task}, null, changeQuickRedirect, true, "ca17e338cf43002510680a8fa8699a24") != null) {
            return;
        }
        // On the init thread the task runs inline instead of being queued behind the task that is
        // currently running.
        if (onInitThread()) {
            task.run();
        } else {
            new Handler(sInitThread.getLooper()).post(task);
        }
    }

    /**
     * Reads the current Application through ActivityThread.currentApplication by reflection; any
     * failure is logged and yields null.
     */
    public static Context getApplicationByReflection() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "768d8efaf7f232098787cc05342f4e52");
        if (result != null) {
            return (Context) result.result;
        }
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            return (Context) method.invoke(null, (Object[]) null);
        } catch (Exception e) {
            Log.e(TAG, "getApplicationByReflection:" + e.getMessage());
        }
        return null;
    }

    // Called from native code.
    private static void ensureInitializedFromNative() {
        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "ad89489c7f70a61b91b5da574098701c") != null) {
            return;
        }
        // Marking the library loaded first makes the ensureInitialized call below skip
        // loadCronetLibrary, which would otherwise use the null builder, and also releases the
        // init task's wait.
        synchronized (sLoadLock) {
            sLibraryLoaded = true;
            sWaitForLibLoad.open();
        }
        // The context is only used by ensureInitialized while the init task has not yet finished.
        Context context = ContextUtils.getApplicationContext();
        if (context == null) {
            context = getApplicationByReflection();
        }
        GameSdkLibraryLoader.ensureInitialized(context, null);
    }

    // Called from native code.
    private static void setNetworkThreadPriorityOnNetworkThread(int priority) {
        if (PatchProxy.proxy(new Object[]{priority}, null, changeQuickRedirect, true, "6929f0a100df3be28b01c2bf14b742d5") != null) {
            return;
        }
        // Changes the priority of the calling thread, so it takes effect only when native code
        // calls it on the thread it means to change.
        android.os.Process.setThreadPriority(priority);
    }

    interface Natives {
        void gameSdkInitOnInitThread();
    }
}
