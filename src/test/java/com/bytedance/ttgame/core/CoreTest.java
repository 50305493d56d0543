/*
 * Robolectric tests of the SDK core: boot task triggers and their delay, server settings reaching
 * listeners, `GBridge` call dispatch, error code mapping and JSON map parsing. The boot tests add
 * a `BootTask` before the host activity and `RocketCn` start, and read `ran` to see when its
 * trigger fired. The bridge test registers a listener before `EchoModule`, so the event and the
 * async answer are both captured as JSON messages. The settings test starts its own `StubServer`
 * and stops it in `finally`.
 */
package com.bytedance.ttgame.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.engine.utils.JsonUtils;
import com.bytedance.ttgame.framework.gbridge.GBridgeContext;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.library.boot_manager.BootManager;
import com.bytedance.ttgame.library.boot_manager.BootTask;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import gsdk.impl.main.DEFAULT.ErrorFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Names of boot tasks in the order they ran; each test gets a fresh list.
     */
    private final List<String> ran = new ArrayList<>();

    private BootTask task(String name) {
        // Null is passed to the `BootTask` constructor as is; only `init` is overridden, to record
        // the name.
        return new BootTask(null) {
            @Override
            public void init() {
                ran.add(name);
            }
        };
    }

    @Test
    public void startRegistersServicesAndRunsBootTasks() {
        // Added before `RocketCn` init so that the SDK_INIT trigger finds the task while init
        // runs.
        BootManager.getInstance().addTask(BootManager.TRIGGER_SDK_INIT, task("init"));
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        assertEquals("10001", main.getSdkConfig().appId);
        // `ModuleManager` and `ServiceManager` must hand back the same instance.
        assertSame(main, ServiceManager.get().getService(IMainInternalService.class));
        assertEquals(List.of("init"), ran);
        // The default delay is 1000 ms, which the next test's looper steps depend on.
        assertEquals(1000, ModuleManager.INSTANCE.getService(ICacheService.class)
                .optJsonObject("gsdk_middleware").optInt("boot_manager_main_task_delay_time"));
    }

    @Test
    public void mainActivityFiresDeferredTriggerAfterSettingDelay() {
        BootManager.getInstance().addTask(BootManager.TRIGGER_MAIN_ACTIVITY, task("main"));
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        // 999 ms of looper time is one short of the 1000 ms delay, so nothing runs; the next
        // millisecond fires the task.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of("main"), ran);
    }

    @Test
    public void settingsFromTheServerReachTheirListeners() throws Exception {
        StubServer server = StubServer.start();
        // A key set only on the server, so a listener call shows a fetch took place.
        server.settings.put("remote_only", new JSONObject().put("delay", 5));
        System.setProperty("gsdk.server_url", server.url());
        try {
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
            CountDownLatch updated = new CountDownLatch(1);
            // Called at once when the fetch was quicker than this line, else on the update.
            cache.addRemoteUpdateListener("remote_only", updated::countDown);
            // Fails unless the update is seen within 5 s of real time.
            assertTrue(updated.await(5, TimeUnit.SECONDS));
            assertEquals(5, cache.optJsonObject("remote_only").optInt("delay"));
        } finally {
            // The server is stopped even when an assertion fails.
            server.stop();
        }
    }

    /**
     * Bridge module on tunnel "test": `sum` is synchronous and its value comes back in the call's
     * answer, while `echo` is asynchronous, sends an event and answers through its context.
     */
    public static class EchoModule implements BaseModule {
        @Override
        public String getBridgeTunnel() {
            return "test";
        }

        @GBridgeMethod(callName = "sum", sync = true)
        public long sum(@GBridgeParam("a") int a, @GBridgeParam("b") long b, @GBridgeParam("names") List<String> names) {
            // With a=2, b=40 and two names the result is 2+40+2=44.
            return a + b + names.size();
        }

        @GBridgeMethod(callName = "echo")
        public void echo(@GBridgeParam("data") JSONObject data, @GBridgeParam("flag") boolean flag,
                         @GBridgeParam GBridgeContext context) throws Exception {
            GBridgeManager.sendEvent("test", "echoed", data);
            // Sent as a listener message carrying the call's callbackId, after the "echoed" event.
            context.callBackResult(new JSONObject().put("flag", flag));
        }
    }

    @Test
    public void bridgeDispatchesCallsAndSendsAnswersToTheGame() throws Exception {
        List<String> messages = new ArrayList<>();
        // Registered before any call so that both the event and the async answer are captured in
        // order.
        GBridgeManager.setListener("test", messages::add);
        GBridgeManager.registerModule(new EchoModule());

        JSONObject sync = new JSONObject(GBridgeManager.call("test",
                "{\"callName\":\"sum\",\"params\":{\"a\":2,\"b\":40,\"names\":[\"x\",\"y\"]}}"));
        assertEquals(44, sync.getInt("result"));

        JSONObject async = new JSONObject(GBridgeManager.call("test",
                "{\"callName\":\"echo\",\"callbackId\":\"7\",\"params\":{\"data\":{\"k\":1},\"flag\":true}}"));
        // An async call answers code 0 at once with no result; the real answer arrives as the
        // second message.
        assertEquals(0, async.getInt("code"));
        assertFalse(async.has("result"));
        List<JSONObject> received = new ArrayList<>();
        for (String message : messages) {
            received.add(new JSONObject(message));
        }
        assertEquals("echoed", received.get(0).getString("event"));
        assertEquals(1, received.get(0).getJSONObject("data").getInt("k"));
        assertEquals("7", received.get(1).getString("callbackId"));
        assertTrue(received.get(1).getJSONObject("data").getBoolean("flag"));

        JSONObject unknown = new JSONObject(GBridgeManager.call("test", "{\"callName\":\"nope\"}"));
        // An unknown callName and input that is not JSON both give code -1.
        assertEquals(-1, unknown.getInt("code"));
        assertEquals(-1, new JSONObject(GBridgeManager.call("test", "not json")).getInt("code"));
    }

    @Test
    public void errorFactoryMapsChannelCodes() {
        // Extra code 100 maps to -400006 with message "failed" and keeps 100 as the extra code; -1
        // and 42 map to -403001 and -409999.
        GSDKError error = ErrorFactory.createError(100, null, "info");
        assertEquals(-400006, error.getCode());
        assertEquals("failed", error.getMessage());
        assertEquals(100, error.getExtraErrorCode());
        assertEquals(-403001, ErrorFactory.createError(-1, "m", "").getCode());
        assertEquals(-409999, ErrorFactory.createError(42, "m", "").getCode());
    }

    @Test
    public void jsonUtilsKeepsObjectsOfArraysAndNestedMaps() {
        // Null values are dropped and lists keep only their object elements, so [{"c":2},3] has
        // size 1; broken JSON yields an empty map.
        HashMap<String, Object> map = JsonUtils.parseJsonMap(
                "{\"a\":1,\"s\":\"x\",\"n\":{\"b\":true},\"l\":[{\"c\":2},3],\"z\":null}");
        assertEquals(1, map.get("a"));
        assertEquals(true, ((HashMap<?, ?>) map.get("n")).get("b"));
        assertEquals(1, ((List<?>) map.get("l")).size());
        assertFalse(map.containsKey("z"));
        assertTrue(JsonUtils.parseJsonMap("{broken").isEmpty());
        assertNull(map.get("missing"));
    }
}
