/*
 * Single-method interface a bridge calls back to reach its host activity.
 */
package com.bytedance.ttgame.sdk.module.bridge;

import android.app.Activity;

/** Gives a bridge the activity it works in. */
public interface IActivityInterface {
    Activity getCurActivity();
}
