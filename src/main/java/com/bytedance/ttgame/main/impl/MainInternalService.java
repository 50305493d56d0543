/*
 * Provides the services every module needs: the app context and config, ids kept in preferences,
 * event sending through AppLogService, and five executors selected by the ICoreInternalService
 * constants plus one scheduled executor. The executors are created once in the constructor and
 * live as long as this service.
 */
package com.bytedance.ttgame.main.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.main.internal.IMainInternalService;

import org.json.JSONObject;

import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** The SDK's context, config, identities and thread pools. */
public class MainInternalService implements IMainInternalService {
    private final Context appContext;
    private final SdkConfig sdkConfig;
    private final AppLogService appLog;
    /**
     * Indexed by ICoreInternalService's EXECUTOR_ constants, so the array's order is part of the
     * contract.
     */
    private final ExecutorService[] executors;
    private final ScheduledExecutorService scheduled = Executors.newSingleThreadScheduledExecutor();

    public MainInternalService(Context appContext, SdkConfig sdkConfig, AppLogService appLog) {
        this.appContext = appContext;
        this.sdkConfig = sdkConfig;
        this.appLog = appLog;
        // The order is 0 cached pool, 1 two fixed threads, 2 one serial thread, 3 the main thread
        // and 4 a low-priority idle thread. Reordering this array would hand callers the wrong
        // pool.
        this.executors = new ExecutorService[]{
                Executors.newCachedThreadPool(),
                Executors.newFixedThreadPool(2),
                Executors.newSingleThreadExecutor(),
                new MainThreadExecutor(),
                Executors.newSingleThreadExecutor(r -> {
                    Thread thread = new Thread(r, "gsdk-idle");
                    thread.setPriority(Thread.MIN_PRIORITY);
                    return thread;
                })};
    }

    @Override
    public Context getAppContext() {
        return appContext;
    }

    @Override
    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /** An id made once on this device and kept in the SDK's preferences. */
    @Override
    public String getDeviceId() {
        return persistentId("device_id");
    }

    @Override
    public String getInstallId() {
        return persistentId("install_id");
    }

    /**
     * synchronized so that two first calls at the same time cannot create and store two different
     * ids.
     */
    private synchronized String persistentId(String key) {
        SharedPreferences sp = appContext.getSharedPreferences("gsdk_ids", Context.MODE_PRIVATE);
        String id = sp.getString(key, null);
        if (id == null) {
            // A random UUID with its dashes removed, which gives 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory preferences at once, so the next call finds this id.
            // Clearing the app's data creates a new one.
            sp.edit().putString(key, id).apply();
        }
        return id;
    }

    @Override
    public String getGameId() {
        return sdkConfig.appId;
    }

    @Override
    public String getEnv() {
        // The "sandbox" flag is false when absent, which gives "online".
        return sdkConfig.rawConfig.optBoolean("sandbox") ? "sandbox" : "online";
    }

    /** The channel a link opened the activity with, else the package's own channel. */
    @Override
    public String getPangoLinkChannel(Activity activity) {
        // A null activity, or one opened without the link_channel extra, falls back to the
        // configured channel.
        String linkChannel = activity == null ? null : activity.getIntent().getStringExtra("link_channel");
        return linkChannel != null ? linkChannel : sdkConfig.channel;
    }

    @Override
    public boolean geoNameIdWhiteList() {
        // false when the key is absent from the config.
        return sdkConfig.rawConfig.optBoolean("geo_name_id_white_list");
    }

    @Override
    public void sendLog(String event, JSONObject params) {
        appLog.onEvent(event, params);
    }

    @Override
    public ExecutorService getExecutor(int type) {
        // A type outside 0 to 4 throws ArrayIndexOutOfBoundsException.
        return executors[type];
    }

    @Override
    public ScheduledExecutorService getScheduledExecutor() {
        return scheduled;
    }

    /** Runs its tasks on the main thread. */
    static final class MainThreadExecutor extends AbstractExecutorService {
        /**
         * Bound to the main looper, so it can be created on any thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Always queues the task, even when called on the main thread; the task never runs
            // inline.
            handler.post(command);
        }

        @Override
        public void shutdown() {
            // Only logs a warning. The executor keeps accepting tasks, and isShutdown stays false.
            Log.w("MainThreadExecutor", "the main thread executor is not shut down");
        }

        @Override
        public List<Runnable> shutdownNow() {
            shutdown();
            // Queued tasks stay in the handler's queue and are not returned.
            return Collections.emptyList();
        }

        @Override
        public boolean isShutdown() {
            return false;
        }

        @Override
        public boolean isTerminated() {
            return false;
        }

        @Override
        public boolean awaitTermination(long timeout, TimeUnit unit) {
            // Returns false immediately, without waiting.
            return false;
        }
    }
}
