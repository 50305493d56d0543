/*
 * Runs upgrades on the core background executor: an update check, an optional question on the main
 * thread, then the download and install in that order, reported through the caller's callbacks.
 * State shared across calls is the gsdk_thanos prefs with current_ and pending_ version keys, and
 * the files/thanos cache dir. It also shares the volatile stopRequested flag that a running
 * download polls, the waiting controller of a task blocked on an answer, and the custom
 * pre-download pair guarded by this object's lock. The current version getters prefer the prefs
 * keys over the installed package.
 */
package com.bytedance.ttgame.module.thanos.impl;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.thanos.v2.callback.ProgressListenerWrapper;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.apimonitor.ModuleApiMonitor;
import com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper;
import com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback;
import com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback;
import com.bytedance.ttgame.module.thanos.api.IThanosService;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;
import com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.IThanosTaskLifecycleCallbacksWrapperV3;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.customui.DialogNewListener;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.impl.v2.ThanosLogUtil;
import com.bytedance.ttgame.module.thanos.impl.v2.model.ThanosLogInfo;
import com.bytedance.ttgame.sdk.R;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The hot-update and upgrade service: asks the update server (hunter) for packages newer than the
 * running version, downloads them into files/thanos, and installs them: a full apk through the
 * system installer, a hot update by making its version the app's current one (now with a restart,
 * or at the next start), a page upgrade by opening its page. A package with the custom effective
 * mode is downloaded by the game itself (custom pre-download).
 */
public class ThanosService implements IThanosService {
    private static final String TAG = "ThanosService";
    /**
     * Result codes handed to the callbacks: 0 is success and each negative value marks where a
     * task ended, e.g. CODE_CANCELED for a stopped download or a refused question.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CHECK_FAILED = -1;
    public static final int CODE_NO_UPGRADE = -2;
    public static final int CODE_DOWNLOAD_FAILED = -3;
    public static final int CODE_CANCELED = -4;
    public static final int CODE_DISABLED = -5;
    public static final int CODE_BUSY = -6;
    /**
     * A dialogType of 1 gives the force title and, from thanosStartV2WithCustomUI, no cancel
     * button.
     */
    public static final int DIALOG_TYPE_FORCE = 1;
    /**
     * Killed as the process named "<package>:hunter" by killHunterProcess.
     */
    public static final String HUNTER_PROCESS = "hunter";

    public final ModuleApiMonitor moduleApiMonitor = new ModuleApiMonitor();
    /**
     * One client serves both the check request and the package downloads.
     */
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Set by thanosInitV2 and sent with every check; volatile because checks read them on the
     * background executor.
     */
    private volatile String appId;
    private volatile String channel;
    private volatile String version;
    /**
     * When true, run refuses every task with CODE_DISABLED before any check.
     */
    private volatile boolean disabled;
    /**
     * Only set and read back through markUseMLBBCustomApi and isUseMLBBCustomApi.
     */
    private volatile boolean useMLBBCustomApi;
    /**
     * Polled by fetch between buffers and cleared at the start of every task, so a stop ends only
     * downloads that are already running.
     */
    private volatile boolean stopRequested;
    /**
     * The controller of the task blocked on a user's answer, or null; it lets a new custom-UI task
     * or a stop cancel that task.
     */
    private volatile InteractiveController waiting;
    /**
     * An upgrade in the custom effective mode that waits for the game to download its file, with
     * the callbacks to report to; both are read and written only under this object's lock.
     */
    private UpgradeInfoWrapper customPreDownload;
    private IThanosTaskLifecycleCallbacksWrapperV3 customPreDownloadCallback;

    private Context context() {
        return ModuleManager.INSTANCE.getAppContext();
    }

    /**
     * Private prefs that keep the current_ and pending_ version keys across restarts.
     */
    private SharedPreferences prefs() {
        return context().getSharedPreferences("gsdk_thanos", Context.MODE_PRIVATE);
    }

    /**
     * Creates files/thanos on each call, so writers and listers never meet a missing dir.
     */
    private File dir() {
        File dir = new File(context().getFilesDir(), "thanos");
        dir.mkdirs();
        return dir;
    }

    /**
     * The core service supplies the executors and the SDK config.
     */
    private static ICoreInternalService core() {
        return ModuleManager.INSTANCE.getService(IMainInternalService.class);
    }

    /**
     * Every network and file step runs here, never on the caller's thread.
     */
    private static void execute(Runnable task) {
        core().getExecutor(ICoreInternalService.EXECUTOR_BACKGROUND).execute(task);
    }

    /**
     * Dialogs, toasts and the asker run here.
     */
    private static void onMain(Runnable task) {
        core().getExecutor(ICoreInternalService.EXECUTOR_MAIN).execute(task);
    }

