/*
 * Runs a polling loop on a dedicated worker looper that uploads either a location or a device
 * status at a set interval. start() posts ControllerTask. Each run of the task reposts itself
 * after the current interval and, from its second run on, calls uploadIfDue. resetSchedule and
 * network-change callbacks call rescheduleTask to replace the pending run with one at a new delay
 * and certificate name. The static lastUploadTimeMs enforces a 55-second floor between upload
 * attempts, however often the task runs. The instance registers itself with NetworkManager when it
 * is created.
 */
package com.bytedance.bdlocation_impl.collect;

import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;

import com.bytedance.bdlocation.LocationUtil;
import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.bdlocation.log.Logger;
import com.bytedance.bdlocation.scan.networklistener.NetworkManager;
import com.bytedance.bdlocation.scan.networklistener.WifiChangeListener;
import com.bytedance.bdlocation.thread.ThreadLooperManager;
import com.bytedance.bdlocation_impl.utils.LocationUploadHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 轮询上传管理类
 */
public class UploadScheduleController implements WifiChangeListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Volatile, so the unlocked first check in getInstance() sees a fully built instance.
     */
    private static volatile UploadScheduleController instance;
    private ControllerTask controllerTask;
    private Handler handler;
    /**
     * Read and written under the instance lock in start(), stop(), isStarted() and
     * ControllerTask.run(); volatile for the unlocked reads in resetSchedule and
     * onNetworkChangeDetected.
     */
    private volatile boolean started = false;
    /**
     * Zero means not yet set; getUploadIntervalMs() then loads the configured interval.
     */
    private long uploadIntervalMs = 0;
    public static final String bootUploadKey = "bdlocation_boot_upload_device_info";
    public static final String pollUploadTag = "bdlocation_upload_internal_polling";
    /**
     * Static and shared by every upload path. It is set when an attempt passes the 55-second
     * floor, even if the attempt is then skipped by config flags.
     */
    public static long lastUploadTimeMs = 0L;
    public static final long minUploadIntervalMs = 55 * 1000L;

    public static UploadScheduleController getInstance() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, "2a6a0bf9b4e519e83d8796c20a0e71fb");
        if (proxy != null) {
            return (UploadScheduleController) proxy.result;
        }
        if (instance == null) {
            synchronized (UploadScheduleController.class) {
                if (instance == null) {
                    instance = new UploadScheduleController();
                }
            }
        }
        return instance;
    }

    /**
     * Every post and removal below goes to the handler on the poll-upload worker looper, and the
     * task is that handler's only runnable, so clearing all its messages cancels just the poll.
     */
    public UploadScheduleController() {
        this.handler = new Handler(ThreadLooperManager.getPollUploadWorker());
        NetworkManager.getInstance().setListener(this);
    }

    /**
     * 开始轮询
     */
    public synchronized void start(long uploadIntervalMs) {
        if (PatchProxy.proxy(new Object[]{new Long(uploadIntervalMs)}, this, changeQuickRedirect, false, "26f6eeb8888a28ad59aa10ac6bb2f622") != null) {
            return;
        }
        // A second start() while running is ignored, including its interval argument; call
        // resetSchedule to change the interval instead.
        if (!this.started) {
            setUploadIntervalMs(uploadIntervalMs);
            if (this.controllerTask == null) {
                this.controllerTask = new ControllerTask();
            }
            // The task is posted with no delay. Its first run uploads nothing, because idle is
            // still true, and only schedules the next run one interval later.
            this.handler.post(this.controllerTask);
            this.started = true;
        }
    }

    /**
     * 停掉轮询
     */
    public synchronized void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "6af858be989e7af93f3c36244e92b739") != null) {
            return;
        }
        if (this.controllerTask != null && this.started) {
            // The interval goes back to the configured value, so a temporary interval set by a
            // network change does not outlive the session.
            setUploadIntervalMs(BDLocationConfig.getUploadInterval());
            this.controllerTask.cancel();
            this.started = false;
        }
    }

    public synchronized boolean isStarted() {
        return this.started;
    }

    public void resetSchedule(long uploadIntervalMs) {
        if (PatchProxy.proxy(new Object[]{new Long(uploadIntervalMs)}, this, changeQuickRedirect, false, "51eeee79ff324ac782a8b8557ccad376") != null) {
            return;
        }
        // No effect while stopped, so stop() followed by resetSchedule cannot restart polling.
        if (!this.started) {
            return;
        }
        Logger.d("BDLocation_UploadScheduleController_pollupload resetPollUploadSchedule:" + getUploadIntervalMs());
        // The pending run is replaced first, and the new interval is then stored, so every run
        // after it reposts with this interval as well.
        rescheduleTask(uploadIntervalMs, "poll_cert");
        setUploadIntervalMs(uploadIntervalMs);
    }

    private void setUploadIntervalMs(long uploadIntervalMs) {
        // Negative values are ignored and keep the previous interval. Zero is accepted but makes
        // the next getUploadIntervalMs() reload the configured value.
        if (uploadIntervalMs < 0) {
            return;
        }
        this.uploadIntervalMs = uploadIntervalMs;
    }

    public long getUploadIntervalMs() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b86df6de8f335697bc77a610286a8f0a");
        if (proxy != null) {
            return ((Long) proxy.result).longValue();
        }
        if (this.uploadIntervalMs == 0) {
            this.uploadIntervalMs = BDLocationConfig.getUploadInterval();
        }
        return this.uploadIntervalMs;
    }

    private void rescheduleTask(long uploadIntervalMs, String cert) {
        if (PatchProxy.proxy(new Object[]{new Long(uploadIntervalMs), cert}, this, changeQuickRedirect, false, "044a77b713da609bb24a900d41af5e59") != null) {
            return;
        }
        ControllerTask task = this.controllerTask;
        // Null before the first start(); then there is nothing pending to reschedule.
        if (task != null) {
            task.resetInterval(uploadIntervalMs, cert);
        }
    }

    public void onNetworkChangeDetected() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1d338e33c79e02bb7309e28f2197aba5") != null) {
            return;
        }
        // Skipped while the stored interval already equals the network-change interval. The stored
        // interval is reset to the normal upload interval, so polling goes back to its usual pace
        // after the early run.
        if (getUploadIntervalMs() != BDLocationConfig.getNetworkStatusChangeUploadInterval() && this.started) {
            setUploadIntervalMs(BDLocationConfig.getUploadInterval());
            long sinceLastUploadMs = System.currentTimeMillis() - lastUploadTimeMs;
            // With a network-change interval of 60000 ms and a last upload 20000 ms ago, the next
            // run is set 40000 ms out. After 70000 ms it runs in 100 ms.
            if (sinceLastUploadMs >= BDLocationConfig.getNetworkStatusChangeUploadInterval()) {
                Logger.d("BDLocation_UploadScheduleController_pollupload resetPollUploadScheduleNetWorkChange:onStart" + getUploadIntervalMs());
                rescheduleTask(100L, "network_change_cert");
            } else {
                Logger.d("BDLocation_UploadScheduleController_pollupload resetPollUploadScheduleNetWorkChange:resetControllerIntervalMs" + getUploadIntervalMs());
                rescheduleTask(BDLocationConfig.getNetworkStatusChangeUploadInterval() - sinceLastUploadMs, "network_change_cert");
            }
        }
    }

    private class ControllerTask implements Runnable {
        public static ChangeQuickRedirect changeQuickRedirect;
        /**
         * Certificate name for the next upload, set by resetInterval and cleared after each
         * upload.
         */
        private String pendingCert;
        private long lastScheduleTime = 0;
        /**
         * True until the first run and again after cancel(); while true a run reschedules itself
         * without uploading, so start() never uploads at once.
         */
        private volatile boolean idle = true;
        /**
         * Read from the controller once, when the task is built; later runs refresh it.
         */
        private long intervalMs = UploadScheduleController.this.getUploadIntervalMs();

        public ControllerTask() {
        }

        @Override
        public void run() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "a73733f9b14faa267ac5ddf36e209256") != null) {
                return;
            }
            // In restricted mode or in the background, the loop cancels itself; it resumes only
            // through another stop() and start(), since started stays true.
            if (BDLocationConfig.isRestrictedModeOn() || BDLocationConfig.isBackground()) {
                Logger.i("BDLocation_LocationScheduler_pollupload:ControllerTask is return");
                cancel();
                return;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Logger.d("BDLocation_LocationScheduler_pollupload:ControllerTask intervalMs:" + this.intervalMs + "---currentTimeMs:" + currentTimeMillis + "---lastScheduleTimeMs:" + this.lastScheduleTime);
            // A run that comes sooner than one interval after the last scheduled run clears every
            // pending post, so no duplicate run stays queued. lastScheduleTime starts at 0, so the
            // first run never matches.
            if (currentTimeMillis - this.lastScheduleTime < this.intervalMs) {
                Logger.d("BDLocation_LocationScheduler_pollupload:ControllerTask is exception");
                UploadScheduleController.this.handler.removeCallbacksAndMessages(null);
            }
            if (!this.idle) {
                uploadIfDue(this.pendingCert);
                this.pendingCert = "";
                this.lastScheduleTime = currentTimeMillis;
            }
            // The lock makes the started check and the repost atomic with stop(), so a run racing
            // stop() cannot requeue itself after stop() has cancelled.
            synchronized (UploadScheduleController.this) {
                if (!UploadScheduleController.this.started) {
                    return;
                }
                this.idle = false;
                this.intervalMs = UploadScheduleController.this.getUploadIntervalMs();
                UploadScheduleController.this.handler.postDelayed(this, this.intervalMs);
            }
        }

        void resetInterval(long intervalMs, String cert) {
            if (PatchProxy.proxy(new Object[]{new Long(intervalMs), cert}, this, changeQuickRedirect, false, "0ef9158fe3232c49c1f03c7dbaa30ec6") != null) {
                return;
            }
            this.pendingCert = cert;
            this.intervalMs = intervalMs;
            Logger.d("BDLocation_LocationScheduler_pollupload resetIntervalMs intervalMs：" + intervalMs);
            // Every pending post is removed before the new one, so only one run is ever queued.
            UploadScheduleController.this.handler.removeCallbacksAndMessages(null);
            UploadScheduleController.this.handler.postDelayed(this, intervalMs);
        }

        void cancel() {
            if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "cbf76ebadb891272e48d0e3a2679ae35") != null) {
                return;
            }
            Logger.d("BDLocation_LocationScheduler_pollupload:onCancel");
            this.idle = true;
            UploadScheduleController.this.handler.removeCallbacksAndMessages(null);
        }

        /**
         * With minUploadIntervalMs of 55000 and a last upload 30000 ms ago, this returns without
         * touching lastUploadTimeMs. Otherwise the timestamp is updated before the config checks,
         * so a skipped attempt still starts a new 55-second window.
         */
        synchronized public void uploadIfDue(String cert) {
            if (PatchProxy.proxy(new Object[]{cert}, this, changeQuickRedirect, false, "e0b96eb611d14b1c0f2f01367926c3b5") != null) {
                return;
            }
            if (System.currentTimeMillis() - UploadScheduleController.lastUploadTimeMs < UploadScheduleController.minUploadIntervalMs) {
                Logger.d("BDLocation_UploadScheduleController_pollupload lastUploadTime:" + UploadScheduleController.lastUploadTimeMs);
                return;
            }
            UploadScheduleController.lastUploadTimeMs = System.currentTimeMillis();
            if (!BDLocationConfig.isUpload() || !BDLocationConfig.isPollingUpload() || BDLocationConfig.isRestrictedModeOn()) {
                Logger.d(":---isPollingUpload:" + BDLocationConfig.isPollingUpload());
                return;
            }
            try {
                // When location upload is turned off, or location is unavailable or not needed, a
                // device status with code 0 is sent instead of a location.
                if (!BDLocationConfig.isUploadLocation()) {
                    Logger.d("BDLocation_UploadScheduleController_pollupload:uploadDeviceStatus1");
                    uploadDeviceStatus(0);
                } else if (LocationUtil.isLocationEnabled() && LocationUtil.needLocate()) {
                    Logger.d("BDLocation_UploadScheduleController_pollupload:getLocationAsync");
                    // The network-change certificate is used only when the pending name is exactly
                    // "network_change_cert"; any other value, including the empty string left
                    // after a previous upload, uses the poll certificate.
                    LocationUploadHelper.getLocationAsync(pollUploadTag, 1, true, 0L, 0L, null, "network_change_cert".equals(cert) ? BDLocationConfig.getBpeaCert("network_change_cert") : BDLocationConfig.getBpeaCert("poll_cert"));
                } else {
                    Logger.d("BDLocation_UploadScheduleController_pollupload:uploadDeviceStatus2 no Permission");
                    uploadDeviceStatus(0);
                }
            } catch (Exception e) {
                Logger.e("BDLocation_UploadScheduleController_pollupload:" + e.getMessage());
            }
        }

        private void uploadDeviceStatus(int locationStatusCode) {
            if (PatchProxy.proxy(new Object[]{new Integer(locationStatusCode)}, this, changeQuickRedirect, false, "8b26bec0878498729753015ebc6d5753") != null) {
                return;
            }
            LocationUtil.uploadDeviceStatus(pollUploadTag, locationStatusCode);
        }
    }

    @Override
    public void notifyWifiChanged(Network network, NetworkCapabilities networkCapabilities) {
        if (PatchProxy.proxy(new Object[]{network, networkCapabilities}, this, changeQuickRedirect, false, "767150fca690fba4a42616b380caa096") != null) {
            return;
        }
        // Only validated networks trigger a reschedule, and only on Lollipop or later;
        // networkCapabilities is used without a null check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            Logger.d("UploadScheduleController notifyWifiChanged");
            onNetworkChangeDetected();
        }
    }

    @Override
    public void notifyWifiChangedTwo(NetworkInfo networkInfo) {
        if (PatchProxy.proxy(new Object[]{networkInfo}, this, changeQuickRedirect, false, "f53654d56630dbfc3b458affc1d8e649") != null) {
            return;
        }
        if (networkInfo == null) {
            return;
        }
        // A null info is ignored; only an available network triggers a reschedule.
        if (networkInfo.isAvailable()) {
            Logger.d("UploadScheduleController notifyWifiChanged two");
            onNetworkChangeDetected();
        }
    }
}
