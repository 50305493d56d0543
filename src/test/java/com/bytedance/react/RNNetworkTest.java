/*
 * Starts a new stub server for each test, points the SDK at it through a system property, and
 * initializes the SDK with a built activity. The tests then check that RN HTTP calls reach that
 * server with the right parameters, over both OkHttp and retrofit. The answer helper turns the
 * callback-style NetworkResponse into a blocking wait with a ten-second limit and returns either
 * the body or the failure.
 */
package com.bytedance.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.core.BRNPreloadViewManager;
import com.bytedance.ttgame.engine.api.NetworkApi;
import com.bytedance.ttgame.engine.network.NetworkCallback;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.bytedance.ttgame.module.rn.network.ReactMelveRenRequest;
import com.bytedance.ttgame.module.rn.network.ReactOKhttpRequest;
import com.bytedance.ttgame.module.rn.utils.RNCoreSettings;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** RN pages' HTTP calls, through the start's settings, to the stub server. */
@RunWith(RobolectricTestRunner.class)
public class RNNetworkTest {
    /**
     * A new server for each test, stopped in stop().
     */
    StubServer server;

    /** The shape of the bundle report's answer, parsed with Gson. */
    public static class Report {
        int code;
        String message;
        Data data;

        public static class Data {
            Map<String, String> bundles;
            String access_key;
        }
    }

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // Put before init; serverSettingsTurnOnRnStrategies later waits for both to take effect.
        server.settings.put("gsdk_rn_core", new JSONObject().put("enable_at_least_memory_strategy", true))
                .put("gsdk_rn_config", new JSONObject().put("rn_preload_view", true));
        // Set before init, so it is already in place when the SDK starts.
        System.setProperty("gsdk.server_url", server.url());
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
    }

    @After
    public void stop() {
        server.stop();
    }

    static <T> Object answer(NetworkResponse<T> call) throws Exception {
        // Both callbacks complete the same future, so callers tell the outcomes apart by type: a
        // Throwable result came from onFailure. get throws TimeoutException after 10 s if neither
        // callback runs.
        CompletableFuture<Object> result = new CompletableFuture<>();
        call.enqueue(new NetworkCallback<T>() {
            public void onResponse(NetworkResponse<T> response, T body, int code) { result.complete(body); }
            public void onFailure(NetworkResponse<T> response, Throwable t) { result.complete(t); }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void plainCallsCarryCommonParamsAsQueryOrForm() throws Exception {
        // server.url() already ends with a slash, since the path is appended without one.
        String url = server.url() + "rn/store";
        // A POST through the default API sends the body as a form, so the number 30 arrives as the
        // string "30".
        NetworkResponse post = NetworkApi.requestNetworkWithParams(true, false, url, null, Map.of("coins", 30), String.class);
        assertTrue(post instanceof ReactOKhttpRequest);
        // The reply's "data" holds the fields as the server stored them, common parameters
        // included.
        JSONObject stored = new JSONObject((String) answer(post)).getJSONObject("data");
        assertEquals("30", stored.getString("coins"));
        assertEquals("10001", stored.getString("aid"));
        assertEquals("$123", stored.getString("access_token"));

        // The GET carries page and aid in its query, and "data" still holds coins from the POST
        // above, so the server keeps state between calls.
        JSONObject got = new JSONObject((String) answer(NetworkApi.requestNetworkWithParams(false, false, url, Map.of("page", 2), null, String.class)));
        assertEquals("2", got.getJSONObject("query").getString("page"));
        assertEquals("10001", got.getJSONObject("query").getString("aid"));
        assertEquals("30", got.getJSONObject("data").getString("coins"));

        // useTTNet true takes the retrofit path; this non-middle POST sends the body and the
        // common parameters as a form.
        JSONObject viaRetrofit = new JSONObject((String) answer(BRNManager.newInstance().requestNetwork(true, false, url, null, null,
                Map.of("coins", 40), String.class, null, null, null, false, true))).getJSONObject("data");
        assertEquals("40", viaRetrofit.getString("coins"));
        assertEquals("10001", viaRetrofit.getString("aid"));
        // The retrofit GET carries aid in its query, where the common parameters are added.
        assertEquals("10001", new JSONObject((String) answer(BRNManager.newInstance().requestNetwork(false, false, url, null, null,
                null, String.class, null, null, null, false, true))).getJSONObject("query").getString("aid"));

        JSONObject middle = new JSONObject((String) answer(NetworkApi.requestNetworkWithOptions(true, false, url, Map.of("v", 1), null,
                Map.of("items", List.of("sword")), String.class, null, Map.of("X-Game", "1"), "key9", false)));
        assertEquals("key9", middle.getJSONObject("query").getString("access_key"));
        assertEquals("sword", middle.getJSONObject("data").getJSONArray("items").getString(0));

        // a body cut off after the headers reaches the caller as a failure
        try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // A one-shot server on a free loopback port reads the request headers up to the blank
            // line, then promises 100 bytes, sends fewer and closes.
            new Thread(() -> {
                try (Socket client = cut.accept()) {
                    BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    while (!request.readLine().isEmpty()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"coins\"".getBytes());
                } catch (IOException ignored) {
                }
            }).start();
            String cutUrl = "http://127.0.0.1:" + cut.getLocalPort() + "/rn/store";
            // Reading the short body fails, and that failure reaches onFailure as an IOException.
            assertTrue(answer(NetworkApi.requestNetworkWithParams(false, false, cutUrl, null, null, String.class)) instanceof IOException);
        }
    }

    @Test
    public void bundleReportGoesThroughRetrofitAndIsKept() throws Exception {
        // The first report stores shop 1.2; the second adds home 3, and the answer lists both, so
        // reports for one app build on each other.
        NetworkResponse first = NetworkApi.reportAllBundles(Map.of("bundles", List.of(Map.of("name", "shop", "version", "1.2"))), "10001", "gsdk_rn", Report.class);
        // The wrapper type shows that the bundle report goes through retrofit.
        assertTrue(first instanceof ReactMelveRenRequest);
        // Waited on so the first report is stored before the second is sent.
        answer(first);
        Report report = (Report) answer(NetworkApi.reportAllBundles(Map.of("bundles", List.of(Map.of("name", "home", "version", "3"))), "10001", "gsdk_rn", Report.class));
        assertEquals(0, report.code);
        assertEquals(Map.of("shop", "1.2", "home", "3"), report.data.bundles);
        // The last string argument comes back as access_key.
        assertEquals("gsdk_rn", report.data.access_key);
        // An app id containing a slash gives a failure, delivered as a Throwable instead of a
        // Report.
        assertTrue(answer(NetworkApi.reportAllBundles(Map.of(), "no/app", "gsdk_rn", Report.class)) instanceof Throwable);
    }

    @Test
    public void serverSettingsTurnOnRnStrategies() throws Exception {
        // Polls for up to 500 × 20 ms = 10 s, since the settings take effect some time after init.
        for (int i = 0; i < 500 && !RNCoreSettings.INSTANCE.isAtLeastMemoryStrategyEnable(); i++) {
            Thread.sleep(20);
        }
        assertTrue(RNCoreSettings.INSTANCE.isAtLeastMemoryStrategyEnable());
        assertTrue(BRNPreloadViewManager.getInstance().needPreload());
        // The view preloaded under "lobby" is then fetched back under the same name.
        RNConfig.perload("lobby");
        assertEquals("lobby", BRNPreloadViewManager.getInstance().getPreloadedView("lobby").getJSModuleName());
    }
}
