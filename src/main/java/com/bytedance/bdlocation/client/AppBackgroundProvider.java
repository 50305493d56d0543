/*
 * Counts started activities through Android's lifecycle callbacks to tell background from
 * foreground. Each start raises the count and marks foreground, and each stop lowers it and marks
 * background when it reaches zero. Listeners added with addCallback hear only real switches, never
 * repeats of the current state. BDLocationConfig calls reset and then registers it on the
 * application.
 */
package com.bytedance.bdlocation.client;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Tells whether the app is in the background: no activity of it is started. */
public class AppBackgroundProvider implements Application.ActivityLifecycleCallbacks {
    /** Hears each switch between background and foreground. */
    public interface Callback {
        void onAppBackgroundSwitch(boolean isBackground);
    }

    /**
     * A copy-on-write list, so a listener may be added while set() is iterating without a
     * ConcurrentModificationException.
     */
    private final List<Callback> callbacks = new CopyOnWriteArrayList<>();
    private int started;
    private volatile boolean background;

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public boolean isBackground() {
        return background;
    }

    /** A new application starts in the foreground, from the activity that started the SDK. */
    void reset() {
        started = 0;
        background = false;
    }

    private void set(boolean isBackground) {
        if (background != isBackground) {
            background = isBackground;
            for (Callback callback : callbacks) {
                callback.onAppBackgroundSwitch(isBackground);
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        started++;
        set(false);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Clamped at zero. A stop for an activity started before registration would otherwise
        // leave the count at -1, and later start/stop pairs would never bring it back to zero.
        started = Math.max(0, started - 1);
        if (started == 0) {
            set(true);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
