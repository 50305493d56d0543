/*
 * Holds timing and size figures for one report; the -1 times and UNKNOWN enums mark values not yet
 * recorded, and its package-private fields can only be set from this package.
 */
package com.bytedance.frameworks.baselib.cls.report;

public class ClsReportMetrics {
    long mDeserializeStart = -1L;
    long mDeserializeEnd = -1L;
    long mPbBuilderEnd = -1L;
    long mRequestStart = -1L;
    long mRequestEnd = -1L;
    long mCollectLogStart = -1L;
    String mServiceName = "";
    ClsLogReporter.LogSource mLogSource = ClsLogReporter.LogSource.UNKNOWN;
    ClsLogReporter.ReportReason mReportReason = ClsLogReporter.ReportReason.UNKNOWN;
    int mReportSourceCount = 0;
    int mReportLogCount = 0;
    int mReportSize = 0;
    boolean mIsRetry = false;
}
