/*
 * Hands out the main activity only as a weak reference, so callers must check get() for null
 * before use.
 */
package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;

import java.lang.ref.WeakReference;

public interface ILifecycleService {
    WeakReference<Activity> getMainActivity();

    void registerActivityLifecycleCallback(IActivityLifecycleCallback callback);
}
