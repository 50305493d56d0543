/*
 * Drives the Thanos upgrade service end to end under Robolectric against a local StubServer. Each
 * test publishes a package description through the server's thanos/publish endpoint, calls the
 * service, and checks the outcome. Every callback pushes its result into the one shared queue
 * heard, and next() idles the main looper while polling that queue, so results are read in the
 * order they arrive. The server's address goes into the gsdk.server_url property before the
 * activity is built and RocketCn is initialised, and the service is looked up only after that
 * init.
 */
package com.bytedance.ttgame.module.thanos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;

import com.bytedance.thanos.v2.callback.ProgressListener;
import com.bytedance.thanos.v2.controller.InteractiveController;
import com.bytedance.thanos.v2.controller.SelectPackageController;
import com.bytedance.thanos.v2.info.ApkInfo;
import com.bytedance.thanos.v2.info.CustomPreDownloadUpgradeInfo;
import com.bytedance.thanos.v2.info.FileInfo;
import com.bytedance.thanos.v2.info.UpgradeInfo;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.thanos.api.IDefaultUIUpgradeListenerWrapper;
import com.bytedance.ttgame.module.thanos.api.IDownloadAndInstallCallback;
import com.bytedance.ttgame.module.thanos.api.IRuleRequestCallback;
import com.bytedance.ttgame.module.thanos.api.IThanosService;
import com.bytedance.ttgame.module.thanos.api.ThanosPackageInfo;
import com.bytedance.ttgame.module.thanos.api.v2.UpgradeHandleTaskWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.callback.ThanosTaskLifecycleCallbacksWrapperV2;
import com.bytedance.ttgame.module.thanos.api.v2.info.CustomPreDownloadUpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.api.v2.info.UpgradeInfoWrapper;
import com.bytedance.ttgame.module.thanos.impl.ThanosService;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeCallBack;
import com.bytedance.ttgame.module.upgrade.api.IUpgradeService;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class ThanosTest {
    private StubServer server;
    private UnityPlayerActivity activity;
    private IThanosService thanos;
    /**
     * Unbounded queue shared by every callback and helper thread: success paths and progress
     * strings arrive as String, result codes as Integer, plus lists, controllers and controller
     * results. Each test casts to what it expects next, so a value left over from one step is what
     * the following next() returns.
     */
    private final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

    @Before
    public void start() throws Exception {
        // Each test starts its own server, and stop() stops it afterwards.
        server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        // setup() takes the activity through create, start and resume, so RocketCn.init gets a
        // live activity.
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        thanos = ServiceManager.get().getService(IThanosService.class);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Publishes a package on the update server; answers it as the server completed it. */
    private ThanosPackageInfo publish(int packType, int versionCode, int updateType, int downloadType) throws Exception {
        // versionName becomes "v" + versionCode and apkIdentity becomes "id" + versionCode; for
        // example, publish(2, 7, 1, ...) gives v7 and id7, which the tests later read back through
        // getCurrentVersionNameV2 and getCurrentApkIdentityV2.
        JSONObject pack = new JSONObject().put("packType", packType).put("packageName", activity.getPackageName())
                .put("versionCode", versionCode).put("versionName", "v" + versionCode).put("apkIdentity", "id" + versionCode)
                .put("updateType", updateType).put("downloadType", downloadType);
        // The "file" object {"v": versionCode} is the payload the server serves; tests compare
        // downloaded bytes and byte counts against it.
        String body = new JSONObject().put("package", pack).put("file", new JSONObject().put("v", versionCode)).toString();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(server.url() + "thanos/publish")
                .post(RequestBody.create(MediaType.get("application/json"), body)).build()).execute()) {
            // Only the "package" object of the reply is mapped with Gson, so fields the server
            // fills in, such as downloadUrl, end up in the returned ThanosPackageInfo;
            // try-with-resources closes the response.
            return new Gson().fromJson(new JSONObject(response.body().string()).getJSONObject("package").toString(),
                    ThanosPackageInfo.class);
        }
    }

    /**
     * Waits for the next value in heard: up to 1000 rounds, each idling the main looper and then
     * polling for 10 ms, which is roughly a ten-second limit. Robolectric runs work posted to the
     * main looper only when the test idles it, so callbacks delivered there would never reach
     * heard without the idle call.
     */
    private Object next() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Object value = heard.poll(10, TimeUnit.MILLISECONDS);
            if (value != null) {
                return value;
            }
        }
        // Failing here stops a test whose callback never arrives, instead of letting it hang.
        throw new AssertionError("nothing heard");
    }

    /**
     * Start and progress are ignored: a success reports its file path (a String) and a failure
     * reports its code (an Integer), so the type of the next value tells the test which outcome
     * occurred.
     */
    private ThanosTaskLifecycleCallbacksWrapperV2 callbacks() {
        return new ThanosTaskLifecycleCallbacksWrapperV2() {
            @Override
            public void onTaskStart(UpgradeInfoWrapper upgradeInfo) {
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
            }

            @Override
            public void onTaskSuccess(UpgradeInfoWrapper upgradeInfo, String filePath) {
                // LinkedBlockingQueue.add throws on null, so a success without a path is recorded
                // as "opened".
                heard.add(filePath == null ? "opened" : filePath);
            }

            @Override
            public void onTaskFailed(int code, String message) {
                heard.add(code);
            }
        };
    }

    private IDownloadAndInstallCallback installCallback() {
        return new IDownloadAndInstallCallback() {
            @Override
            public void onSuccess(String filePath) {
                heard.add(filePath);
            }

            @Override
            public void onFail(int code, String message) {
                heard.add(code);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
            }
        };
    }

    @Test
    public void checkReportsAndHotUpdateTakesEffectAtTheNextStart() throws Exception {
        // Versions are published relative to the current one, so the offered package is always
        // newer than what is installed.
        int base = thanos.getCurrentVersionCodeV2();
        // Hot update (packType 2) with EFFECTIVE_LATER: it is expected to apply only after the
        // next init.
        publish(2, base + 5, 2, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_LATER);
        thanos.queryForOwnRule(new IRuleRequestCallback() {
            @Override
            public void onSuccess(List<ThanosPackageInfo> packages) {
                heard.add(packages);
            }

            @Override
            public void onFail(int code, String message) {
                heard.add(code);
            }
        });
        // A failure would put an Integer here and the cast to List would throw; the first package
        // offered must be the one just published.
        ThanosPackageInfo offered = (ThanosPackageInfo) ((List<?>) next()).get(0);
        assertEquals(base + 5, offered.versionCode);
        boolean reported = false;
        // Searches the AppLog entries for an update_check_finish event whose JSON, taken from the
        // first '{', has update_check_result 1. The |= lets any one matching entry satisfy the
        // check.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLog")) {
            reported |= item.msg.startsWith("update_check_finish")
                    && new JSONObject(item.msg.substring(item.msg.indexOf('{'))).getInt("update_check_result") == 1;
        }
        assertTrue(reported);

        thanos.startUpgradeForOwnRuleV2(UpgradeInfoWrapper.parseFromHunterPackage(offered), callbacks());
        String path = (String) next();
        // The downloaded file must hold the published payload exactly; with base 100 that is
        // {"v":105}.
        assertEquals("{\"v\":" + (base + 5) + "}", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // The download alone must not change the running version, because the mode is
        // EFFECTIVE_LATER.
        assertEquals(base, thanos.getCurrentVersionCodeV2());
        // Re-initialising stands for the next start: afterwards code, name and identity come from
        // the package (base+5, "v"+(base+5), "id"+(base+5)), while the base version code stays at
        // base.
        thanos.thanosInitV2("10001", "bsdkintl", "59001", false);
        assertEquals(base + 5, thanos.getCurrentVersionCodeV2());
        assertEquals("v" + (base + 5), thanos.getCurrentVersionNameV2());
        assertEquals("id" + (base + 5), thanos.getCurrentApkIdentityV2());
        assertEquals(base, thanos.getBaseVersionCodeV2());

        // Clearing the cache directory must delete the downloaded file.
        thanos.resetThanosCacheDir();
        assertFalse(new File(path).exists());
    }

    @Test
    public void fullPackageGoesToTheInstallerAndImmediateHotUpdateRestarts() throws Exception {
        // Full package (packType 1) with the fixed versionCode 7; the saved file is expected to be
        // named packageName_7.apk.
        ThanosPackageInfo apk = publish(1, 7, 1, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_IMMEDIATELY);
        thanos.downloadAndHotUpdateInstallForOwnRule(true, false, apk, installCallback());
        String path = (String) next();
        // The installer is expected to be started with the APK MIME type and a content: URI rather
        // than a file: URI.
        Intent install = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertTrue(path.endsWith(apk.packageName + "_7.apk"));
        // Only the file name is passed; the service must find the file and start the installer
        // again with the same URI.
        thanos.replaceInstallForOwnRule(new File(path).getName());
        assertEquals(install.getData(), shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());

        ThanosPackageInfo patch = publish(2, 8, 2, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_IMMEDIATELY);
        // Immediate hot update through the activity overload: after success the version must
        // already be 8, UnityPlayerActivity must be started again, and the own process must be
        // killed. ShadowProcess only records kills, so the test JVM keeps running.
        thanos.downloadAndHotUpdateInstallForOwnRule(activity, true, false, patch, installCallback(), true);
        // The value is discarded; this only waits for the install to complete.
        next();
        assertEquals(8, thanos.getCurrentVersionCodeV2());
        Intent restart = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Two fake processes: the hunter one, named package + ":" + HUNTER_PROCESS with pid 4242,
        // and another with pid 4343. killHunterProcess must kill only the process whose name
        // matches.
        ActivityManager.RunningAppProcessInfo hunter = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName() + ":" + ThanosService.HUNTER_PROCESS, 4242, null);
        ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName() + ":push", 4343, null);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(hunter, other));
        thanos.killHunterProcess(activity);
        assertTrue(ShadowProcess.wasKilled(4242));
        assertFalse(ShadowProcess.wasKilled(4343));
    }

    @Test
    public void downloadFallsBackToBackupUrlsAndRejectsABadFile() throws Exception {
        ThanosPackageInfo pack = publish(2, 9, 2, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_LATER);
        // The primary URL points at a file the server does not have, and the good URL is the only
        // backup, so a String result shows the download fell back to the backup.
        String good = pack.downloadUrl;
        pack.backupUrls = List.of(good);
        pack.downloadUrl = server.url() + "thanos/files/missing";
        thanos.downloadAndHotUpdateInstallForOwnRule(true, true, pack, installCallback());
        assertTrue(next() instanceof String);

        pack.backupUrls = null;
        pack.downloadUrl = good;
        // With the backup removed and an md5 that the served file is expected not to match, the
        // checksum mismatch must be reported as CODE_DOWNLOAD_FAILED.
        pack.md5 = "0123456789abcdef0123456789abcdef";
        thanos.downloadAndHotUpdateInstallForOwnRule(true, true, pack, installCallback());
        assertEquals(ThanosService.CODE_DOWNLOAD_FAILED, next());

        // An updateType of 9 must be refused with CODE_CHECK_FAILED rather than treated as a
        // download problem.
        pack.updateType = 9;
        thanos.downloadAndHotUpdateInstallForOwnRule(true, true, pack, installCallback());
        assertEquals(ThanosService.CODE_CHECK_FAILED, next());
    }

    @Test
    public void customUiAsksOnAControllerAndTheForcedDialogHasNoCancel() throws Exception {
        publish(2, 11, 2, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_LATER);
        // The custom UI hands its InteractiveController to the test through heard; onResult
        // carries the final code.
        IDefaultUIUpgradeListenerWrapper listener = new IDefaultUIUpgradeListenerWrapper() {
            @Override
            public boolean onNewVersion(UpgradeInfoWrapper upgradeInfo, int dialogType, InteractiveController controller) {
                heard.add(controller);
                return true;
            }

            @Override
            public void onResult(int code, String message) {
                heard.add(code);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
            }
        };
        thanos.thanosStartV2WithCustomUI(activity, new UpgradeHandleTaskWrapper(null, false, false), 0, listener, false);
        InteractiveController controller = (InteractiveController) next();
        // A second start while the first still waits on its controller must answer CODE_BUSY at
        // once.
        thanos.thanosStartV2WithCustomUI(activity, new UpgradeHandleTaskWrapper(null, false, false), 0, listener, false);
        assertEquals(ThanosService.CODE_BUSY, next());
        controller.continueExecution((ProgressListener) (done, total) -> heard.add(done + "/" + total));
        // The published payload {"v":11} is 8 characters, so the final progress report is 8 of 8
        // bytes, and onResult then gives CODE_SUCCESS.
        assertEquals("8/8", next());
        assertEquals(ThanosService.CODE_SUCCESS, next());

        // With DIALOG_TYPE_FORCE and no listener, the service shows its own dialog. The loop idles
        // the looper for up to about 5 seconds until a dialog appears.
        thanos.thanosStartV2WithCustomUI(activity, new UpgradeHandleTaskWrapper(null, false, false),
                ThanosService.DIALOG_TYPE_FORCE, null, false);
        AlertDialog dialog = null;
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        // The first message line carries the version name published for 11, and a forced dialog
        // must offer no visible cancel (negative) button.
        assertEquals("Version v11", shadowOf(dialog).getMessage().toString().split("\n")[0]);
        assertFalse(dialog.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
    }

    @Test
    public void customPreDownloadWaitsForTheGamesFile() throws Exception {
        // With EFFECTIVE_CUSTOM the game does the download itself: the service is expected to
        // publish a download URL and target path through queryForCustomPreDownload and then wait.
        ThanosPackageInfo pack = publish(2, 12, 2, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_CUSTOM);
        thanos.startUpgradeForOwnRule(UpgradeInfoWrapper.parseFromHunterPackage(pack), callbacks());
        CustomPreDownloadUpgradeInfoWrapper waiting = null;
        // Polls for up to about 5 seconds, because the URL appears only once the task has reached
        // its waiting point.
        for (int i = 0; i < 500 && (waiting == null || waiting.getDownloadUrl() == null); i++) {
            Thread.sleep(10);
            waiting = thanos.queryForCustomPreDownload();
        }
        assertEquals(pack.downloadUrl, waiting.getDownloadUrl());
        // The test plays the game's part, fetching the URL itself and writing the bytes to the
        // target path.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(waiting.getDownloadUrl()).build()).execute()) {
            Files.write(new File(waiting.getTargetPath()).toPath(), response.body().bytes());
        }
        thanos.notifyCustomPreDownloadFinished(waiting.getUpgradeInfoWrapper());
        // Notifying completion must end the task with the target path, and afterwards the query
        // must report no URL and a length of -1.
        assertEquals(waiting.getTargetPath(), next());
        assertNull(thanos.queryForCustomPreDownload().getDownloadUrl());
        assertEquals(-1, thanos.queryForCustomPreDownload().getDownloadFileLength());

        thanos.startUpgradeForOwnRule(UpgradeInfoWrapper.parseFromHunterPackage(pack), callbacks());
        for (int i = 0; i < 500 && thanos.queryForCustomPreDownload().getDownloadUrl() == null; i++) {
            Thread.sleep(10);
        }
        // Stopping while the service waits on the game's file must fail the task with
        // CODE_CANCELED.
        thanos.stopUpgradeProcessDuringPreload();
        assertEquals(ThanosService.CODE_CANCELED, next());
    }

    @Test
    public void upgradeApiForcesThroughTheGamesDialogAndPluginsAreOnlyDownloaded() throws Exception {
        IUpgradeService upgrade = ServiceManager.get().getService(IUpgradeService.class);
        publish(1, 13, 1, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_LATER);
        // The game-side dialog receives the controller, and the test answers through it; result
        // codes arrive through the callback.
        upgrade.setCustomDialog((shownIn, info, controller) -> heard.add(controller));
        upgrade.setUpgradeCallBack(new IUpgradeCallBack() {
            @Override
            public void onResult(int code, String message) {
                heard.add(code);
            }

            @Override
            public void onProgress(long downloadedBytes, long totalBytes) {
            }
        });
        // A forced upgrade goes through the custom dialog; cancelling there must end with
        // CODE_CANCELED.
        upgrade.tryForceUpgrade(activity);
        ((InteractiveController) next()).cancelExecution();
        assertEquals(ThanosService.CODE_CANCELED, next());

        ThanosPackageInfo apk = publish(1, 14, 1, UpgradeInfoWrapper.EffectiveMode.EFFECTIVE_LATER);
        // With the last argument true, the full package must be downloaded and the file must
        // exist, yet no activity (so no installer) may be started.
        upgrade.startUpgradeForOwnRule(activity, UpgradeInfoWrapper.parseFromHunterPackage(apk), callbacks(), true);
        assertTrue(new File((String) next()).exists());
        assertNull(shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void upgradeDescriptionsAreChecked() {
        ThanosPackageInfo pack = new ThanosPackageInfo();
        pack.packType = 1;
        pack.packageName = "com.game";
        pack.versionCode = 3;
        pack.apkIdentity = "id";
        pack.downloadUrl = "http://127.0.0.1/a";
        pack.updateType = 2;
        pack.downloadType = 3;
        // downloadType 3 must be refused while 4 is accepted; updateType 5 must also be refused.
        // The file name is packageName_versionCode.apk, here com.game_3.apk.
        assertThrows(IllegalArgumentException.class, () -> UpgradeInfoWrapper.parseFromHunterPackage(pack));
        pack.downloadType = 4;
        UpgradeInfoWrapper info = UpgradeInfoWrapper.parseFromHunterPackage(pack);
        assertEquals("com.game_3.apk", info.getFileName());
        pack.updateType = 5;
        assertThrows(IllegalArgumentException.class, () -> UpgradeInfoWrapper.parseFromHunterPackage(pack));

        // updateType is still 5 at this point, so ApkInfo parsing does not reject the value that
        // UpgradeInfoWrapper refused.
        ApkInfo apk = ApkInfo.parseFromHunterPackage(pack);
        Parcel parcel = Parcel.obtain();
        apk.writeToParcel(parcel, 0);
        // The read position must be rewound to 0 before reading back, or createFromParcel would
        // start at the end of what was written.
        parcel.setDataPosition(0);
        assertTrue(apk.isSameApkInfoTo(ApkInfo.CREATOR.createFromParcel(parcel)));
        pack.versionCode = 0;
        // A full package with versionCode 0 must be refused, and a hot-update package (packType 2)
        // yields no ApkInfo at all.
        assertThrows(IllegalArgumentException.class, () -> ApkInfo.parseFromHunterPackage(pack));
        pack.packType = 2;
        assertNull(ApkInfo.parseFromHunterPackage(pack));
        // Without upgrade info, the download length reported is -1.
        assertEquals(-1, new CustomPreDownloadUpgradeInfo(null, "/x").getDownloadFileLength());
    }

    @Test
    public void controllersWaitLocallyAndForwardFromAParcelledCopy() throws Exception {
        SelectPackageController local = new SelectPackageController();
        Parcel parcel = Parcel.obtain();
        local.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The copy read back from the parcel must act as a remote controller without a lock of its
        // own, and a selection made on it must show up on the local original.
        SelectPackageController remote = SelectPackageController.CREATOR.createFromParcel(parcel);
        assertTrue(remote.isRemoteController());
        assertNull(remote.getLock());
        UpgradeInfo chosen = new UpgradeInfo(new FileInfo("http://127.0.0.1/p", null, 4, null), "p.patch");
        remote.selectUpgradeInfo(chosen);
        assertEquals(chosen, local.getSelectedUpgradeInfo());

        // Waits in a loop on the local controller's lock until a result is set, so neither a
        // spurious wakeup nor a result set before wait() began can stall it; the result is then
        // passed to the test through heard.
        Thread waiter = new Thread(() -> {
            synchronized (local.getLock()) {
                while (local.getInteractiveResult() == InteractiveController.InteractiveResult.RESULT_NOT_SET) {
                    try {
                        local.getLock().wait();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                heard.add(local.getInteractiveResult());
            }
        });
        waiter.start();
        // Cancelling on the remote copy (code 3, "no") must set the local result and wake the
        // waiter with RESULT_CANCEL.
        remote.cancelExecution(3, "no");
        assertEquals(InteractiveController.InteractiveResult.RESULT_CANCEL, next());
        // reset() returns the local controller to RESULT_NOT_SET so that it can be answered again.
        local.reset();
        assertEquals(InteractiveController.InteractiveResult.RESULT_NOT_SET, local.getInteractiveResult());
        remote.continueExecution();
        assertEquals(InteractiveController.InteractiveResult.RESULT_CONTINUE, local.getInteractiveResult());
        assertNotNull(local.getProgressListenerWrapper());
        // The remote copy only forwards: the result and progress listener land on the local
        // controller, while the copy's own result stays RESULT_NOT_SET.
        assertEquals(InteractiveController.InteractiveResult.RESULT_NOT_SET, remote.getInteractiveResult());
    }
}
