// Stand-in for React Native's Android runtime (not served here; see README): an interface of a JS module that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
