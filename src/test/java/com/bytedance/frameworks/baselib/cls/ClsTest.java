/*
 * Exercises the log SDK end to end. start configures the stub: the SDK enabled, three sampled log
 * types, settings update and report interval of 1, and only rt_log allowed for realtime upload
 * every 300 ms. It then checks that init rejects a Depend without a report domain before doing the
 * real init. Each test reports logs and polls with await until the uploads or settings queries
 * recorded by the stub show the effect, using received and receivedText to filter. The last two
 * tests use only the logger and the task manager.
 */
package com.bytedance.frameworks.baselib.cls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.bytedance.frameworks.baselib.cls.config.SharedPreferencesUtils;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpResponse;
import com.bytedance.frameworks.baselib.cls.httpservice.HttpServiceManager;
import com.bytedance.frameworks.baselib.cls.httpservice.IHttpService;
import com.bytedance.frameworks.baselib.cls.httpservice.URLConnectionHttpService;
import com.bytedance.frameworks.baselib.cls.proto.EncryptData;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTask;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskManager;
import com.bytedance.frameworks.baselib.cls.utils.ClsAsyncTaskType;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.bytedance.ttgame.stubserver.ClsRoutes;
import com.bytedance.ttgame.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The log SDK against the stub server on loopback. Cls starts once per process, so all tests
 * share one server and one init (made with the first test's application).
 */
@RunWith(RobolectricTestRunner.class)
public class ClsTest {
    private static StubServer server;
    private static ClsRoutes cls;

    /**
     * Fixed identity that the assertions compare against. aid 1234 arrives as "1234" in settings
     * queries and as 1234L in upload headers, and update version 42 arrives as build_version "42".
     */
    static class Depend extends AbsOptionalClsDepend implements IClsDepend {
        private final Context context = RuntimeEnvironment.getApplication();
        private final Map<String, String[]> domains = new HashMap<>();

        Depend(String settingsHost, String reportHost) {
            // The settings key gets two hosts with an empty first entry, while the report key gets
            // exactly one. A null reportHost leaves the report key out, which is the case init
            // must reject.
            domains.put(Cls.DOMAIN_SETTINGS_KEY, new String[]{"", settingsHost});
            if (reportHost != null) {
                domains.put(Cls.DOMAIN_REPORT_KEY, new String[]{reportHost});
            }
        }

        public int getAid() { return 1234; }
        public String getAppName() { return "game"; }
        public String getAppVersion() { return "1.2.3"; }
        public String getAppChannel() { return "test"; }
        public int getUpdateVersionCode() { return 42; }
        public String getDeviceId() { return "dev-1"; }
        public Context getContext() { return context; }
        public boolean enableDebug() { return true; }
        public Map<String, String[]> getClsServiceDomainMap() { return domains; }
    }

    /**
     * Synchronized and run only once, so whichever test comes first builds the server, the config
     * and the init, and later tests reuse them.
     */
    private static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        server = StubServer.start();
        cls = ClsRoutes.of(server);
        // The stub serves this object as the SDK's config on every settings fetch.
        cls.clsConfig.put("enable", 1)
                .put("common", new JSONObject().put("update_interval", 1))
                .put("sample", new JSONObject()
                        .put("game_log", new JSONObject().put("enable", 1))
                        .put("cls_delete", new JSONObject().put("enable", 1))
                        .put("cls_report", new JSONObject().put("enable", 1)))
                .put("report", new JSONObject().put("interval", 1))
                .put("realtime_report", new JSONObject().put("allow_list", new JSONArray().put("rt_log"))
                        .put("report_interval_ms", 300));
        String host = cls.httpsHost();
        try {
            // The rejected init must leave Cls without a depend, so the valid init that follows is
            // the one that takes effect.
            Cls.init(new Depend(host, null));
            fail("init needs a report domain");
        } catch (IllegalArgumentException expected) {
            assertNull(Cls.getClsDepend());
        }
        Cls.init(new Depend(host, host));
    }

    /**
     * Polls every 50 ms for up to 15 seconds. The condition is checked before any sleep, so a
     * condition that is already true returns at once. On timeout, the test fails naming what it
     * waited for.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long until = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > until) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Gathers, in arrival order, the UTF-8 content of every log with the given type from every
     * upload to the given path that the stub has recorded so far.
     */
    private static List<String> received(String path, String logType) {
        List<String> contents = new ArrayList<>();
        for (ClsRoutes.Upload upload : cls.uploads) {
            for (EncryptData log : upload.logs) {
                if (upload.path.equals(path) && log.log_type.equals(logType)) {
                    contents.add(log.content.utf8());
                }
            }
        }
        return contents;
    }

    private static boolean receivedText(String path, String logType, String text) {
        for (String content : received(path, logType)) {
            if (content.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void initFetchesSettingsAndSharesThemThroughTheProvider() throws Exception {
        start();
        // The settings fetch runs asynchronously after init, so the first query may not exist yet.
        await("settings request", () -> !cls.settingsQueries.isEmpty());
        Map<String, String> query = cls.settingsQueries.get(0);
        assertEquals("1234", query.get("aid"));
        assertEquals("dev-1", query.get("device_id"));
        assertEquals("1.0.5", query.get("cls_sdk_version"));
        assertEquals("42", query.get("update_version_code"));
        // The settings query must not carry an sdk_id.
        assertFalse(query.containsKey("sdk_id"));

        Context context = Cls.getClsDepend().getContext();
        // The config is also shared through a content Uri. The await passes once the shared copy
        // holds rt_log from the stub's allow list.
        Uri shared = SharedPreferencesUtils.getContentUri(context, "cls_config", "string");
        await("config shared", () -> SharedPreferencesUtils.getDataWthUri(context, shared).contains("rt_log"));
        // The locally saved config keeps the server's config under data.config_data; enable 1 is
        // the value start put there.
        assertEquals(1, new JSONObject(SharedPreferencesUtils.loadLocalConfig(context))
                .getJSONObject("data").getJSONObject("config_data").getInt("enable"));

        // the server's interval drives the next fetches
        int fetched = cls.settingsQueries.size();
        await("refetch", () -> cls.settingsQueries.size() > fetched);
    }

    @Test
    public void commonLogIsSampledAndUploadedToCollect() throws Exception {
        start();
        // Three reports: a sampled JSON log, a type with no sample entry, and a payload of 10241
        // bytes, one byte over 10 KiB. Only the first is expected to arrive whole.
        Cls.reportCommonLog(new JSONObject().put("level", "info").put("msg", "common-1"), "game_log");
        Cls.reportCommonLog("not-sampled".getBytes(StandardCharsets.UTF_8), "other_log");
        Cls.reportCommonLog(new byte[10 * 1024 + 1], "game_log");
        await("common upload", () -> receivedText("/cls/log/collect", "game_log", "common-1"));
        ClsRoutes.Upload upload = null;
        // Keeps the last upload to the collect path, whose header is then compared with the
        // Depend's identity.
        for (ClsRoutes.Upload candidate : cls.uploads) {
            if (candidate.path.equals("/cls/log/collect")) {
                upload = candidate;
            }
        }
        assertEquals(1234L, (long) upload.request.header.aid);
        assertEquals("dev-1", upload.request.header.device_id);
        assertEquals("42", upload.request.header.build_version);
        for (String content : received("/cls/log/collect", "game_log")) {
            if (content.contains("common-1")) {
                assertEquals("info", new JSONObject(content).getString("level"));
            }
        }
        // other_log has no sample entry, so nothing of that type is uploaded.
        assertTrue(received("/cls/log/collect", "other_log").isEmpty());
        for (String content : received("/cls/log/collect", "game_log")) {
            // The 10241-byte payload must not appear: every delivered game_log stays under 10240
            // characters.
            assertTrue(content.length() < 10 * 1024);
        }
    }

    @Test
    public void realtimeLogOfTheAllowListIsUploadedToRealtimeCollect() throws Exception {
        start();
        Cls.reportRealtimeLog(new JSONObject().put("msg", "rt-1"), "rt_log");
        // game_log is not in the realtime allow list, so it must never reach realtime_collect.
        Cls.reportRealtimeLog(new JSONObject().put("msg", "rt-other"), "game_log");
        await("realtime upload", () -> receivedText("/cls/log/realtime_collect", "rt_log", "rt-1"));
        assertTrue(received("/cls/log/realtime_collect", "game_log").isEmpty());
        // An allowed realtime log does not also go through the common collect path.
        assertTrue(received("/cls/log/collect", "rt_log").isEmpty());
    }

    @Test
    public void failedUploadIsMovedToRetryAndSentAgain() throws Exception {
        start();
        // The stub refuses the next realtime upload once and counts this entry down to 0 when it
        // does.
        cls.failUploads.put("/cls/log/realtime_collect", 1);
        Cls.reportRealtimeLog(new JSONObject().put("msg", "rt-retry"), "rt_log");
        await("refused upload", () -> cls.failUploads.get("/cls/log/realtime_collect") == 0);
        await("retried upload", () -> receivedText("/cls/log/realtime_collect", "rt_log", "rt-retry"));
        // A refused realtime batch waits as a file under cls/realtime/retry until a resend
        // succeeds. The empty directory shows the file was removed after the retry.
        File retryDir = new File(Cls.getClsDepend().getContext().getFilesDir(), "cls/realtime/retry");
        await("retry file removed", () -> retryDir.list().length == 0);
    }

    @Test
    public void registeredTransportCarriesTheUploads() throws Exception {
        start();
        // With nothing registered, the SDK uses the URLConnection transport.
        assertTrue(HttpServiceManager.getHttpService() instanceof URLConnectionHttpService);
        // the default transport speaks HTTPS only: a plain URL gives no status, an empty body no call
        URLConnectionHttpService plain = new URLConnectionHttpService();
        assertEquals(0, plain.doGet(server.url() + "cls/settings/v1", null).getStatusCode());
        assertNull(plain.doPost("https://" + cls.httpsHost() + "/cls/log/collect", null, new byte[0]));

        List<String> urls = new ArrayList<>();
        // The wrapper records each posted URL and then forwards to the default transport, so
        // uploads still reach the stub.
        Cls.registerHttpService(new IHttpService() {
            public HttpResponse doPost(String url, Map<String, String> headers, byte[] body) {
                urls.add(url);
                return plain.doPost(url, headers, body);
            }

            public HttpResponse doGet(String url, Map<String, String> headers) {
                return plain.doGet(url, headers);
            }
        });
        try {
            Cls.reportRealtimeLog(new JSONObject().put("msg", "rt-transport"), "rt_log");
            await("upload through the transport", () -> receivedText("/cls/log/realtime_collect", "rt_log", "rt-transport"));
            // Upload URLs carry the aid as a query parameter right after the path.
            assertTrue(urls.get(0).startsWith("https://" + cls.httpsHost() + "/cls/log/realtime_collect?aid=1234"));
        } finally {
            // Runs even when an assertion fails, because the SDK and its transport are shared by
            // every test in the process.
            Cls.registerHttpService(null);
        }
    }

    @Test
    public void expiredFlushFileIsDeletedAndReportedAsClsDelete() throws Exception {
        start();
        // A file planted in the common flush directory under this name is expected to be found
        // expired and deleted once logging resumes.
        File flushDir = new File(Cls.getClsDepend().getContext().getFilesDir(), "cls/common/flush");
        flushDir.mkdirs();
        File expired = new File(flushDir, "1000_old.log");
        Files.write(expired.toPath(), new byte[]{8, 36});
        // This report is followed by a wait for the file to vanish and for a cls_report log that
        // carries the SDK version.
        Cls.reportCommonLog(new JSONObject().put("msg", "before-clean"), "game_log");
        await("expired file deleted", () -> !expired.exists());
        await("cls_report upload", () -> receivedText("/cls/log/collect", "cls_report", "\"cls_version\":\"1.0.5\""));
        // internal logs wait for the next sampled log
        Cls.reportCommonLog(new JSONObject().put("msg", "after-clean"), "game_log");
        // The deletion record is expected to carry reason 0.
        await("cls_delete upload", () -> receivedText("/cls/log/collect", "cls_delete", "\"reason\":0"));
    }

    @Test
    public void logLevelFiltersLowerLevels() {
        // With the level at ERROR, d must print nothing and e must still print. finally restores
        // DEBUG because the level is static and shared by every test.
        Logger.setLogLevel(Log.ERROR);
        try {
            Logger.d("ClsTest", "hidden");
            Logger.e("ClsTest", "shown");
        } finally {
            Logger.setLogLevel(Log.DEBUG);
        }
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ClsTest")) {
            messages.add(item.msg);
        }
        // Only the error message was captured under this tag.
        assertEquals(List.of("shown"), messages);
    }

    @Test
    public void loopTaskKeepsRunningAfterARunThrows() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        // Initial delay 0 and a period of 20 ms. The first run throws on purpose.
        ClsAsyncTask task = new ClsAsyncTask(0, 20, TimeUnit.MILLISECONDS) {
            @Override
            public void run() {
                if (runs.incrementAndGet() == 1) {
                    throw new IllegalStateException("first run fails");
                }
            }
        };
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.NETWORK).postTask(task);
        // Reaching three runs shows the exception in the first run did not cancel the schedule.
        await("later runs", () -> runs.get() >= 3);
        // Removed so the task stops running in the shared NETWORK manager after this test.
        ClsAsyncTaskManager.inst(ClsAsyncTaskType.NETWORK).removeTask(task);
    }
}