    /** Starts hot update; a hot update installed to take effect later takes effect here. */
    @Override
    public void thanosInitV2(String appId, String channel, String version, boolean disableThanos) {
        this.appId = appId;
        this.channel = channel;
        this.version = version;
        this.disabled = disableThanos;
        // A hot update recorded with the pending_ prefix is promoted: its three values are copied
        // to current_ and the pending_ keys removed in one synchronous commit, so getCurrent*
        // calls after init already see it. Example: pending_version_code 12 becomes
        // current_version_code 12, and the next start finds no pending keys.
        SharedPreferences prefs = prefs();
        if (prefs.contains("pending_version_code")) {
            prefs.edit().putInt("current_version_code", prefs.getInt("pending_version_code", 0))
                    .putString("current_version_name", prefs.getString("pending_version_name", null))
                    .putString("current_apk_identity", prefs.getString("pending_apk_identity", null))
                    .remove("pending_version_code").remove("pending_version_name").remove("pending_apk_identity")
                    .commit();
        }
    }

    // ---- the update check ----

    @Override
    public void queryForOwnRule(IRuleRequestCallback callback) {
        // Runs the check off the caller's thread. Any exception becomes onFail with
        // CODE_CHECK_FAILED and the exception's text. Otherwise onSuccess gets the list, which is
        // empty when nothing is newer.
        execute(() -> {
            List<ThanosPackageInfo> packages;
            try {
                packages = check();
            } catch (Exception e) {
                callback.onFail(CODE_CHECK_FAILED, String.valueOf(e));
                return;
            }
            callback.onSuccess(packages);
        });
    }

