/*
 * Holds a value that is computed once, on first demand. get returns a stored non-null value;
 * otherwise setInitialValue runs the overridable initialValue under a lock at most once. set
 * stores a value directly. The Robust patch proxy is checked first, and its non-null result
 * replaces the normal return.
 */
package com.facebook.common.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public class Lazy<T> {
    public static ChangeQuickRedirect changeQuickRedirect;

    private volatile T value;
    private volatile boolean hasInitialized = false;
    private volatile boolean hasSetInitialValue = false;

    public T get() {
        Object[] objArray = new Object[] { };
        PatchProxyResult patch = PatchProxy.proxy(objArray, this, changeQuickRedirect, false, "2905400bfe2faec770a501ee05bd3236");
        // A non-null patch result ends the call early, and its result is cast to T.
        if (patch != null) {
            return (T) patch.result;
        } else if (value != null) {
            return value;
        } else {
            return setInitialValue();
        }
    }

    public void set(T t) {
        value = t;
        // Only set marks this flag; lazy initialization through get leaves hasInitialized false.
        hasInitialized = true;
    }

    public boolean hasInitialized() {
        return hasInitialized;
    }

    private T setInitialValue() {
        PatchProxyResult patch = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "4dd5936c8d76bedce56db5712b7940ed");
        if (patch != null) {
            return (T) patch.result;
        } else if (hasSetInitialValue) {
            return value;
        } else {
            synchronized (this) {
                // This recheck stops two threads that both saw false outside the lock from running
                // initialValue twice.
                if (hasSetInitialValue) {
                    return value;
                }
                value = initialValue();
                // This volatile flag is written after value, so a reader that sees true also sees
                // the stored value.
                hasSetInitialValue = true;
                return value;
            }
        }
    }

    protected T initialValue() {
        return null;
    }
}
