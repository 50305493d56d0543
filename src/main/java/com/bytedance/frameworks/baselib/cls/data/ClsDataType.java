/*
 * Two data channels, each with a fixed integer value returned by getValue(): COMMON is 0 and
 * REALTIME is 1.
 */
package com.bytedance.frameworks.baselib.cls.data;

import com.meituan.robust.ChangeQuickRedirect;

public enum ClsDataType {
    COMMON(0),
    REALTIME(1);

    public static ChangeQuickRedirect changeQuickRedirect;

    ClsDataType(int i) {
        this.mValue = i;
    }

    public int getValue() {
        return mValue;
    }

    private final int mValue;
}
