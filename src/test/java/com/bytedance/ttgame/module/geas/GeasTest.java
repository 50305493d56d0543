/*
 * Drives the probing module end to end under Robolectric against a local stub server. Each test
 * shapes the stub's strategies and echo endpoint, boots the module through the SDK's init plus an
 * idle of the main looper, then polls the "udp" events that the stub's app-log collector received.
 * setUp resets both switch singletons and records the module as not yet initialized, so every test
 * boots it afresh; tearDown ends any manual round before it stops the server. The helpers filter
 * reports by strategy id and port, and they wait on wall-clock deadlines because reports arrive
 * outside the paused main looper.
 */
package com.bytedance.ttgame.module.geas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.geas.api.IGeasService;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.GeasRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import gsdk.impl.geas.DEFAULT.GeasSwitch;
import gsdk.impl.geas.DEFAULT.PerfFlags;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GeasTest {
    private StubServer server;
    private GeasRoutes geas;
    /**
     * Port of the stub's echo endpoint, used to tell reports of answered probes from those of the
     * silent socket under the same strategy.
     */
    private int echoPort;

    @Before
    public void setUp() throws Exception {
        // A fresh stub per test keeps recorded app-log events and strategy requests from leaking
        // between tests.
        server = StubServer.start();
        geas = GeasRoutes.of(server);
        echoPort = geas.echo.port();
        // Must be set before start() initializes the SDK, so the SDK's requests go to this test's
        // stub.
        System.setProperty("gsdk.server_url", server.url());
        // Empty JSON resets both singletons before each test, so a switch changed by one test does
        // not carry into the next.
        GeasSwitch.INSTANCE.update(new JSONObject());
        PerfFlags.INSTANCE.update(new JSONObject());
        // Each test's Application is a new process, in which the module has not booted yet.
        new BootTask(null) {
            @Override
            public void init() {
            }
        }.saveInitStaus("IGeasService", false);
    }

    @After
    public void tearDown() {
        IGeasService service = ModuleManager.INSTANCE.getPublicService(IGeasService.class);
        // The service can be absent, for example when a test failed before start(), so endManually
        // is called only when one was obtained.
        if (service != null) {
            // Closes a running manual round before the server it reports to is stopped.
            service.endManually();
        }
        server.stop();
    }

    private IGeasService start() {
        // Initializes the SDK with a fully set-up activity; the module boots only once boot()
        // advances the main looper.
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        return boot();
    }

    private IGeasService boot() {
        // The module boots on the main-activity trigger, after the configured delay (1000 ms).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Fetched after the idle, when the delayed boot has run.
        return RocketCn.getInstance().getComponent(IGeasService.class);
    }

    /** The "udp" events that the app log collector received for this strategy and server. */
    private List<JSONObject> reports(int strategyId, int port) throws Exception {
        // Scans the whole log on every call, so repeated calls also see events that arrived since
        // the last one.
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.appLog) {
            if (event.getString("event").equals("udp")) {
                JSONObject report = event.getJSONObject("params");
                if (report.getInt("strategy_id") == strategyId && report.getInt("port") == port) {
                    found.add(report);
                }
            }
        }
        return found;
    }

    private JSONObject awaitReport(int strategyId, int port, long timeoutMs) throws Exception {
        // Polls every 20 ms on the wall clock and fails with the strategy id once timeoutMs has
        // passed; for example, awaitReport(1, echoPort, 8000) gives up about 8 s after the call.
        long until = System.currentTimeMillis() + timeoutMs;
        while (reports(strategyId, port).isEmpty()) {
            assertTrue("no report of strategy " + strategyId, System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
        // Returns the first matching report, and later rounds of the same strategy and port are
        // ignored.
        return reports(strategyId, port).get(0);
    }

    private void awaitAsked(String scene, String address) throws Exception {
        long until = System.currentTimeMillis() + 5000;
        // Waits until the stub has seen a strategy request for both this scene and this address,
        // with a fixed 5 s limit.
        while (geas.requests.stream().noneMatch(q -> scene.equals(q.get("scene")) && address.equals(q.get("address")))) {
            assertTrue("no strategy request for " + scene, System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
    }

    @Test
    public void commonProbingFromStartReportsMeasuredRttAndSamples() throws Exception {
        // Every echo reply is held for 40 ms, so the measured minimum RTT cannot be below 40.
        geas.echo.delayMs = 40;
        // A bound loopback socket that never replies, added to the stub's server list so that one
        // probe target loses every packet.
        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            geas.servers.put(new JSONObject().put("ip", "127.0.0.1").put("port", silent.getLocalPort()));
            // These chip values must come back joined by a space as gpu_mode.
            ShadowBuild.setSystemOnChipManufacturer("Qualcomm");
            ShadowBuild.setSystemOnChipModel("SM8550");
            start();
            // Strategy 1 is expected to report with no manual call, only from the boot.
            JSONObject answered = awaitReport(1, echoPort, 8000);
            assertEquals(0.0, answered.getDouble("lost"), 0);
            long min = answered.getLong("min");
            long max = answered.getLong("max");
            double average = answered.getDouble("average");
            // Checks the ordering 40 <= min <= average <= max < 2000.
            assertTrue("min " + min, min >= 40 && min <= average && average <= max && max < 2000);
            // The score is expected to be 100 minus a tenth of the average RTT; for example, an
            // average of 45 ms gives 95.5.
            assertEquals(100 - average / 10, answered.getDouble("score"), 1e-9);
            assertTrue(answered.getJSONArray("cpu_usage").length() > 0);
            assertTrue(answered.getJSONArray("dBm").length() > 0);
            assertTrue(answered.getJSONArray("net_packets").length() > 0);
            assertEquals("Qualcomm SM8550", answered.getString("gpu_mode"));
            assertFalse(answered.getString("cpu_mode").isEmpty());

            // The silent target reports lost 1.0 and score 0, with max left at 0 because no reply
            // was timed.
            JSONObject unanswered = awaitReport(1, silent.getLocalPort(), 3000);
            assertEquals(1.0, unanswered.getDouble("lost"), 0);
            assertEquals(0.0, unanswered.getDouble("score"), 0);
            assertEquals(0, unanswered.getLong("max"));
        }
    }

    @Test
    public void bigPacketProbingSendsPaddedDatagrams() throws Exception {
        start();
        JSONObject report = awaitReport(2, echoPort, 8000);
        assertEquals(512, report.getInt("packet_size"));
        assertEquals(0.0, report.getDouble("lost"), 0);
        // Exactly three datagrams larger than 512 bytes reached the echo, so each probe is padded
        // past the reported packet_size.
        assertEquals(3, geas.echo.received.stream().filter(size -> size > 512).count());
    }

    @Test
    public void manualProbingRunsAfterBootInsideTheWindowWithTagAndExtraParams() throws Exception {
        // Called on a bare proxy before the SDK starts; the single "game" request counted below
        // shows that this early call sends nothing.
        new Proxy__GeasService().startManually("game.local:7000", "early");
        JSONObject game = geas.strategies.get("game");
        String end = game.getString("end_timestamp");
        // Moves the game strategy's end one second into the past, so a round asked for now falls
        // outside its window.
        game.put("end_timestamp", String.valueOf(System.currentTimeMillis() - 1000));
        IGeasService service = start();
        service.startManually("game.local:7000", "late");
        awaitAsked("game", "game.local:7000");
        // The 1.5 s wait after the request gives an out-of-window round time to report, so the
        // empty result below is meaningful.
        Thread.sleep(1500);
        assertEquals(1, geas.requests.stream().filter(query -> "game".equals(query.get("scene"))).count());
        assertTrue(reports(3, echoPort).isEmpty());

        // Restores the original window, so the next manual start probes.
        game.put("end_timestamp", end);
        // The extra params must arrive as a JSON string under extraParams, which is why the check
        // below parses it.
        service.setExtraParams(Map.of("room", "r-9"));
        service.startManually("game.local:7000", "battle-9");
        JSONObject report = awaitReport(3, echoPort, 5000);
        assertEquals("battle-9", report.getString("battle_id"));
        assertEquals("game.local:7000", report.getString("game_svr_ip"));
        assertTrue(report.getLong("eid") > 0);
        assertEquals("r-9", new JSONObject(report.getString("extraParams")).getString("room"));
    }

    @Test
    public void endManuallyClosesTheRunningRoundAndReportsIt() throws Exception {
        // A 60 s wait keeps the round open far beyond the test, so only endManually can close it.
        geas.strategies.get("game").put("wait_time", 60_000);
        IGeasService service = start();
        service.startManually("game.local:7000", "battle-3");
        awaitAsked("game", "game.local:7000");
        Thread.sleep(1000);
        // Still no report a second after the strategy request shows that the round is running
        // rather than finished.
        assertTrue(reports(3, echoPort).isEmpty());
        service.endManually();
        JSONObject report = awaitReport(3, echoPort, 5000);
        assertEquals("battle-3", report.getString("battle_id"));
        assertEquals(0.0, report.getDouble("lost"), 0);
    }

    @Test
    public void remoteSettingsFetchedBeforeBootTurnReportFieldsAndJobsOff() throws Exception {
        // The stub sends these settings at init: the cpu usage and gpu mode fields off and the
        // common job disabled.
        server.settings.put("gsdk_diagnosis_setting", new JSONObject()
                .put("report_cpu_usage", false).put("report_gpu_mode", false).put("common_job_enable", false));
        // With a 1 s interval, a running common job would report more than once during the 2 s
        // sleep below.
        geas.strategies.get("common").put("test_interval", 1000);
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        long until = System.currentTimeMillis() + 3000;
        // Waits until the fetched settings are in the cache, so they are in force before boot()
        // starts the module.
        while (cache.optJsonObject("gsdk_diagnosis_setting") == null) {
            assertTrue(System.currentTimeMillis() < until);
            Thread.sleep(20);
        }
        IGeasService service = boot();
        service.startManually("game.local:7000", "battle-5");
        JSONObject report = awaitReport(3, echoPort, 5000);
        assertFalse(report.has("cpu_usage"));
        assertFalse(report.has("gpu_mode"));
        assertTrue(report.has("dBm"));
        Thread.sleep(2000);
        // At most one strategy-1 report despite the 1 s interval shows that the common job is off.
        assertTrue(reports(1, echoPort).size() <= 1);
    }
}
