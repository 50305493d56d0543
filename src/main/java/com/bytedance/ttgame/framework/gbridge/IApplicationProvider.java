/*
 * Declares two getters. The activity may differ between calls, while the Application is one object
 * per process.
 */
package com.bytedance.ttgame.framework.gbridge;

import android.app.Activity;
import android.app.Application;

/** The game's application and the activity in front, as the bridge modules see them. */
public interface IApplicationProvider {
    Application getApplication();

    Activity getCurrentActivity();
}
