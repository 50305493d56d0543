// Stand-in for the game SDK's servers (settings and each module's HTTP endpoints), which can't be
// had here: one HTTP server on loopback, on a free port, that keeps what it is sent and answers
// from that. Each module adds its routes with route(); tests and the example start it.
package com.bytedance.ttgame.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One endpoint: answers a request with a JSON body. */
    public interface Route {
        JSONObject handle(Request request) throws Exception;
    }

    /** What a client sent: method, path, query parameters and body. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final byte[] body;

        Request(String method, String path, Map<String, String> query, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** The settings that GET /gsdk/settings answers, by key; a test or the example puts them. */
    public final JSONObject settings = new JSONObject();
    /** The app log's events as the collector received them: {"event", "params"}. */
    public final List<JSONObject> appLog = new CopyOnWriteArrayList<>();
    /** The profile card's open platform users, online and BOE. */
    public final OpenProfileRoutes openProfile;
    private final HttpServer server;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        route("/gsdk/settings", request -> new JSONObject().put("code", 0).put("data", settings));
        route("/applog/collect", request -> {
            appLog.add(new JSONObject(request.text()));
            return new JSONObject().put("code", 0);
        });
        MediaUploadRoutes.install(this);
        ThanosRoutes.install(this);
        RatingRoutes.install(this);
        ChannelRoutes.install(this);
        ClsRoutes.install(this);
        openProfile = OpenProfileRoutes.install(this);
        LocationRoutes.install(this);
        GeasRoutes.install(this);
        RNRoutes.install(this);
        GameRoomRoutes.install(this);
        RNBundleRoutes.install(this);
    }

    public static StubServer start() throws IOException {
        StubServer stub = new StubServer();
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        GeasRoutes.stop(this);
    }

    public void route(String path, Route route) {
        server.createContext(path, exchange -> answer(exchange, route));
    }

    private static void answer(HttpExchange exchange, Route route) throws IOException {
        byte[] out;
        int status = 200;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    query(exchange.getRequestURI().getRawQuery()), read(exchange.getRequestBody()));
            out = route.handle(request).toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        return buffer.toByteArray();
    }
}
