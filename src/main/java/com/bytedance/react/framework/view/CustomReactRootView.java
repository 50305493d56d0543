/*
 * Two flags gate the callback: mRunning turns on once the root view is attached to a React
 * instance, and mDisplayed makes it fire at most once. The callback must be set before the first
 * layout after attach, or that layout passes unreported and a later one fires it instead.
 */
package com.bytedance.react.framework.view;

import android.content.Context;

import com.facebook.react.ReactRootView;

/** A root view that reports its first display: its first layout once its component runs. */
public class CustomReactRootView extends ReactRootView {
    public interface OnReactRootViewFirstDisplayCallback {
        void onReactRootViewFirstDisplay();
    }

    private OnReactRootViewFirstDisplayCallback mFirstDisplayCallback;
    private boolean mRunning;
    private boolean mDisplayed;

    public CustomReactRootView(Context context) {
        super(context);
    }

    public void setFirstDisplayCallback(OnReactRootViewFirstDisplayCallback callback) {
        mFirstDisplayCallback = callback;
    }

    @Override
    protected void onAttachedToReactInstance() {
        super.onAttachedToReactInstance();
        mRunning = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Layouts before attach are skipped, and mDisplayed is set before the call so a layout
        // triggered inside the callback cannot fire it again.
        if (mRunning && !mDisplayed && mFirstDisplayCallback != null) {
            mDisplayed = true;
            mFirstDisplayCallback.onReactRootViewFirstDisplay();
        }
    }
}
