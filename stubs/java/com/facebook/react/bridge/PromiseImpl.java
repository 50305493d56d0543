// Stand-in for React Native's Android runtime (not served here; see README): a promise that settles once, through its resolve or reject callback.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        settle(code, message, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        settle(code, throwable.getMessage(), null);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        settle(code, null, userInfo);
    }

    @Override
    public void reject(Throwable throwable) {
        settle("EUNSPECIFIED", throwable.getMessage(), null);
    }

    @Override
    public void reject(String message) {
        settle("EUNSPECIFIED", message, null);
    }

    /**
     * Unlike React Native, which puts "Error not specified." for a null message and adds the
     * native stack, this passes a null message through and sends no stack.
     */
    private void settle(String code, String message, WritableMap userInfo) {
        if (mReject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code);
            error.putString("message", message);
            error.putMap("userInfo", userInfo);
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }
}
