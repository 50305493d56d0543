/*
 * Exercises the network engine through the bridge tunnel the way the game calls it. call() sends a
 * callName with params as a JSON string and parses the synchronous answer, while asynchronous
 * results come back as "event" messages that the listener registered in start() collects and
 * awaitEvent() takes one at a time. The stub server and the started flag are static, so all test
 * instances share one stub and one engine, which startEngine() creates for the first test that
 * needs it.
 */
package com.bytedance.ttgame.module.gna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bytedance.apm.b;
import com.bytedance.frameworks.baselib.cls.Cls;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.ClsRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.melveren.gsdk.net.impl.GameSdkContext;
import com.unity3d.player.UnityPlayerActivity;

import org.chromium.gsdk.engine.GameSdkClient;
import org.chromium.gsdk.engine.GameSdkClsMonitorAdapter;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The network engine and its services from the start, through the game's bridge. The engine starts
 * once per process (GameSdkClient holds it): the tests run in name order, "a" before it starts,
 * "z" shuts it down.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GnaTest {
    /**
     * Static so one stub serves the whole class, matching the single engine whose log hosts point
     * at it.
     */
    private static StubServer server;
    /**
     * Copy-on-write so awaitEvent can remove an entry while iterating and the listener can keep
     * adding meanwhile.
     */
    private final List<JSONObject> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        // Started lazily once; later tests reuse the same stub and URL.
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("gsdk.server_url", server.url());
        // Registered again for each test so events land in this instance's list; only messages of
        // type "event" are kept, and an unparsable message throws.
        GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, message -> {
            try {
                JSONObject json = new JSONObject(message);
                if ("event".equals(json.optString("type"))) {
                    events.add(json);
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        // The SDK is initialized for every test, while the engine itself starts only through
        // startEngine().
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void stop() {
    }

    private static JSONObject call(String callName, JSONObject params) throws Exception {
        // The request is a JSON string holding callName and params; an answer that is not JSON
        // makes the parse throw and fails the test.
        return new JSONObject(GBridgeManager.call(RocketCn.BRIDGE_TUNNEL,
                new JSONObject().put("callName", callName).put("params", params).toString()));
    }

    private static JSONObject data(Object... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        // Arguments alternate key and value; for example, data("aid", 10001, "type", 1) gives
        // {"data":{"aid":10001,"type":1}}, and an odd number of arguments throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            data.put((String) keyValues[i], keyValues[i + 1]);
        }
        return new JSONObject().put("data", data);
    }

    /** The data of the next event of that name (after those already taken). */
    private JSONObject awaitEvent(String name) throws Exception {
        // Polls for up to 15 s; removing the matched event means two awaits for the same name take
        // two separate events, oldest first.
        long until = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < until) {
            for (JSONObject event : events) {
                if (event.getString("event").equals(name)) {
                    events.remove(event);
                    return event.getJSONObject("data");
                }
            }
            Thread.sleep(20);
        }
        // fail throws an AssertionError, so the null return is never reached.
        fail("no event " + name);
        return null;
    }

    private void assertNoEvent(String name) throws Exception {
        // Waits a fixed 500 ms, then checks that no event of that name is in the list; events
        // already taken by awaitEvent do not count.
        Thread.sleep(500);
        for (JSONObject event : events) {
            assertFalse(event.toString(), event.getString("event").equals(name));
        }
    }

    private static void startEngine() throws Exception {
        // The flag is static, so the engine is started by whichever test first needs it and never
        // again in this process.
        if (GameSdkContextHolder.started) {
            return;
        }
        // The stub's HTTPS host serves as both the report host and the settings host for the log
        // SDK.
        String clsHost = ClsRoutes.of(server).httpsHost();
        // The hosts are passed as JSON array strings, and defaultTncConfig as a string holding an
        // empty data object.
        call("gnaClientInit", data("enableVerbose", true, "defaultTncConfig", "{\"data\":{}}",
                "clsReportHosts", new JSONArray().put(clsHost).toString(),
                "clsSettingHosts", new JSONArray().put(clsHost).toString()));
        GameSdkContextHolder.started = true;
    }

    /**
     * A nested holder keeps the static flag apart from the per-instance state that each test gets.
     */
    private static final class GameSdkContextHolder {
        static boolean started;
    }

    @Test
    public void aBeforeTheEngineMnaAndMpaAreNotAvailable() throws Exception {
        // Before gnaClientInit, mnaIsEnable is false and both starts still answer, through their
        // events.
        assertFalse(call("mnaIsEnable", new JSONObject()).getBoolean("result"));
        call("mnaStart", data("aid", 10001, "credential", "c", "targets", "[\"127.0.0.1\"]",
                "duration", 60, "type", 1, "level", "high"));
        assertEquals("Mna Not available.", awaitEvent("mnaStartEvent").getString("extraMsg"));
        call("mpaInit", new JSONObject());
        JSONObject init = awaitEvent("mpaInitEvent");
        assertFalse(init.getBoolean("isSuccess"));
        assertEquals("Mpa Not available.", init.getString("extraMsg"));
    }

    @Test
    public void bGnaClientInitStartsTheEngineWithAppInfoAndTheLogSdk() throws Exception {
        // Cleared first, so the entry read below comes from this engine start.
        b.EVENTS.clear();
        startEngine();
        long until = System.currentTimeMillis() + 15000;
        // Stops waiting silently after 15 s; if the list is still empty, get(0) then throws
        // IndexOutOfBoundsException.
        while (b.EVENTS.isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        // the engine's monitor event reached the APM with its name and JSON (the adapter's order)
        JSONObject event = b.EVENTS.get(0);
        assertEquals("gamesdk_context_init", event.getString("service"));
        // app info from the SDK config (the boot task), log SDK started with the call's hosts
        assertEquals("10001", event.getJSONObject("data").getString("app_id"));
        assertTrue(event.getJSONObject("data").getBoolean("cls"));
        assertNotNull(Cls.getClsDepend());
        GameSdkContext context = GameSdkClient.getGameSdkContext();
        // A non-zero adapter value is what the test takes as the engine running.
        assertTrue(context.getGameSdkContextAdapter() != 0);
        // one engine per process
        call("gnaClientInit", data("enableVerbose", false));
        // Compared by identity, so the second init must leave the very same context in place.
        assertTrue(context == GameSdkClient.getGameSdkContext());
    }

    @Test
    public void clsConfigsShorterThanEightAreRefused() {
        String[] hosts = {"127.0.0.1:1"};
        // Six and seven entries are refused, and so is an eight-entry config whose last slot holds
        // the placeholder value.
        assertFalse(GameSdkClsMonitorAdapter.initClsSdk(new String[]{"1", "a", "c", "1.0", "1", "d"}, hosts, hosts));
        assertFalse(GameSdkClsMonitorAdapter.initClsSdk(new String[]{"1", "a", "c", "1.0", "1", "d", "1.0"}, hosts, hosts));
        assertFalse(GameSdkClsMonitorAdapter.initClsSdk(
                new String[]{"1", "a", "c", "1.0", "1", "d", "1.0", "YOUR_SDK_APP_ID"}, hosts, hosts));
    }

    @Test
    public void diagnosisOfOneTargetFetchesItAndMapsTheReportsError() throws Exception {
        startEngine();
        // netDetectType is a bit mask, so 1 | 8 (that is, 9) asks for both kinds in one request.
        assertTrue(call("createSingleTargetRequest", data("reqType", 3, "target", server.url() + "gsdk/settings",
                "netDetectType", 1 | 8, "timeout", 5000)).getBoolean("result"));
        // User info and the extra command must be set before start to appear in the report, the
        // command as "tag=boss".
        call("setUserExtraInfo", new JSONObject().put("userExtraInfo", "level 3"));
        call("doExtraCommand", new JSONObject().put("command", "tag").put("extraMessage", "boss"));
        call("start", new JSONObject());
        JSONObject done = awaitEvent("diagnosisComplete");
        assertEquals(0, done.getInt("code"));
        // The report travels as a JSON string inside the event's data, so it is parsed a second
        // time.
        JSONObject report = new JSONObject(done.getString("report"));
        assertEquals(200, report.getJSONArray("results").getJSONObject(0).getInt("http_code"));
        assertEquals("level 3", report.getString("user_extra_info"));
        assertEquals("tag=boss", report.getJSONArray("extra_commands").getString(0));

        call("createSingleTargetRequest", data("reqType", 3, "target", server.url() + "no/such/page",
                "netDetectType", 1, "timeout", 5000));
        call("start", new JSONObject());
        done = awaitEvent("diagnosisComplete");
        // A 404 from the stub still yields a report, with this code and message and http_code 404.
        assertEquals(-460012, done.getInt("code"));
        assertEquals("The target answered with an HTTP error.", done.getString("message"));
        assertEquals(404, new JSONObject(done.getString("report")).getJSONArray("results").getJSONObject(0)
                .getInt("http_code"));

        // an empty label fails the lookup before any DNS query leaves the machine
        call("createMultiTargetRequest", data("reqType", 1, "target", "[\"no..such.host\",\"127.0.0.1\"]",
                "netDetectType", 8, "timeout", 5000));
        call("start", new JSONObject());
        assertEquals(-460009, awaitEvent("diagnosisComplete").getInt("code"));
    }

    @Test
    public void invalidRequestsAreAnsweredOnStartWithTheirError() throws Exception {
        startEngine();
        // Each row holds the call name, reqType, target, netDetectType and the code that start
        // must answer with.
        Object[][] cases = {
                {"createSingleTargetRequest", 1, "127.0.0.1", 1, -460021},
                {"createSingleTargetRequest", 2, "127.0.0.1", 8, -460022},
                {"createSingleTargetRequest", 9, "127.0.0.1", 1, -469999},
                {"createMultiTargetRequest", 3, "[\"127.0.0.1\"]", 1, -460021},
                {"createMultiTargetRequest", 5, "[\"127.0.0.1\"]", 1 << 4, -460022},
                {"createRequestWithParams", 0, "[\"a.invalid\",\"b.invalid\"]", 1, -469999},
        };
        for (Object[] c : cases) {
            call((String) c[0], data("reqType", c[1], "target", c[2], "netDetectType", c[3], "timeout", 1000));
            // An invalid request is answered only when start is called, not when it is created.
            call("start", new JSONObject());
            JSONObject done = awaitEvent("diagnosisComplete");
            // The unboxing cast lets assertEquals compare ints, with the call name and reqType as
            // the failure message.
            assertEquals(c[0] + " " + c[1], (int) (Integer) c[4], done.getInt("code"));
            // Failed validations give an empty string as the report, not JSON.
            assertEquals("", done.getString("report"));
        }
    }

    @Test
    public void forcedWifiOnACellularConnectionFailsAndCancelStopsTheReport() throws Exception {
        startEngine();
        // multiNetAction 2 on this connection gives the failure code, yet the report still carries
        // the dispatch feature.
        call("createRequestWithParams", data("reqType", 3, "target", "[\"127.0.0.1\"]", "netDetectType", 8,
                "timeout", 1000, "multiNetAction", 2, "dispatchFeature", "lobby"));
        call("start", new JSONObject());
        JSONObject done = awaitEvent("diagnosisComplete");
        assertEquals(-460016, done.getInt("code"));
        assertEquals("lobby", new JSONObject(done.getString("report")).getString("dispatch_feature"));

        call("createSingleTargetRequest", data("reqType", 0, "target", "127.0.0.1", "netDetectType", 8, "timeout", 1000));
        // cancel between create and start drops the request, so the later start yields no
        // diagnosisComplete within the 500 ms wait.
        call("cancel", new JSONObject());
        call("start", new JSONObject());
        assertNoEvent("diagnosisComplete");
    }

    @Test
    public void monitoringDiagnosesItsTargetDuringTheGameUntilItEnds() throws Exception {
        startEngine();
        // The monitor's target, dispatch feature and extra info are what the in-game diagnosis
        // reports.
        call("monitorBeginWithParams", new JSONObject().put("target", server.url() + "gsdk/settings")
                .put("dispatchFeature", "battle").put("extraInfo", "room 7"));
        call("doDiagnosisDuringGaming", new JSONObject().put("extraMessage", "lag"));
        JSONObject done = awaitEvent("diagnosisComplete");
        assertEquals(0, done.getInt("code"));
        JSONObject report = new JSONObject(done.getString("report"));
        assertEquals("battle", report.getString("dispatch_feature"));
        // The monitor's extraInfo and the diagnosis message are joined by a space: "room 7" and
        // "lag" give "room 7 lag".
        assertEquals("room 7 lag", report.getString("user_extra_info"));
        assertEquals(4, report.getInt("req_type"));

        call("monitorEndWithLog", new JSONObject().put("extraInfo", "match over"));
        call("doDiagnosisDuringGaming", new JSONObject().put("extraMessage", "after"));
        // Once monitoring has ended, an in-game diagnosis produces no event.
        assertNoEvent("diagnosisComplete");
        // These two calls are not checked beyond answering with JSON, which call() requires.
        call("monitorBegin", new JSONObject().put("target", "127.0.0.1").put("extraInfo", "x"));
        call("monitorEnd", new JSONObject());
    }

    @Test
    public void mnaStartsOnceStopsOnceAndChecksItsParams() throws Exception {
        startEngine();
        // True now that the engine runs, unlike in the test that runs before it starts.
        assertTrue(call("mnaIsEnable", new JSONObject()).getBoolean("result"));
        JSONObject start = data("aid", 10001, "credential", "c", "targets", "[\"127.0.0.1\"]",
                "duration", 60, "type", 1, "level", "high");
        call("mnaStart", start);
        JSONObject started = awaitEvent("mnaStartEvent");
        // extraMsg is the assertion message, so a failed start shows its reason.
        assertTrue(started.getString("extraMsg"), started.getBoolean("isSuccess"));
        call("mnaStart", start);
        // A second start while running is refused.
        assertFalse(awaitEvent("mnaStartEvent").getBoolean("isSuccess"));
        call("mnaStop", new JSONObject());
        assertTrue(awaitEvent("mnaStopEvent").getBoolean("isSuccess"));
        call("mnaStop", new JSONObject());
        // A second stop reports that nothing is running.
        assertEquals("Mna not started.", awaitEvent("mnaStopEvent").getString("extraMsg"));

        // Checked after the stop, so the refusal can only come from type 0 and not from an already
        // running start.
        start.getJSONObject("data").put("type", 0);
        call("mnaStart", start);
        assertEquals("Params Error.", awaitEvent("mnaStartEvent").getString("extraMsg"));
    }

    @Test
    public void mpaTakesValidAddressesAndStopsWhatItStarted() throws Exception {
        startEngine();
        call("mpaInit", new JSONObject());
        assertTrue(awaitEvent("mpaInitEvent").getBoolean("isSuccess"));
        call("mpaEnableWiseMultiPath", new JSONObject().put("enable", true));
        call("mpaSetAccAddress", new JSONObject().put("addressList", "[\"127.0.0.1:8000\"]").put("context", "c1")
                .put("append", false));
        JSONObject set = awaitEvent("mpaSetAccAddressEvent");
        assertTrue(set.getBoolean("isSuccess"));
        assertEquals("c1", set.getString("context"));
        call("mpaSetAccAddress", new JSONObject().put("addressList", "[\"127.0.0.2\"]").put("context", "c2")
                .put("append", true));
        // The second list, with an address lacking a port and append set, is refused.
        assertFalse(awaitEvent("mpaSetAccAddressEvent").getBoolean("isSuccess"));
        call("mpaBegin", new JSONObject().put("beginLog", "begin"));
        call("mpaEnd", new JSONObject().put("endLog", "end"));
        // Ending after mpaBegin reports the stop, and a second end fails because nothing runs.
        assertEquals("Mpa stopped.", awaitEvent("mpaStopEvent").getString("extraMsg"));
        call("mpaEnd", new JSONObject().put("endLog", "again"));
        assertFalse(awaitEvent("mpaStopEvent").getBoolean("isSuccess"));
        // No event is awaited; the bridge only has to answer with JSON.
        call("mpaReportUserLog", new JSONObject().put("userLog", "mpa log"));
    }

    @Test
    public void zShutdownEndsTheEngine() throws Exception {
        startEngine();
        // One log before the shutdown and one after; both calls must still answer with JSON
        // through the bridge.
        call("reportUserLog", new JSONObject().put("userLog", "before shutdown"));
        GameSdkContext context = GameSdkClient.getGameSdkContext();
        context.shutdown();
        try {
            // After shutdown the context refuses access with an IllegalStateException carrying
            // "Engine is shut down.".
            context.getGameSdkContextAdapter();
            fail("the engine still runs");
        } catch (IllegalStateException expected) {
            assertEquals("Engine is shut down.", expected.getMessage());
        }
        call("reportUserLog", new JSONObject().put("userLog", "after shutdown"));
    }
}
