// Stand-in for React Native's Android runtime (not served here; see README): makes the JS engine (none runs here).
package com.facebook.react.bridge;

public interface JavaScriptExecutorFactory {
}