    /** Asks the update server for the packages newer than the current version; reports the check. */
    List<ThanosPackageInfo> check() throws IOException {
        // elapsedRealtime is monotonic, so wall-clock changes do not distort the reported
        // duration.
        long start = SystemClock.elapsedRealtime();
        ThanosLogInfo log = new ThanosLogInfo();
        log.versionName = getCurrentVersionNameV2();
        // version_code is getCurrentVersionCodeV2, so after a hot update the check starts from the
        // hot-updated version rather than the installed apk's.
        HttpUrl url = HttpUrl.get(ChannelConstants.GSDK_SERVER_URL).newBuilder().addPathSegments("thanos/hunter/check")
                .addQueryParameter("app_id", appId).addQueryParameter("channel", channel)
                .addQueryParameter("update_version_code", version)
                .addQueryParameter("package_name", context().getPackageName())
                .addQueryParameter("version_code", String.valueOf(getCurrentVersionCodeV2())).build();
        log.url = url.toString();
        // try-with-resources closes the response on every path, the throws below included.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            JsonObject answer = JsonParser.parseString(response.body().string()).getAsJsonObject();
            // A body whose code is not 0 fails even with HTTP 200; a missing code field throws at
            // getAsInt and reaches the catch below as a RuntimeException.
            if (answer.get("code").getAsInt() != 0) {
                throw new IOException("update server: " + answer.get("message"));
            }
            List<ThanosPackageInfo> packages = new Gson().fromJson(answer.get("packages"),
                    new TypeToken<List<ThanosPackageInfo>>() { }.getType());
            // Gson gives null when packages is absent or JSON null; an empty list spares callers a
            // null check.
            if (packages == null) {
                packages = new ArrayList<>();
            }
            log.isSuccess = ThanosLogUtil.STATUS_SUCCESS;
            // Example: packages with codes 10, 12 and 11 log STATUS_NEED, the names of 12 and 10
            // as max and min, and the upgrade type of 12.
            log.updateCheckResult = packages.isEmpty() ? ThanosLogUtil.STATUS_UN_NEED : ThanosLogUtil.STATUS_NEED;
            if (!packages.isEmpty()) {
                log.maxVersion = newest(packages).versionName;
                log.minVersion = oldest(packages).versionName;
                log.upgradeType = newest(packages).updateType;
            }
            return packages;
        } catch (IOException | RuntimeException e) {
            log.isSuccess = ThanosLogUtil.STATUS_FAILED;
            log.errorCode = CODE_CHECK_FAILED;
            log.errorMsg = String.valueOf(e);
            log.errorCount = 1;
            throw e;
        } finally {
            // Sent in finally, so every check, failed or not, reports its duration in
            // milliseconds.
            log.duration = (int) (SystemClock.elapsedRealtime() - start);
            ThanosLogUtil.sendCheckEnd(log);
        }
    }

    /**
     * Returns the package with the highest versionCode, the first one on ties, or null for an
     * empty list; run treats null as no upgrade.
     */
    private static ThanosPackageInfo newest(List<ThanosPackageInfo> packages) {
        ThanosPackageInfo newest = null;
        for (ThanosPackageInfo p : packages) {
            if (newest == null || p.versionCode > newest.versionCode) {
                newest = p;
            }
        }
        return newest;
    }

    /**
     * The same scan, keeping the lowest versionCode.
     */
    private static ThanosPackageInfo oldest(List<ThanosPackageInfo> packages) {
        ThanosPackageInfo oldest = null;
        for (ThanosPackageInfo p : packages) {
            if (oldest == null || p.versionCode < oldest.versionCode) {
                oldest = p;
            }
        }
        return oldest;
    }

    // ---- upgrade tasks ----

    @Override
    public void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        startUpgradeForOwnRule(upgradeInfo, callbacks, false);
    }

    @Override
    public void startUpgradeForOwnRule(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapper callbacks,
                                       boolean showUI) {
        // Every startUpgrade overload builds a task that installs after the download and asks
        // nothing; showUI only controls the toasts.
        run(new UpgradeHandleTaskWrapper(upgradeInfo, showUI, false), callbacks, null);
    }

    @Override
    public void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapperV2 callbacks) {
        startUpgradeForOwnRuleV2(upgradeInfo, callbacks, false);
    }

    @Override
    public void startUpgradeForOwnRuleV2(UpgradeInfoWrapper upgradeInfo, ThanosTaskLifecycleCallbacksWrapperV2 callbacks,
                                         boolean showUI) {
        run(new UpgradeHandleTaskWrapper(upgradeInfo, showUI, false), callbacks, null);
    }

    @Override
    public void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo, IThanosTaskLifecycleCallbacksWrapperV3 callbacks) {
        startUpgradeForOwnRuleV3(upgradeInfo, callbacks, false);
    }

    @Override
    public void startUpgradeForOwnRuleV3(UpgradeInfoWrapper upgradeInfo, IThanosTaskLifecycleCallbacksWrapperV3 callbacks,
                                         boolean showUI) {
        run(new UpgradeHandleTaskWrapper(upgradeInfo, showUI, false), callbacks, null);
    }

    @Override
    public void thanosStartV2(UpgradeHandleTaskWrapper task, ThanosTaskLifecycleCallbacksWrapper callbacks) {
        // The caller's task is used as given, so its downloadOnly flag takes effect only through
        // this method and thanosStartV2WithCustomUI.
        run(task, callbacks, null);
    }

    /**
     * Runs the task after asking: the listener's own UI (or else the SDK's dialog in the activity)
     * is shown the new version and continues or cancels the task on a controller, which the task
     * waits for. A task that waits already is cancelled when resetStatusIfWaiting, else this one
     * is refused.
     */
    @Override
    public void thanosStartV2WithCustomUI(Activity activity, UpgradeHandleTaskWrapper task, int dialogType,
                                          IDefaultUIUpgradeListenerWrapper listener, boolean resetStatusIfWaiting) {
        // Adapts the listener to task callbacks. Start is ignored, while progress and both
        // outcomes go to the listener. Success arrives as code 0 with the file path, null for a
        // page upgrade.
        IThanosTaskLifecycleCallbacksWrapperV3 callbacks = new IThanosTaskLifecycleCallbacksWrapperV3() {
            @Override
            public void onTaskStart(UpgradeInfoWrapper upgradeInfo) {
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
                if (listener != null) {
                    listener.onProgress(downloadedBytes, totalBytes);
                }
            }

            @Override
            public void onTaskSuccess(UpgradeInfoWrapper upgradeInfo, String filePath) {
                if (listener != null) {
                    listener.onResult(CODE_SUCCESS, filePath);
                }
            }

            @Override
            public void onTaskFailed(int code, String message) {
                if (listener != null) {
                    listener.onResult(code, message);
                }
            }
        };
        // A task already blocked on an answer either refuses this one with CODE_BUSY through the
        // listener, or is cancelled so its thread wakes and ends with CODE_CANCELED, before this
        // one is queued.
        InteractiveController before = waiting;
        if (before != null) {
            if (!resetStatusIfWaiting) {
                callbacks.onTaskFailed(CODE_BUSY, "an upgrade is waiting for an answer");
                return;
            }
            cancel(before, "reset by a new upgrade");
        }
        // The asker runs on the main thread. If the listener's onNewVersion returns true, the
        // listener owns the controller and must continue or cancel it; otherwise the SDK dialog
        // does.
        run(task, callbacks, (info, controller) -> {
            if (listener != null && listener.onNewVersion(info, dialogType, controller)) {
                return;
            }
            // A force dialog gets enableCancel 0, so the user can only confirm; other types get a
            // later button that cancels the controller. A hot update also shows the
            // thanos_hot_update text.
            showNewCheckDialogV2WithCustomUI(activity, dialogType, dialogType == DIALOG_TYPE_FORCE ? 0 : 1,
                    versionName(info), null, new DialogNewListener() {
                        @Override
                        public void onConfirm() {
                            try {
                                // Exceptions from continueExecution are only logged.
                                controller.continueExecution();
                            } catch (Exception e) {
                                Log.e(TAG, "continue", e);
                            }
                        }

                        @Override
                        public void onCancel() {
                            cancel(controller, "canceled by the user");
                        }
                    }, info.upgradeType == UpgradeInfoWrapper.UpgradeType.UPGRADE_TYPE_HOT_UPDATE
                            ? context().getString(R.string.thanos_hot_update) : null);
        });
    }

    /**
     * Shows the new version and answers on the controller later; ask may return before the answer,
     * since run waits on the controller, not on ask.
     */
    private interface Asker {
        void ask(UpgradeInfoWrapper upgradeInfo, InteractiveController controller) throws Exception;
    }

    /**
     * Cancels with CODE_CANCELED; exceptions from the controller are logged and swallowed, so
     * callers on any thread carry on.
     */
    private static void cancel(InteractiveController controller, String message) {
        try {
            controller.cancelExecution(CODE_CANCELED, message);
        } catch (Exception e) {
            Log.e(TAG, "cancel", e);
        }
    }

    /**
     * Runs one task in a fixed order: the disabled check, the upgrade to install (a fresh check
     * when the task has none), the optional question, and then onTaskStart. After that comes
     * either a page, the custom hand-off, or the download and install. Every path ends in one
     * callback except the custom hand-off, which leaves that to notifyCustomPreDownloadFinished or
     * stopUpgradeProcessDuringPreload.
     */
    private void run(UpgradeHandleTaskWrapper task, IThanosTaskLifecycleCallbacksWrapperV3 callbacks, Asker asker) {
        execute(() -> {
            if (disabled) {
                callbacks.onTaskFailed(CODE_DISABLED, "hot update is disabled");
                return;
            }
            // Cleared before each task, so a stop aimed at an earlier task does not end this
            // download at once.
            stopRequested = false;
            UpgradeInfoWrapper info = task.upgradeInfo;
            // Defaults to the task callbacks; the controller may supply another listener below.
            ProgressListener progress = callbacks;
            try {
                if (info == null) {
                    // Example: packages with codes 10 and 12 give the 12 package; an empty answer
                    // ends the task with CODE_NO_UPGRADE.
                    ThanosPackageInfo newest = newest(check());
                    if (newest == null) {
                        callbacks.onTaskFailed(CODE_NO_UPGRADE, "no newer package");
                        return;
                    }
                    info = UpgradeInfoWrapper.parseFromHunterPackage(newest);
                }
                if (asker != null) {
                    InteractiveController controller = new InteractiveController();
                    // Published before asking, so a stop or a later custom-UI call can cancel it
                    // while this thread waits.
                    waiting = controller;
                    // The lambda needs an effectively final copy, because info is reassigned
                    // above.
                    UpgradeInfoWrapper asked = info;
                    onMain(() -> {
                        try {
                            asker.ask(asked, controller);
                        } catch (Exception e) {
                            // A failing asker cancels its own controller; without that, the
                            // background thread would never leave the wait below.
                            cancel(controller, String.valueOf(e));
                        }
                    });
                    // Blocks on the controller's lock until an answer is set; the loop checks
                    // again after each wake, so a wake without an answer waits again.
                    synchronized (controller.getLock()) {
                        while (controller.getInteractiveResult() == InteractiveController.InteractiveResult.RESULT_NOT_SET) {
                            controller.getLock().wait();
                        }
                    }
                    waiting = null;
                    if (controller.getInteractiveResult() == InteractiveController.InteractiveResult.RESULT_CANCEL) {
                        callbacks.onTaskFailed(CODE_CANCELED, "the upgrade was canceled");
                        return;
                    }
                    // A listener given on the controller receives the download progress instead of
                    // the callbacks.
                    ProgressListenerWrapper given = controller.getProgressListenerWrapper();
                    if (given != null && given.getListener() != null) {
                        progress = given.getListener();
                    }
                }
            } catch (Exception e) {
                callbacks.onTaskFailed(CODE_CHECK_FAILED, String.valueOf(e));
                return;
            }
            callbacks.onTaskStart(info);
            // Page upgrades open customRule with ACTION_VIEW from the app context, which needs
            // FLAG_ACTIVITY_NEW_TASK, and succeed with a null path without downloading.
            if (info.upgradeType == UpgradeInfoWrapper.UpgradeType.UPGRADE_TYPE_SKIPTO_SCHEMA
                    || info.upgradeType == UpgradeInfoWrapper.UpgradeType.UPGRADE_TYPE_SKIPTO_H5) {
                context().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.customRule))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                callbacks.onTaskSuccess(info, null);
                return;
            }
            // In the custom effective mode without downloadOnly, the upgrade is parked for the
            // game's own download and the task returns without a callback. Only one is held, so a
            // second such task replaces the first.
            if (info.effectiveMode == UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_CUSTOM && !task.downloadOnly) {
                synchronized (this) {
                    customPreDownload = info;
                    customPreDownloadCallback = callbacks;
                }
                return;
            }
            // The name comes from the upgrade, so downloading the same upgrade again writes over
            // the same file.
            File file = new File(dir(), info.getFileName());
            try {
                toast(task.showUI, R.string.thanos_downloading);
                download(info, file, progress);
                if (!task.downloadOnly) {
                    // Only the immediate effective mode restarts the app after a hot update; other
                    // modes leave the version pending until the next thanosInitV2.
                    install(info, file, info.effectiveMode == UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_IMMEDIATELY);
                }
            } catch (IOException e) {
                toast(task.showUI, R.string.thanos_failed);
                // An InterruptedIOException comes from a stop inside fetch and reports
                // CODE_CANCELED; other IO failures report CODE_DOWNLOAD_FAILED.
                callbacks.onTaskFailed(e instanceof InterruptedIOException ? CODE_CANCELED : CODE_DOWNLOAD_FAILED, String.valueOf(e));
                return;
            }
            toast(task.showUI, R.string.thanos_done);
            callbacks.onTaskSuccess(info, file.getPath());
        });
    }

    /**
     * Posted to the main executor because a Toast needs a looper thread; nothing is shown when
     * show is false.
     */
    private void toast(boolean show, int text) {
        if (show) {
            onMain(() -> Toast.makeText(context(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * The patch's version name when the upgrade has a patch, otherwise the full apk's.
     */
    private static String versionName(UpgradeInfoWrapper info) {
        return info.patchInfoWrapper != null ? info.patchInfoWrapper.versionName : info.apkInfoWrapper.apkInfo.versionName;
    }

    /** Downloads from the main url, else from each backup url; checks the length and md5. */
    private void download(UpgradeInfoWrapper info, File target, ProgressListener progress) throws IOException {
        // The main url is always tried first, then the backups in their list order.
        List<String> urls = new ArrayList<>();
        urls.add(info.getDownloadUrl());
        if (info.getBackupDownloadUrls() != null) {
            urls.addAll(info.getBackupDownloadUrls());
        }
        // A null or empty md5 skips the hash check, leaving only fetch's length check.
        String md5 = info.getDownloadFileInfoWrapper().fileInfo.md5;
        IOException failure = new IOException("no download url");
        for (String url : urls) {
            try {
                fetch(url, target, info.getDownloadFileLength(), progress);
                if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5(target))) {
                    throw new IOException("md5 of " + url + " does not match");
                }
                return;
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "download from " + url + " failed: " + e);
                failure = e instanceof IOException ? (IOException) e : new IOException(e);
            }
        }
        // Deleted so a later reuse in downloadAndInstall, which compares only lengths, cannot
        // install a file whose md5 failed.
        target.delete();
        throw failure;
    }

    /**
     * Streams one url into target, replacing its contents, and reports progress after each buffer.
     */
    private void fetch(String url, File target, long length, ProgressListener progress) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " from " + url);
            }
            // A positive expected length is the progress total; otherwise it is the response's
            // Content-Length, which OkHttp gives as -1 when unknown.
            long total = length > 0 ? length : response.body().contentLength();
            long done = 0;
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    // Checked once per buffer of up to 8192 bytes, so a stop takes effect on the
                    // next read that returns data.
                    if (stopRequested) {
                        throw new InterruptedIOException("the upgrade was stopped");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (progress != null) {
                        progress.onProgress(done, total);
                    }
                }
            }
            // Example: an expected 1000 bytes with 998 received throws; with no positive expected
            // length, any size is accepted.
            if (length > 0 && done != length) {
                throw new IOException(url + " gave " + done + " bytes, not " + length);
            }
        }
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            // Signum 1 reads the digest as unsigned, and %032x pads it to 32 hex digits. A digest
            // whose first byte is 0x0a therefore keeps its leading 0 and can match the server's
            // text.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** A full apk goes to the system installer; a hot update becomes the current version. */
    private void install(UpgradeInfoWrapper info, File file, boolean now) {
        // Only the hot-update type changes prefs; every other type goes to the system installer as
        // an apk.
        if (info.upgradeType == UpgradeInfoWrapper.UpgradeType.UPGRADE_TYPE_HOT_UPDATE) {
            hotUpdate(info, file, now);
        } else {
            overwriteInstallV2(file);
        }
    }

    /**
     * Makes the package's version the app's current one, at once (and restarts the app) or at the
     * next start; keeps the newest getPatchMaxCount() packages in the cache dir.
     */
    private void hotUpdate(UpgradeInfoWrapper info, File file, boolean now) {
        // With now set, the current_ keys are written and the getCurrent* methods see them at
        // once; otherwise pending_ keys wait for thanosInitV2 to promote them.
        String prefix = now ? "current_" : "pending_";
        // A patch's values take precedence; the apk wrapper is read only when there is no patch.
        int versionCode = info.patchInfoWrapper != null ? info.patchInfoWrapper.versionCode : info.apkInfoWrapper.apkInfo.versionCode;
        String identity = info.patchInfoWrapper != null ? info.patchInfoWrapper.apkIdentity : info.apkInfoWrapper.apkInfo.apkIdentity;
        // commit rather than apply, so the keys are on disk before restartAppV2 kills the process.
        prefs().edit().putInt(prefix + "version_code", versionCode).putString(prefix + "version_name", versionName(info))
                .putString(prefix + "apk_identity", identity).commit();
        File[] kept = dir().listFiles();
        if (kept != null && kept.length > getPatchMaxCount()) {
            // Keeps the getPatchMaxCount() newest entries by modification time and deletes the
            // rest, except the file just installed. Example: with the default 2 and four files,
            // the two oldest go unless one of them is file.
            Arrays.sort(kept, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (int i = getPatchMaxCount(); i < kept.length; i++) {
                if (!kept[i].equals(file)) {
                    kept[i].delete();
                }
            }
        }
        if (now) {
            restartAppV2();
        }
    }

    @Override
    public void downloadAndHotUpdateInstallForOwnRule(boolean hiddenUI, boolean hotUpdate, ThanosPackageInfo packageInfo,
                                                      IDownloadAndInstallCallback callback) {
        // hiddenUI is inverted into showUI, the effective mode decides the restart, and every call
        // downloads again.
        downloadAndInstall(!hiddenUI, hotUpdate, null, false, packageInfo, callback);
    }

    @Override
    public void downloadAndHotUpdateInstallForOwnRule(Activity activity, boolean forceRestart, boolean isFirstDownload,
                                                      ThanosPackageInfo targetPackage, IDownloadAndInstallCallback callback,
                                                      boolean showToast) {
        // Always a hot update: forceRestart decides the restart, and a repeat download may reuse
        // the file already on disk.
        downloadAndInstall(showToast, true, forceRestart, !isFirstDownload, targetPackage, callback);
    }

    /**
     * restartNow null: as the package's effective mode says. reuse: a file downloaded before that
     * has the package's length is installed without downloading again.
     */
    private void downloadAndInstall(boolean showUI, boolean hotUpdate, Boolean restartNow, boolean reuse,
                                    ThanosPackageInfo packageInfo, IDownloadAndInstallCallback callback) {
        execute(() -> {
            // Cleared like run's, so only a stop during this call ends its download.
            stopRequested = false;
            File file;
            try {
                UpgradeInfoWrapper info = UpgradeInfoWrapper.parseFromHunterPackage(packageInfo);
                file = new File(dir(), info.getFileName());
                // Reuse depends on length alone. Example: a 5000-byte package with a 5000-byte
                // file on disk is installed with no download or md5 check, while a 4096-byte file
                // is downloaded again.
                if (!reuse || file.length() != info.getDownloadFileLength()) {
                    toast(showUI, R.string.thanos_downloading);
                    // The callback also receives the download progress.
                    download(info, file, callback);
                }
                boolean now = restartNow != null ? restartNow
                        : info.effectiveMode == UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_IMMEDIATELY;
                if (hotUpdate) {
                    hotUpdate(info, file, now);
                } else {
                    overwriteInstallV2(file);
                }
            } catch (IOException | IllegalArgumentException e) {
                toast(showUI, R.string.thanos_failed);
                callback.onFail(e instanceof InterruptedIOException ? CODE_CANCELED
                        : e instanceof IOException ? CODE_DOWNLOAD_FAILED : CODE_CHECK_FAILED, String.valueOf(e));
                return;
            }
            toast(showUI, R.string.thanos_done);
            callback.onSuccess(file.getPath());
        });
    }

    // ---- custom pre-download ----

    /** The upgrade that waits for the game's own download, and the file it is to be written to. */
    @Override
    public synchronized CustomPreDownloadUpgradeInfoWrapper queryForCustomPreDownload() {
        // When nothing waits, both the upgrade and the path are null. The path is where
        // notifyCustomPreDownloadFinished later looks for the game's file.
        return new CustomPreDownloadUpgradeInfoWrapper(customPreDownload,
                customPreDownload == null ? null : new File(dir(), customPreDownload.getFileName()).getPath());
    }

    /** The game has downloaded the waiting upgrade's file: it is checked and installed. */
    @Override
    public void notifyCustomPreDownloadFinished(UpgradeInfoWrapper upgradeInfo) {
        IThanosTaskLifecycleCallbacksWrapperV3 callbacks;
        synchronized (this) {
            // Matched by main download url; a mismatch or an empty slot only logs, and any parked
            // upgrade stays in place.
            if (upgradeInfo == null || customPreDownload == null
                    || !customPreDownload.getDownloadUrl().equals(upgradeInfo.getDownloadUrl())) {
                Log.w(TAG, "no custom pre-download waits for " + upgradeInfo);
                return;
            }
            // Taken and cleared under the lock before the work is queued, so a repeated notify for
            // the same upgrade finds nothing and a stop can no longer cancel it.
            callbacks = customPreDownloadCallback;
            customPreDownload = null;
            customPreDownloadCallback = null;
        }
        execute(() -> {
            // Name, length and md5 come from the caller's upgradeInfo, which matched the parked
            // one by url.
            File file = new File(dir(), upgradeInfo.getFileName());
            String md5 = upgradeInfo.getDownloadFileInfoWrapper().fileInfo.md5;
            try {
                // The file must have exactly the expected length and, when an md5 is given, the
                // same hash; otherwise the parked callbacks receive CODE_DOWNLOAD_FAILED.
                if (file.length() != upgradeInfo.getDownloadFileLength()
                        || md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5(file))) {
                    throw new IOException(file + " is not the package's file");
                }
            } catch (IOException e) {
                callbacks.onTaskFailed(CODE_DOWNLOAD_FAILED, String.valueOf(e));
                return;
            }
            // Installed with now false: a hot update waits for the next start, and a full apk goes
            // to the installer.
            install(upgradeInfo, file, false);
            callbacks.onTaskSuccess(upgradeInfo, file.getPath());
        });
    }

    /** Stops the running download, the task that waits for an answer, and the custom pre-download. */
    @Override
    public void stopUpgradeProcessDuringPreload() {
        // Set first, so a download already inside fetch ends on its next buffer.
        stopRequested = true;
        InteractiveController controller = waiting;
        if (controller != null) {
            cancel(controller, "the upgrade was stopped");
        }
        IThanosTaskLifecycleCallbacksWrapperV3 callbacks;
        // The parked pre-download is dropped under the lock, and its callbacks are told after the
        // lock is released.
        synchronized (this) {
            callbacks = customPreDownloadCallback;
            customPreDownload = null;
            customPreDownloadCallback = null;
        }
        if (callbacks != null) {
            callbacks.onTaskFailed(CODE_CANCELED, "the upgrade was stopped");
        }
    }

    @Override
    public void resetThanosCacheDir() {
        // Deletes each entry directly inside files/thanos; the current and pending version keys in
        // prefs stay as they are.
        File[] files = dir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            files[i].delete();
        }
    }

    // ---- install, restart, kill ----

    @Override
    public void overwriteInstallV2(String installFile) {
        // A relative path resolves against the working directory, not the cache dir as in
        // replaceInstallForOwnRule.
        overwriteInstallV2(new File(installFile));
    }

    /** Hands the apk to the system installer. */
    @Override
    public void overwriteInstallV2(File installFile) {
        Context context = context();
        // The authority "<package>.thanos.provider" must match a FileProvider declared for the app
        // whose paths cover the file; otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".thanos.provider", installFile);
        // FLAG_GRANT_READ_URI_PERMISSION lets the installer read the content uri, and NEW_TASK is
        // needed to start from the app context.
        context.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Installs a package downloaded before: id is its file name in the cache dir, or a path. */
    @Override
    public void replaceInstallForOwnRule(String id) {
        File file = new File(id);
        // Example: "a.apk" installs files/thanos/a.apk, while an absolute path is used as given.
        overwriteInstallV2(file.isAbsolute() ? file : new File(dir(), id));
    }

    @Override
    public void restartAppForOwnRule() {
        restartAppV2();
    }

    /** Starts the game's main activity in a new task and ends this process. */
    @Override
    public void restartAppV2() {
        Context context = context();
        // The launcher intent is preferred; when there is none, the config's mainActivity class is
        // started.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch == null) {
            launch = new Intent().setClassName(context, core().getSdkConfig().mainActivity);
        }
        // CLEAR_TASK replaces the app's task; the start is requested before killAppV2 ends this
        // process.
        context.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        killAppV2();
    }

    @Override
    public void killAppV2() {
        // Ends only the calling process; other processes of the app, such as hunter, keep running.
        Process.killProcess(Process.myPid());
    }

    @Override
    public void killAppDuringThanos(Context context) {
        // hunter goes first, because killing this process ends the method.
        killHunterProcess(context);
        killAppV2();
    }

    @Override
    public void killHunterProcess(Context context) {
        killProcessBySubName(context, HUNTER_PROCESS);
    }

    /** Kills this app's process named "package:subName". */
    @Override
    public void killProcessBySubName(Context context, String subName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        for (int i = 0; processes != null && i < processes.size(); i++) {
            // Whole process names are compared, so subName "hunter" matches "<package>:hunter" but
            // neither the main process nor "<package>:hunter2".
            if ((context.getPackageName() + ":" + subName).equals(processes.get(i).processName)) {
                Process.killProcess(processes.get(i).pid);
            }
        }
    }

    // ---- versions ----

    private PackageInfo packageInfo() {
        // PackageManager's checked exception is rethrown unchecked, so the base version getters
        // throw rather than return a default.
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The installed apk's md5, or null when it can't be read. */
    @Override
    public String getBaseApkIdentityV2() {
        try {
            // Hashes the whole installed apk on every call; any read failure gives null.
            return md5(new File(context().getApplicationInfo().sourceDir));
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    public int getBaseVersionCodeV2() {
        return packageInfo().versionCode;
    }

    @Override
    public String getBaseVersionNameV2() {
        return packageInfo().versionName;
    }

    @Override
    public String getCurrentApkIdentityV2() {
        // current_version_code marks an applied hot update. The stored identity is then returned
        // even if null, and the installed apk's md5 only otherwise.
        return prefs().contains("current_version_code") ? prefs().getString("current_apk_identity", null) : getBaseApkIdentityV2();
    }

    @Override
    public int getCurrentVersionCodeV2() {
        // Falls back to the installed versionCode when no hot update has been applied.
        return prefs().getInt("current_version_code", getBaseVersionCodeV2());
    }

    @Override
    public String getCurrentVersionNameV2() {
        // Decided by the same current_version_code key as the identity, so the name and code
        // always come from the same source.
        return prefs().contains("current_version_code") ? prefs().getString("current_version_name", null) : getBaseVersionNameV2();
    }

    /** How many packages the cache dir keeps: the config's thanos_patch_max_count, else 2. */
    @Override
    public int getPatchMaxCount() {
        // Read on every call, so hotUpdate's pruning follows the config. A value of 0 or less
        // deletes every cached entry except the file just installed.
        return core().getSdkConfig().rawConfig.optInt("thanos_patch_max_count", 2);
    }

    @Override
    public Context getCurrentApplicationContext() {
        return context();
    }

    /**
     * Shows the new-version dialog in the activity: the version, the change log and the
     * hot-update status; the cancel button only when enableCancel is 1.
     */
    @Override
    public void showNewCheckDialogV2WithCustomUI(Activity activity, int dialogType, int enableCancel, String version,
                                                 String changelog, DialogNewListener listener, String hotUpdateStatus) {
        // The version line comes first, then the changelog and the hot-update text, each on its
        // own line when non-empty. Example: a null changelog with a status gives two lines.
        StringBuilder message = new StringBuilder(context().getString(R.string.thanos_version, version));
        for (String line : new String[]{changelog, hotUpdateStatus}) {
            if (line != null && !line.isEmpty()) {
                message.append('\n').append(line);
            }
        }
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // ends only through a button. Like all dialogs it must be shown on the main thread, which
        // run's asker gets through onMain.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(dialogType == DIALOG_TYPE_FORCE ? R.string.thanos_title_force : R.string.thanos_title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.thanos_upgrade, (dialog, which) -> listener.onConfirm());
        // Any enableCancel other than 1 leaves only the upgrade button.
        if (enableCancel == 1) {
            builder.setNegativeButton(R.string.thanos_later, (dialog, which) -> listener.onCancel());
        }
        builder.show();
    }

    @Override
    public void markUseMLBBCustomApi() {
        useMLBBCustomApi = true;
    }

    @Override
    public boolean isUseMLBBCustomApi() {
        return useMLBBCustomApi;
    }
}
