/*
 * Activity callbacks from the SDK: the platform's standard lifecycle callbacks plus hooks for the
 * launch activity, the main activity, and the main activity after SDK initialization.
 */
package com.bytedance.ttgame.main.internal.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public interface IActivityLifecycleCallback extends Application.ActivityLifecycleCallbacks {
    void onLaunchActivityCreated(Activity activity, Bundle savedInstanceState);

    void onMainActivityCreated(Activity activity, Bundle savedInstanceState);

    void onMainActivityCreatedAfterSdkInitialized();
}
