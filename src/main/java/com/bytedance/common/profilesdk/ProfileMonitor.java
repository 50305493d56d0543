/*
 * Reports the outcomes of deximage compose, JIT registration, compile and profile commit as named
 * events to an SDK monitor instance registered under one fixed aid. initMonitor sets that monitor
 * up once, using a header built from ProfileParams and one config URL and one report URL. Each
 * report method builds a category and an extra JSON object and sends them as one event. All of
 * this work is queued on one single-thread executor, so tasks run one at a time in the order they
 * were submitted. Each method except getExecutor first offers its arguments to PatchProxy and
 * returns that result instead when it is non-null.
 */
package com.bytedance.common.profilesdk;

import android.app.Application;
import android.content.Context;

import com.bytedance.common.profilesdk.deximage.DeximageResults;
import com.bytedance.common.profilesdk.util.ProfileLogger;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

public class ProfileMonitor {
    /**
     * Passed to every PatchProxy.proxy call in this class; the thread factory below declares its
     * own field with the same name.
     */
    public static ChangeQuickRedirect quickRedirect;

    private static final String deximageMonitorName = "deximage_monitor";
    private static final String deximageBaseName = "deximage_base";

    private static final String deximageComposeName = "deximage_compose";
    private static final String profileCommitName = "profile_commit";
    /**
     * The config URL, report URL, init and getInstance lookups all use this aid, so every report
     * goes to the instance that initMonitor configured.
     */
    private static final String monitorAid = "12468";

    /**
     * A fixed pool of size one means tasks never run concurrently, and an initMonitor task queued
     * before a report task finishes first; each thread it creates is named deximage_monitor.
     */
    private static ExecutorService monitorExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        public static ChangeQuickRedirect quickRedirect;

