// Stand-in for React Native's Android runtime (not served here; see README): takes exceptions thrown by native module calls and bundle loading.
package com.facebook.react.bridge;

public interface NativeModuleCallExceptionHandler {
    void handleException(Exception e);
}
