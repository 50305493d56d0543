/*
 * JS names these views "StrokeText", the string getName returns, so renaming it breaks JS uses;
 * each instance is an Android View in the themed context.
 */
package com.bytedance.react.framework.stroketext;

import android.view.View;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/** A stock RN view manager of the framework's package, under its JS name. */
public class StrokeTextManager extends SimpleViewManager<View> {
    @Override
    public String getName() {
        return "StrokeText";
    }

    @Override
    protected View createViewInstance(ThemedReactContext reactContext) {
        return new View(reactContext);
    }
}
