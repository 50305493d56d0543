/*
 * A signal with no arguments; the config itself is not passed.
 */
package com.bytedance.frameworks.baselib.cls.data;

/**
 * Told once the first sample config has arrived, so held logs can be sampled.
 */
public interface ISampleConfigObserver {
    void onSampleConfigReady();
}
