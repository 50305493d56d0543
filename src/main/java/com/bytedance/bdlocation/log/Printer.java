/*
 * An app-supplied log sink with five levels from verbose to error; every call carries a tag, a
 * message and a throwable.
 */
package com.bytedance.bdlocation.log;

/** The app's log, which the location SDK writes to when one is given. */
public interface Printer {
    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg, Throwable tr);
}
