// Stand-in for React Native's Android runtime (not served here; see README): hears the host activity resume, pause and destroy.
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
