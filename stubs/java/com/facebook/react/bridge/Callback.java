// Stand-in for React Native's Android runtime (not served here; see README): a JS function handed to a native method.
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
