/*
 * React Native finds this manager by getName. Each element of that name then becomes a plain
 * Android View from createViewInstance, and no view properties are handled here.
 */
package com.bytedance.react.framework.LinearGradient;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** A stock RN view manager of the framework's package, under its JS name. */
public class LinearGradientManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "BVLinearGradient";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
