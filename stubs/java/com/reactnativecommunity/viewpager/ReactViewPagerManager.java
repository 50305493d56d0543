// Stand-in for @react-native-community/viewpager's view manager (an npm package whose Android
// source needs the whole React Native runtime, which can't be had here): makes a plain page container.
package com.reactnativecommunity.viewpager;

import android.widget.FrameLayout;

import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

public class ReactViewPagerManager extends SimpleViewManager<FrameLayout> {
    @Override
    public String getName() {
        return "RNCViewPager";
    }

    @Override
    protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
        // A plain FrameLayout with no paging and no @ReactProp setters, so props from JS are never
        // applied.
        return new FrameLayout(reactContext);
    }
}
