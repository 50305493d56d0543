/*
 * Tagged logging at five levels named like android.util.Log's v, d, i, w and e.
 */
package com.bytedance.ttgame.main.internal.log;

public interface IGLogService {
    void v(String tag, String msg);

    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);
}
