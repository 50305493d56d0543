/*
 * Declares two no-argument callbacks that an observer implements to hear of report events.
 */
package com.bytedance.frameworks.baselib.cls.report;

public interface IReportEventObserver {

    void onReportTimeout();

    void onFlushMoveToRetryDir();
}
