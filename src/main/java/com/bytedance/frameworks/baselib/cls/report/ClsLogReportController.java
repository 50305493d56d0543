/*
 * Decides when a reporter may send. It blocks while a request is in flight, and after network
 * failures it backs off by a delay from a per-type table plus the regular interval. Callers raise
 * the in-flight count with incrementReportingCnt before sending and pass the response to
 * onLogReportCompleted afterwards. That call either grows the backoff or clears it, and
 * isReportEnabled reads the resulting state.
 */
package com.bytedance.frameworks.baselib.cls.report;

import com.bytedance.frameworks.baselib.cls.data.ClsDataType;
import com.bytedance.frameworks.baselib.cls.data.ClsSampleConfigManager;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpResponse;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class ClsLogReportController {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Backoff in seconds, indexed by the consecutive failure count (1 to 5); a failure never uses
     * index 0 because the count is incremented first.
     */
    private static final int[] COMMON_DELTA_DELAY_TIME = {0, 0, 10, 60, 120, 240};
    private static final int MAX_DELAY_COUNT = 5;
    private static final int[] REALTIME_DELTA_DELAY_TIME = {0, 0, 5, 15, 45, 135};
    private static final String TAG = "ClsLogReportController";
    private final int[] mDeltaDelayTime;
    private final AtomicInteger mNetFailCount = new AtomicInteger(0);
    private final AtomicInteger mReportDelayTime = new AtomicInteger(0);
    private final AtomicLong mLastNetFailTime = new AtomicLong(0);
    private final AtomicBoolean mIsDelayReport = new AtomicBoolean(false);
    /**
     * Regular interval in milliseconds, added to the backoff when gating and changed through
     * resetReportInterval.
     */
    private int mReportInterval;
    private final AtomicInteger mReportingRequestCnt = new AtomicInteger(0);

    ClsLogReportController(ClsDataType clsDataType, int reportInterval) {
        if (clsDataType == ClsDataType.COMMON) {
            this.mDeltaDelayTime = COMMON_DELTA_DELAY_TIME;
        } else {
            this.mDeltaDelayTime = REALTIME_DELTA_DELAY_TIME;
        }
        this.mReportInterval = reportInterval;
    }

    void onLogReportCompleted(HttpResponse httpResponse) {
        if (PatchProxy.proxy(new Object[]{httpResponse}, this, changeQuickRedirect, false, "fc3d25cee267531640cd39c8b90ab9df") != null) {
            return;
        }
        // Decrements only when the count is positive, so a completion without a matching increment
        // does not push it below zero.
        if (this.mReportingRequestCnt.get() > 0) {
            this.mReportingRequestCnt.decrementAndGet();
            Logger.d(TAG, "report completed, current reporting cnt " + this.mReportingRequestCnt.get());
        }
        // A null response or a non-positive status code counts as a network failure; any positive
        // status, even an error code, resets the backoff.
        if (httpResponse == null || httpResponse.getStatusCode() <= 0) {
            this.mNetFailCount.incrementAndGet();
            // After five failures the delay stays at the last table entry; for example, COMMON
            // waits 60 s after its third failure.
            if (this.mNetFailCount.get() <= MAX_DELAY_COUNT) {
                this.mReportDelayTime.set(this.mDeltaDelayTime[this.mNetFailCount.get()]);
            }
            this.mLastNetFailTime.set(System.currentTimeMillis());
            this.mIsDelayReport.set(true);
            Logger.d(TAG, "report fail, cnt : " + this.mNetFailCount + ", delta time " + this.mReportDelayTime);
            return;
        }
        Logger.d(TAG, "report success, reset");
        this.mNetFailCount.set(0);
        this.mReportDelayTime.set(0);
        this.mLastNetFailTime.set(0);
        this.mIsDelayReport.set(false);
    }

    boolean isReportEnabled(ClsDataType clsDataType) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{clsDataType}, this, changeQuickRedirect, false, "44cc355c23d28df4f88e80ae268beb4c");
        if (proxy != null) {
            return ((Boolean) proxy.result).booleanValue();
        }
        if (!ClsSampleConfigManager.inst().isSettingsReportEnable(clsDataType)) {
            Logger.d(TAG, "settings config disable config");
            return false;
        } else if (this.mReportingRequestCnt.get() > 0) {
            Logger.d(TAG, "report disable, current reporting cnt " + this.mReportingRequestCnt.get());
            return false;
        } else if (!this.mIsDelayReport.get() || System.currentTimeMillis() > this.mLastNetFailTime.get() + (((long) this.mReportDelayTime.get()) * 1000) + ((long) this.mReportInterval)) {
            return true;
        } else {
            return false;
        }
    }

    void resetReportInterval(int reportInterval) {
        // Non-positive values are ignored and the previous interval stays.
        if (reportInterval > 0) {
            this.mReportInterval = reportInterval;
        }
    }

    void incrementReportingCnt() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "32c10b231c3b83f5f789aec302a07646") != null) {
            return;
        }
        this.mReportingRequestCnt.incrementAndGet();
    }
}
