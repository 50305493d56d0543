// Stand-in for React Native's Android runtime (not served here; see README): a JS promise handed to a native method.
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, WritableMap userInfo);

    void reject(Throwable throwable);

    void reject(String message);
}
