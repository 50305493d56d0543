/*
 * Registers itself with the application and forwards every activity callback to the SDK's
 * registered callbacks. Along the way it tracks the current and main activities through weak
 * references, flags the first created activity as the launch activity, and sends the main-activity
 * and after-SDK-start notices. The order between onSdkInitialized and the main activity's creation
 * decides which notices each callback receives.
 */
package com.bytedance.ttgame.main.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.main.internal.lifecycle.IActivityLifecycleCallback;
import com.bytedance.ttgame.main.internal.lifecycle.ILifecycleService;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the application's activity callbacks on to the SDK's registered callbacks, and tells them
 * when the first (launch) activity and the game's main activity are created.
 */
public class LifecycleService implements ILifecycleService, Application.ActivityLifecycleCallbacks, IApplicationProvider {
    private final Application application;
    private final String mainActivityName;
    /**
     * Copy-on-write lets a callback register while a dispatch is iterating.
     */
    private final List<IActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Weak references keep destroyed activities collectable, so getMainActivity's reference and
     * getCurrentActivity may yield null.
     */
    private WeakReference<Activity> mainActivity = new WeakReference<>(null);
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);
    /**
     * Becomes true after the first onActivityCreated, so only that activity gets the launch
     * notice.
     */
    private boolean launched;
    private boolean sdkInitialized;

    public LifecycleService(Application application, String mainActivityName) {
        this.application = application;
        this.mainActivityName = mainActivityName;
        // Activities created before this constructor runs are never seen; tracking starts here.
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public WeakReference<Activity> getMainActivity() {
        return mainActivity;
    }

    @Override
    public void registerActivityLifecycleCallback(IActivityLifecycleCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public Application getApplication() {
        return application;
    }

    @Override
    public Activity getCurrentActivity() {
        // Null before any activity was created or resumed, or after the last one tracked was
        // collected.
        return currentActivity.get();
    }

    /**
     * The SDK has started, from the given activity when the game starts it in one: that activity
     * is the main activity when none was seen yet.
     */
    public void onSdkInitialized(Activity startedFrom) {
        // Set first so that onMainActivity, when called just below, also sends the after-start
        // notice.
        sdkInitialized = true;
        // If the SDK starts from an activity before any main activity was seen, each callback
        // receives onMainActivityCreated with a null bundle and then the after-start notice. If a
        // main activity was seen earlier, only the after-start notice goes out. If neither holds,
        // nothing is sent now, and a later creation of the main-named activity sends both notices.
        if (mainActivity.get() == null && startedFrom != null) {
            currentActivity = new WeakReference<>(startedFrom);
            onMainActivity(startedFrom, null);
        } else if (mainActivity.get() != null) {
            for (IActivityLifecycleCallback callback : callbacks) {
                callback.onMainActivityCreatedAfterSdkInitialized();
            }
        }
    }

    private void onMainActivity(Activity activity, Bundle savedInstanceState) {
        // Each new creation of the main activity replaces the reference and notifies every
        // callback again.
        mainActivity = new WeakReference<>(activity);
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onMainActivityCreated(activity, savedInstanceState);
            // For each callback the after-start notice follows its own creation notice directly,
            // before the next callback is called.
            if (sdkInitialized) {
                callback.onMainActivityCreatedAfterSdkInitialized();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Updated before dispatch, so callbacks already see this activity through
        // getCurrentActivity.
        currentActivity = new WeakReference<>(activity);
        for (IActivityLifecycleCallback callback : callbacks) {
            // The launch notice reaches each callback before that callback's onActivityCreated for
            // the same activity.
            if (!launched) {
                callback.onLaunchActivityCreated(activity, savedInstanceState);
            }
            callback.onActivityCreated(activity, savedInstanceState);
        }
        launched = true;
        // Compares the exact class name, so a subclass of the main activity does not count.
        if (activity.getClass().getName().equals(mainActivityName)) {
            onMainActivity(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resuming also updates the current activity, so returning to an earlier activity makes it
        // current again.
        currentActivity = new WeakReference<>(activity);
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IActivityLifecycleCallback callback : callbacks) {
            callback.onActivityDestroyed(activity);
        }
    }
}
