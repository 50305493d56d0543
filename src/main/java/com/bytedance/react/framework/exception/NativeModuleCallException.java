/*
 * Wraps another exception in a checked exception whose code is fixed at -2001 and is read through
 * getCode.
 */
package com.bytedance.react.framework.exception;

import com.meituan.robust.ChangeQuickRedirect;

public class NativeModuleCallException extends Exception {
    public static ChangeQuickRedirect changeQuickRedirect;
    int code = -2001;

    public NativeModuleCallException(Exception cause) {
        super(cause);
    }

    public int getCode() {
        return this.code;
    }
}
