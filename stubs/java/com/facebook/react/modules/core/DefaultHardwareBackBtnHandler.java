// Stand-in for React Native's Android runtime (not served here; see README): what a back press does when JS does not take it.
package com.facebook.react.modules.core;

public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
