// Stand-in for React Native's Android runtime (not served here; see README): a native module that JS calls by name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void initialize();

    boolean canOverrideExistingModule();

    void onCatalystInstanceDestroy();
}
