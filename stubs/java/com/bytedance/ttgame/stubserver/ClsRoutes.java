// Stand-in for the log SDK's (cls) servers and the SDK monitor's report server, which can't be
// had here: routes on the stub server that keep what they are sent. Settings answer clsConfig
// (collection on by default; a test may put another); collect and realtime_collect undo the
// upload's gzip, Wire Request, encryptor stand-in and gzip, and keep each log; the monitor keeps
// its events. The log SDK calls https://<host> only, so httpsHost() opens a TLS front on loopback.
package com.bytedance.ttgame.stubserver;

import com.bytedance.frameworks.baselib.cls.proto.EncryptData;
import com.bytedance.frameworks.baselib.cls.proto.Request;
import com.bytedance.frameworks.encryptor.EncryptorUtil;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public final class ClsRoutes {
    /** One received upload: its path, the Wire header and its logs, decoded. */
    public static final class Upload {
        public final String path;
        public final Request request;
        public final List<EncryptData> logs = new CopyOnWriteArrayList<>();

        Upload(String path, Request request) {
            this.path = path;
            this.request = request;
        }
    }

    private static final Map<StubServer, ClsRoutes> ROUTES = new WeakHashMap<>();
    private static final String PASSWORD = "stubserver";
    private static SSLContext serverTls;

    /**
     * The "config_data" that /cls/settings/v1 answers. By default collection is on: the network
     * engine's diagnosis reports and user logs are kept and uploaded each second, its user logs
     * also at once (realtime).
     */
    public final JSONObject clsConfig = new JSONObject();
    public final List<Map<String, String>> settingsQueries = new CopyOnWriteArrayList<>();
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();
    /** How many coming uploads to a path to refuse with a 500, by path. */
    public final Map<String, Integer> failUploads = new ConcurrentHashMap<>();
    /** The SDK monitor's reports, as sent. */
    public final List<JSONObject> monitorReports = new CopyOnWriteArrayList<>();
    private final StubServer server;
    private String httpsHost;

    private ClsRoutes(StubServer server) throws IOException {
        this.server = server;
        try {
            clsConfig.put("enable", 1)
                    .put("sample", new JSONObject().put("net_diagnosis", new JSONObject().put("enable", 1))
                            .put("net_user_log", new JSONObject().put("enable", 1)))
                    .put("report", new JSONObject().put("interval", 1))
                    .put("realtime_report", new JSONObject().put("allow_list", new JSONArray().put("net_user_log"))
                            .put("report_interval_ms", 500));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    static void install(StubServer s) throws IOException {
        ClsRoutes routes = new ClsRoutes(s);
        synchronized (ROUTES) {
            ROUTES.put(s, routes);
        }
        s.route("/cls/settings/v1", request -> {
            routes.settingsQueries.add(request.query);
            return new JSONObject().put("msg", "ok").put("data", new JSONObject()
                    .put("version", String.valueOf(routes.settingsQueries.size()))
                    .put("config_data", new JSONObject(routes.clsConfig.toString())));
        });
        s.route("/cls/log/collect", routes::collect);
        s.route("/cls/log/realtime_collect", routes::collect);
        s.route("/sdk_monitor/collect", request -> {
            routes.monitorReports.add(new JSONObject(request.text()));
            return new JSONObject().put("message", "success");
        });
    }

    public static ClsRoutes of(StubServer s) {
        synchronized (ROUTES) {
            return ROUTES.get(s);
        }
    }

    private JSONObject collect(StubServer.Request request) throws Exception {
        Integer refuse = failUploads.get(request.path);
        if (refuse != null && refuse > 0) {
            failUploads.put(request.path, refuse - 1);
            throw new IllegalStateException("upload refused");
        }
        Upload upload = new Upload(request.path, Request.ADAPTER.decode(gunzip(request.body)));
        for (okio.ByteString item : upload.request.data) {
            upload.logs.add(EncryptData.ADAPTER.decode(gunzip(EncryptorUtil.decrypt(item.toByteArray()))));
        }
        uploads.add(upload);
        return new JSONObject().put("message", "success").put("logs", upload.logs.size());
    }

    private static byte[] gunzip(byte[] data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /**
     * "127.0.0.1:port" of a TLS front that hands each request on to this stub server; HTTPS
     * clients of this JVM are set to trust its certificate (made once by keytool).
     */
    public synchronized String httpsHost() throws Exception {
        if (httpsHost == null) {
            HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls()));
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/", exchange -> {
                URL target = new URL(server.url() + exchange.getRequestURI().toString().substring(1));
                HttpURLConnection connection = (HttpURLConnection) target.openConnection();
                connection.setRequestMethod(exchange.getRequestMethod());
                byte[] body = exchange.getRequestBody().readAllBytes();
                if (body.length > 0) {
                    connection.setDoOutput(true);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                byte[] out = in == null ? new byte[0] : in.readAllBytes();
                exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
                try (OutputStream o = exchange.getResponseBody()) {
                    o.write(out);
                }
            });
            https.start();
            httpsHost = "127.0.0.1:" + https.getAddress().getPort();
        }
        return httpsHost;
    }

    private static synchronized SSLContext tls() throws Exception {
        if (serverTls != null) {
            return serverTls;
        }
        // The JDK's TLS sets up its named groups once per JVM, and fails to while Robolectric's
        // Conscrypt provider is first in line: set them up with the JDK's providers alone.
        Provider conscrypt = Security.getProvider("Conscrypt");
        int position = Arrays.asList(Security.getProviders()).indexOf(conscrypt) + 1;
        if (conscrypt != null) {
            Security.removeProvider(conscrypt.getName());
        }
        try {
            SSLContext jdk = SSLContext.getInstance("TLS", "SunJSSE");
            jdk.init(null, null, null);
            jdk.createSSLEngine();
        } finally {
            if (conscrypt != null) {
                Security.insertProviderAt(conscrypt, position);
            }
        }
        File store = new File(System.getProperty("java.io.tmpdir"), "gsdk-stub-" + ProcessHandle.current().pid() + ".p12");
        if (!store.exists()) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1",
                    "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", store.getPath(),
                    "-storepass", PASSWORD, "-keypass", PASSWORD)
                    .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            if (keytool.waitFor() != 0) {
                throw new IllegalStateException("keytool failed");
            }
            store.deleteOnExit();
        }
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keyManagers.init(keys, PASSWORD.toCharArray());
        serverTls = SSLContext.getInstance("TLS", "SunJSSE");
        serverTls.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("stub", keys.getCertificate("stub"));
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(trusted);
        SSLContext client = SSLContext.getInstance("TLS", "SunJSSE");
        client.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(client.getSocketFactory());
        return serverTls;
    }
}
