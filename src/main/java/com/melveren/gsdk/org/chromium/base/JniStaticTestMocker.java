/*
 * Generic hook that lets tests swap in a replacement instance.
 */
package com.melveren.gsdk.org.chromium.base;

public interface JniStaticTestMocker<T> {
    void setInstanceForTesting(T instance);
}
