// Stand-in for the SDK server's UDP-probe strategy endpoint, which can't be had here: answers
// GET gsdk/udp/strategy?scene=&address= with the strategy that it keeps for the scene and its list
// of speed servers, which starts as one UDP echo on loopback that it runs; keeps each request.
package com.bytedance.ttgame.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class GeasRoutes {
    private static final Map<StubServer, GeasRoutes> ROUTES = new ConcurrentHashMap<>();

    /** The strategy of each scene ("common", "big_packet", "game"), as a test or the example sets it. */
    public final Map<String, JSONObject> strategies = new ConcurrentHashMap<>();
    /** The speed servers that every scene probes. */
    public final JSONArray servers = new JSONArray();
    /** Each strategy request's query (scene, address). */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();
    public final UdpEcho echo;

    private GeasRoutes() throws IOException {
        echo = new UdpEcho();
        try {
            servers.put(new JSONObject().put("ip", "127.0.0.1").put("port", echo.port()).put("region_id", "loopback"));
            long now = System.currentTimeMillis();
            strategies.put("common", strategy(1, "common", now, 5, 100, 60_000, 1000).put("cmd", "ping"));
            strategies.put("big_packet", strategy(2, "big_packet", now, 3, 100, 60_000, 1000)
                    .put("cmd", "big").put("send_packet_size", 512));
            strategies.put("game", strategy(3, "game", now, 5, 100, 3000, 500).put("cmd", "battle"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** A strategy valid from now for a day, sampling the device each second. */
    public static JSONObject strategy(int id, String name, long now, int sendCount, int sendInterval,
                                      long testInterval, long waitTime) throws JSONException {
        return new JSONObject().put("id", id).put("name", name)
                .put("begin_timestamp", String.valueOf(now - 60_000))
                .put("end_timestamp", String.valueOf(now + 86_400_000))
                .put("send_count", sendCount).put("send_interval", sendInterval)
                .put("test_interval", testInterval).put("wait_time", waitTime)
                .put("system_info_interval", 1000).put("fps_interval", 1000);
    }

    static void stop(StubServer server) {
        GeasRoutes routes = ROUTES.remove(server);
        if (routes != null) {
            routes.echo.close();
        }
    }

    public static GeasRoutes of(StubServer server) {
        return ROUTES.get(server);
    }

    static void install(StubServer server) throws IOException {
        GeasRoutes routes = new GeasRoutes();
        ROUTES.put(server, routes);
        server.route("/gsdk/udp/strategy", request -> {
            routes.requests.add(request.query);
            JSONObject strategy = routes.strategies.get(request.query.getOrDefault("scene", ""));
            if (strategy == null) {
                return new JSONObject().put("code", 1).put("message", "no strategy for this scene");
            }
            return new JSONObject().put("code", 0).put("message", "success").put("data",
                    new JSONObject().put("speed_svr_list", routes.servers).put("strategy", strategy));
        });
    }
}
