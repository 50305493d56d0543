// Stand-in for React Native's Android runtime (not served here; see README): JSI modules (none here).
package com.facebook.react.bridge;

public interface JSIModulePackage {
}