        @Override
        public Thread newThread(Runnable r) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{r}, this, quickRedirect, false, "08fac9c0d6d3d33e783420cfe12c2e5e");
            if (proxyResult != null) {
                return (Thread) proxyResult.result;
            }
            Thread thread = new Thread(r);
            thread.setName(deximageMonitorName);
            return thread;
        }
    });
    /**
     * Read and written only inside tasks on the single executor thread. It stays false after a
     * failed attempt, so a later initMonitor call can try again.
     */
    private static boolean sdkMonitorInited = false;

    /**
     * The synchronized modifier only covers queuing the task; the setup itself runs later on the
     * executor thread, so this method returns before the monitor is ready.
     */
    public synchronized static void initMonitor(final Context context,
                                                final ProfileParams profileParams) {
        if (PatchProxy.proxy(new Object[]{context, profileParams}, null, quickRedirect, true, "68507290fd59120765a65284a37a12d8") != null) {
            return;
        }
        monitorExecutor.execute(() -> {
            // A null profileParams throws inside the try below, is logged by the catch, and leaves
            // sdkMonitorInited false.
            if (PatchProxy.proxy(new Object[]{context, profileParams}, null, quickRedirect, true, "28f8fc9a08fe2a6c7cdb48b91d581e8b") != null || sdkMonitorInited || context == null) {
                return;
            }
            try {
                JSONObject header = new JSONObject();

                String deviceId = profileParams.getDeviceId();
                header.put("device_id", deviceId);
                header.put("sdk_version", profileParams.getSdkVersion());
                header.put("host_aid", profileParams.getHostAid());
                header.put("update_version_code", profileParams.getUpdateVersionCode());
                header.put("app_version", profileParams.getAppVersion());
                header.put("package_name", profileParams.getPackageName());

                // The config URL and the default report URL are each registered under monitorAid
                // as a one-element list before the init call.
                List<String> configUrl = new ArrayList<>();
                configUrl.add(profileParams.getConfigUrl());
                SDKMonitorUtils.setConfigUrl(monitorAid, configUrl);
                List<String> reportUrl = new ArrayList<>();
                reportUrl.add(profileParams.getReportUrl());
                SDKMonitorUtils.setDefaultReportUrl(monitorAid, reportUrl);
                // An Application context is passed as it is; any other Context is replaced by its
                // application context. The extend-params callback returns null for both the common
                // params and the session id.
                SDKMonitorUtils.initMonitor(context instanceof Application ? context : context.getApplicationContext(),
                        monitorAid, header, new SDKMonitor.IGetExtendParams() {
                            @Override
                            public Map<String, String> getCommonParams() {
                                return null;
                            }

                            @Override
                            public String getSessionId() {
                                return null;
                            }
                        });
                // Set only after the init call returns without throwing.
                sdkMonitorInited = true;
                ProfileLogger.log("sdk monitor init success");
            } catch (Throwable t) {
                ProfileLogger.logError("sdk monitor init error", t);
            }
        });
    }

    /**
     * Looks up the instance for monitorAid on every call rather than caching it.
     */
    public synchronized static SDKMonitor getMonitor() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, quickRedirect, true, "d102ce5227a92884c6c0913cc9e642ea");
        if (proxyResult != null) {
            return (SDKMonitor) proxyResult.result;
        }
        return SDKMonitorUtils.getInstance(monitorAid);
    }

    /**
     * Hands out the same single-thread executor, so tasks that callers submit are queued in one
     * order together with the init and report tasks.
     */
    public synchronized static ExecutorService getExecutor() {
        return monitorExecutor;
    }

    /**
     * Queues a compose event. For example, reportCompose(120, r) sends category {result: r,
     * message: composeMessage(r)} and extra {duration: 120}.
     */
    public static void reportCompose(long costMs, int result) {
        if (PatchProxy.proxy(new Object[]{new Long(costMs), new Integer(result)}, null, quickRedirect, true, "4821eb59e5f74f32ac1e1926b20cfbef") != null) {
            return;
        }
        monitorExecutor.execute(() -> {
            if (PatchProxy.proxy(new Object[]{new Integer(result), new Long(costMs)}, null, quickRedirect, true, "b605750d0fb9b81acbb21706bbdfe333") != null) {
                return;
            }
            try {
                JSONObject category = new JSONObject();
                category.put("result", result);
                category.put("message", DeximageResults.composeMessage(result));
                JSONObject extra = new JSONObject();
                extra.put("duration", costMs);
                SDKMonitor sdkMonitor = getMonitor();
                // When getMonitor returns null, the event is dropped without logging.
                if (sdkMonitor != null) {
                    sdkMonitor.monitorEvent(deximageComposeName, category, extra, null);
                }
            } catch (Exception e) {
                ProfileLogger.logError("", e);
            }
        });
    }

    /**
     * Same shape as reportCompose, but the message comes from registerJitMessage and the event
     * name is deximage_register_jit.
     */
    public static void reportRegisterJit(long costMs, int result) {
        if (PatchProxy.proxy(new Object[]{new Long(costMs), new Integer(result)}, null, quickRedirect, true, "11a09ecf2fe42a5b683db2e9570ac111") != null) {
            return;
        }
        monitorExecutor.execute(() -> {
            if (PatchProxy.proxy(new Object[]{new Integer(result), new Long(costMs)}, null, quickRedirect, true, "738788c07da638134af1e2388ecf3a47") != null) {
                return;
            }
            try {
                JSONObject category = new JSONObject();
                category.put("result", result);
                category.put("message", DeximageResults.registerJitMessage(result));
                JSONObject extra = new JSONObject();
                extra.put("duration", costMs);
                SDKMonitor sdkMonitor = getMonitor();
                if (sdkMonitor != null) {
                    sdkMonitor.monitorEvent("deximage_register_jit", category, extra, null);
                }
            } catch (Exception e) {
                ProfileLogger.logError("", e);
            }
        });
    }

    /**
     * Same shape as reportCompose, but the message comes from compileMessage and the event name is
     * deximage_compile.
     */
    public static void reportCompile(long costMs, int result) {
        if (PatchProxy.proxy(new Object[]{new Long(costMs), new Integer(result)}, null, quickRedirect, true, "88f7f9b03797f188d088b2ebfe2b5aa5") != null) {
            return;
        }
        monitorExecutor.execute(() -> {
            if (PatchProxy.proxy(new Object[]{new Integer(result), new Long(costMs)}, null, quickRedirect, true, "439ed8cc509dd25e13feaf836a4965a2") != null) {
                return;
            }
            try {
                JSONObject category = new JSONObject();
                category.put("result", result);
                category.put("message", DeximageResults.compileMessage(result));
                JSONObject extra = new JSONObject();
                extra.put("duration", costMs);
                SDKMonitor sdkMonitor = getMonitor();
                if (sdkMonitor != null) {
                    sdkMonitor.monitorEvent("deximage_compile", category, extra, null);
                }
            } catch (Exception e) {
                ProfileLogger.logError("", e);
            }
        });
    }

    /**
     * Unlike the other report methods, this one does not send costMs: the category carries only
     * commit_result and the extra object stays empty.
     */
    public static void reportCommit(long costMs, int result) {
        if (PatchProxy.proxy(new Object[]{new Long(costMs), new Integer(result)}, null, quickRedirect, true, "5dd9ab63edcb21a1ed5e648f964d603e") != null) {
            return;
        }
        monitorExecutor.execute(() -> {
            if (PatchProxy.proxy(new Object[]{new Integer(result)}, null, quickRedirect, true, "49d0473ff6c32af42d2a7d61a835e1c2") != null) {
                return;
            }
            try {
                JSONObject category = new JSONObject();
                category.put("commit_result", result);
                JSONObject extra = new JSONObject();
                SDKMonitor sdkMonitor = getMonitor();
                if (sdkMonitor != null) {
                    sdkMonitor.monitorEvent(profileCommitName, category, extra, null);
                }
            } catch (Exception e) {
                ProfileLogger.logError("", e);
            }
        });
    }
}
