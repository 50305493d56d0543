// Stand-in for the native network engine (libssgamesdkcronet.so), which can't be had: GN holds
// the engine's JNI entry points that GEN_JNI calls (hashed names kept), plus the entry points that
// the stand-in library stubs/native/ssgamesdkcronet.c forwards the old-style natives of the MNA and
// MPA services to. The bodies do the engine's part plainly in Java and answer through the same Java
// callbacks the native code calls (context init, app info, log SDK init and logs, monitor events,
// diagnosis reports, MNA/MPA results).
package GJ;

import android.net.ConnectivityManager;
import android.util.Log;

import com.melveren.gsdk.net.impl.GameSdkAppInfoProvider;
import com.melveren.gsdk.net.impl.GameSdkUrlRequestBridge;
import com.melveren.gsdk.org.chromium.net.AndroidCellularSignalStrength;
import com.melveren.gsdk.org.chromium.net.NetworkChangeNotifier;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import org.chromium.gsdk.engine.GameSdkClsMonitorAdapter;
import org.json.JSONArray;
import org.json.JSONObject;

public class GN {
    private static final String TAG = "GameSdkEngine";
    static final String LOG_TYPE_DIAGNOSIS = "net_diagnosis";
    static final String LOG_TYPE_USER_LOG = "net_user_log";
    // request types and detect flags (MelveRenDiagnosisService's values)
    private static final int NET_DETECT_HTTP_GET = 1, NET_DETECT_ICMP_PING = 1 << 1, NET_DETECT_TCP_CONNECT = 1 << 8;
    private static final int ACTION_FORCE_CELLULAR = 1, ACTION_FORCE_WIFI = 2;
    // engine error codes of a report's req_error
    private static final int ERR_TIMEOUT = -5, ERR_NO_NETWORK = -6, ERR_DNS = -1001, ERR_CONNECT = -1002,
            ERR_HTTP = -1003, ERR_HTTP_STATUS = -1004, ERR_NO_WIFI = -2101, ERR_NO_CELLULAR = -2102;

    private static final AtomicLong sHandles = new AtomicLong(1);
    private static final Map<Long, Object> sObjects = new ConcurrentHashMap<>();
    private static final Map<String, CompletableFuture<Object[]>> sFetches = new ConcurrentHashMap<>();
    private static final ExecutorService sWork = Executors.newCachedThreadPool(GN::daemon);
    private static final java.util.concurrent.ScheduledExecutorService sTasks =
            Executors.newSingleThreadScheduledExecutor(GN::daemon);
    private static volatile boolean sInitialized;

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "GameSdkEngine");
        thread.setDaemon(true);
        return thread;
    }
    private static volatile int sMinLogLevel;

    private static final class Config {
        boolean verbose;
        String storagePath;
        int threadPriority;
        String defaultDomainJson;
    }

    private static final class Engine {
        Config config;
        Object context;
        final ExecutorService network = Executors.newSingleThreadExecutor(r -> {
            Thread thread = daemon(r);
            thread.setName("ChromiumNet");
            return thread;
        });
        volatile boolean clsStarted;
    }

    private static final class Request {
        Object caller;
        Engine engine;
        int type, detect, action, timeoutMs;
        String[] targets;
        String requester;
        String userExtraInfo;
        final List<String> commands = new ArrayList<>();
        volatile boolean destroyed;
    }

    private static final class Mna {
        Engine engine;
        volatile List<String> targets;
    }

    private static final class Mpa {
        Engine engine;
        volatile boolean initialized, started, wise;
        final List<String> addresses = new ArrayList<>();
    }

    private static long put(Object object) {
        long handle = sHandles.getAndIncrement();
        sObjects.put(handle, object);
        return handle;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, Class<T> type) {
        Object object = sObjects.get(handle);
        return type.isInstance(object) ? (T) object : null;
    }

    /** Calls a Java method of the SDK, as native code calls private members through JNI. */
    private static Object callJava(Object target, String name, Object... args) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                    try {
                        m.setAccessible(true);
                        return m.invoke(target, args);
                    } catch (Exception e) {
                        Log.e(TAG, "call " + name + " failed", e);
                        return null;
                    }
                }
            }
        }
        throw new IllegalStateException("no method " + name + " on " + target.getClass());
    }

    // ---- GameSdkContext ----

    public static long MQC5YI1R(boolean logEnable, String rootStoragePath, int threadPriority) {
        Config config = new Config();
        config.verbose = logEnable;
        config.storagePath = rootStoragePath;
        config.threadPriority = threadPriority;
        return put(config);
    }

    public static long M0vydn3L(long configHandle) {
        Config config = get(configHandle, Config.class);
        if (config == null) {
            return 0;
        }
        Engine engine = new Engine();
        engine.config = config;
        return put(engine);
    }

    public static void M3D3GPdH(long configHandle, String json) {
        Config config = get(configHandle, Config.class);
        if (config != null) {
            config.defaultDomainJson = json;
        }
    }

    public static int MMNMnD4P(int level) {
        int previous = sMinLogLevel;
        sMinLogLevel = level;
        return previous;
    }

    public static void MDzrKKNH(long adapter, Object caller) {
        Engine engine = get(adapter, Engine.class);
        if (engine != null) {
            sObjects.remove(adapter);
            engine.network.shutdown();
            sendMonitorEvent(engine, "gamesdk_context_destroy", new JSONObject());
        }
    }

    /** Starts the context on its network thread: app info, the log SDK, then "init completed". */
    public static void MwDCFGES(long adapter, Object caller) {
        Engine engine = get(adapter, Engine.class);
        if (engine == null) {
            return;
        }
        engine.context = caller;
        long begin = System.currentTimeMillis();
        engine.network.execute(() -> {
            callJava(caller, "initNetworkThread");
            GameSdkAppInfoProvider.AppInfo info = (GameSdkAppInfoProvider.AppInfo) callJava(caller, "onGetAppInfo");
            if (info != null) {
                String[] cls = {info.getAppId(), info.getAppName(), info.getChannel(), info.getVersionName(),
                        info.getUpdateVersionCode(), info.getDeviceId(), info.getSdkVersion(), info.getSdkAppID()};
                try {
                    engine.clsStarted = GameSdkClsMonitorAdapter.initClsSdk(cls, info.getClsReportHosts(),
                            info.getClsSettingHosts());
                } catch (RuntimeException e) {
                    Log.e(TAG, "log SDK init failed", e);
                }
            }
            JSONObject event = new JSONObject();
            try {
                event.put("duration_ms", System.currentTimeMillis() - begin).put("cls", engine.clsStarted)
                        .put("app_id", info == null ? "" : info.getAppId());
            } catch (Exception ignored) {
            }
            sendMonitorEvent(engine, "gamesdk_context_init", event);
            callJava(caller, "onContextInitCompleted");
        });
    }

    public static void Mn22A8C3(long adapter, Object caller, String log) {
        Engine engine = get(adapter, Engine.class);
        if (engine == null) {
            Log.e(TAG, "user log after shutdown dropped");
            return;
        }
        sendLog(engine, log, LOG_TYPE_USER_LOG, true);
    }

    private static void sendLog(Engine engine, String content, String type, boolean realTime) {
        if (engine.clsStarted) {
            GameSdkClsMonitorAdapter.sendClsLog(content.getBytes(StandardCharsets.UTF_8), type, realTime);
        }
    }

    private static void sendMonitorEvent(Engine engine, String name, JSONObject json) {
        if (engine.context != null) {
            callJava(engine.context, "onSendAppMonitorEvent", name, json.toString());
        }
    }

    // ---- GameSdkLibraryLoader ----

    public static void MaOxCSdb() {
        sInitialized = true;
    }

    // ---- GameSdkNetExpRequest ----

    public static long MQEZkfcW(Object caller, long contextAdapter, int type, String[] targets, String requester,
                                int detect, int action, int timeoutMs) {
        Engine engine = get(contextAdapter, Engine.class);
        if (engine == null || !sInitialized) {
            return 0;
        }
        Request request = new Request();
        request.caller = caller;
        request.engine = engine;
        request.type = type;
        request.targets = targets;
        request.requester = requester;
        request.detect = detect;
        request.action = action;
        request.timeoutMs = timeoutMs > 0 ? timeoutMs : 10000;
        return put(request);
    }

    public static void M86BNUmV(long handle, Object caller) {
        Request request = get(handle, Request.class);
        if (request == null) {
            return;
        }
        sWork.execute(() -> {
            String report = diagnose(request);
            if (!request.destroyed) {
                sendLog(request.engine, report, LOG_TYPE_DIAGNOSIS, false);
                callJava(request.caller, "onRequestComplete", report);
            }
        });
    }

    public static void MMfGYFl9(long handle, Object caller) {
        Request request = get(handle, Request.class);
        if (request != null) {
            request.destroyed = true;
            sObjects.remove(handle);
        }
    }

    public static void MLDVOapF(long handle, Object caller, String command, String extra) {
        Request request = get(handle, Request.class);
        if (request == null) {
            return;
        }
        synchronized (request.commands) {
            if ("user_extra_info".equals(command)) {
                request.userExtraInfo = extra;
            } else {
                request.commands.add(command + "=" + extra);
            }
        }
    }

    /** Runs the detections the flags ask for on each target; the first failure is req_error. */
    private static String diagnose(Request request) {
        long deadline = System.currentTimeMillis() + request.timeoutMs;
        int error = 0;
        JSONObject report = new JSONObject();
        JSONArray results = new JSONArray();
        try {
            int connection = NetworkChangeNotifier.getConnectionType();
            if (connection == NetworkChangeNotifier.CONNECTION_NONE) {
                error = ERR_NO_NETWORK;
            } else if (request.action == ACTION_FORCE_WIFI && connection != ConnectivityManager.TYPE_WIFI) {
                error = ERR_NO_WIFI;
            } else if (request.action == ACTION_FORCE_CELLULAR && connection != ConnectivityManager.TYPE_MOBILE) {
                error = ERR_NO_CELLULAR;
            }
            for (String target : request.targets) {
                if (error != 0) {
                    break;
                }
                JSONObject result = new JSONObject().put("target", target);
                results.put(result);
                URI uri = URI.create(target.contains("://") ? target : "//" + target);
                String host = uri.getHost() != null ? uri.getHost() : target;
                long start = System.currentTimeMillis();
                InetAddress[] addresses;
                try {
                    addresses = InetAddress.getAllByName(host);
                } catch (Exception e) {
                    error = ERR_DNS;
                    result.put("error", e.toString());
                    break;
                }
                JSONArray ips = new JSONArray();
                for (InetAddress address : addresses) {
                    ips.put(address.getHostAddress());
                }
                result.put("ips", ips).put("dns_ms", System.currentTimeMillis() - start);
                int remaining = (int) Math.max(1, deadline - System.currentTimeMillis());
                if ((request.detect & NET_DETECT_ICMP_PING) != 0) {
                    result.put("ping_reachable", addresses[0].isReachable(Math.min(remaining, 1000)));
                }
                if ((request.detect & NET_DETECT_TCP_CONNECT) != 0 && uri.getPort() > 0) {
                    start = System.currentTimeMillis();
                    try (Socket socket = new Socket()) {
                        socket.connect(new InetSocketAddress(addresses[0], uri.getPort()), remaining);
                        result.put("tcp_connect_ms", System.currentTimeMillis() - start);
                    } catch (Exception e) {
                        error = ERR_CONNECT;
                        result.put("error", e.toString());
                        break;
                    }
                }
                if ((request.detect & NET_DETECT_HTTP_GET) != 0 && target.contains("://")) {
                    Object[] answer = fetch(target, remaining);
                    if (answer == null) {
                        error = ERR_TIMEOUT;
                        break;
                    }
                    int code = (Integer) answer[0];
                    result.put("http_code", code);
                    if (code < 0) {
                        error = ERR_HTTP;
                        result.put("error", answer[2]);
                    } else if (code >= 400) {
                        error = ERR_HTTP_STATUS;
                    }
                }
                if (System.currentTimeMillis() > deadline) {
                    error = ERR_TIMEOUT;
                }
            }
            report.put("req_error", error).put("req_type", request.type).put("dispatch_feature", request.requester)
                    .put("net_detect_type", request.detect).put("connection_type", connection)
                    .put("results", results);
            synchronized (request.commands) {
                report.put("user_extra_info", request.userExtraInfo).put("extra_commands", new JSONArray(request.commands));
            }
        } catch (Exception e) {
            Log.e(TAG, "diagnosis failed", e);
        }
        return report.toString();
    }

    /** An HTTP GET through the app's Java side (GameSdkUrlRequestBridge): {code, body, error}. */
    private static Object[] fetch(String url, int timeoutMs) throws Exception {
        String id = "req-" + sHandles.getAndIncrement();
        CompletableFuture<Object[]> answer = new CompletableFuture<>();
        sFetches.put(id, answer);
        try {
            GameSdkUrlRequestBridge.bridgeSendRequest(id, "GET", url, new HashMap<String, String>(), "");
            return answer.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (java.util.concurrent.TimeoutException e) {
            return null;
        } finally {
            sFetches.remove(id);
        }
    }

    // ---- GameSdkUrlRequestBridge ----

    public static void M5Abgwd0(String requestId, int status, String body, String headers, String exception) {
        CompletableFuture<Object[]> answer = sFetches.get(requestId);
        if (answer != null) {
            answer.complete(new Object[]{status, body, exception});
        }
    }

    // ---- ApplicationStatus, PowerMonitor, tasks, network notifications: nothing in the engine
    // stand-in depends on them; they are taken and logged. ----

    public static void MBXnYQ87(int state) {
        Log.d(TAG, "application state " + state);
    }

    public static void MVjPY0na() {
        Log.d(TAG, "battery charging changed");
    }

    public static void MWxI9u5U() {
        Log.d(TAG, "suspend");
    }

    public static void MFhejmnK() {
        Log.d(TAG, "resume");
    }

    public static void MT_71ZX6() {
        Log.d(TAG, "instant suspend");
    }

    public static void MEBVb2Jr() {
        Log.d(TAG, "instant resume");
    }

    public static void Mds9s_8v(int priority, boolean flag1, boolean flag2, byte extensionId, byte[] extensionData,
                                Object task, long delay) {
        sTasks.schedule((Runnable) task, delay, TimeUnit.MILLISECONDS);
    }

    public static long MFnsGL9N(int type, int priority, boolean flag1, boolean flag2, byte extensionId,
                                byte[] extensionData) {
        return put(Executors.newSingleThreadScheduledExecutor(GN::daemon));
    }

    public static void Mdynhi05(long handle) {
        Object runner = sObjects.remove(handle);
        if (runner instanceof ExecutorService) {
            ((ExecutorService) runner).shutdown();
        }
    }

    public static void MLN49VCa(long handle, Object task, long delay) {
        java.util.concurrent.ScheduledExecutorService runner =
                get(handle, java.util.concurrent.ScheduledExecutorService.class);
        if (runner != null) {
            runner.schedule((Runnable) task, delay, TimeUnit.MILLISECONDS);
        }
    }

    public static boolean MmRnwhVD(long handle) {
        return false;
    }

    public static void MFOhoPQA(boolean enabled) {
        Log.d(TAG, "cellular always up " + enabled);
    }

    public static void Mr_UA17Y(long ptr, Object caller, int connectionType, long netId) {
        Log.d(TAG, "connection type " + connectionType);
    }

    public static void M8dhAc$A(long ptr, Object caller, int subtype) {
        Log.d(TAG, "max bandwidth subtype " + subtype);
    }

    public static void M_6bGapn(long ptr, Object caller, long netId, int connectionType, boolean flag) {
        Log.d(TAG, "network connect " + netId);
    }

    public static void M86WTiFo(long ptr, Object caller, long netId) {
        Log.d(TAG, "network soon to disconnect " + netId);
    }

    public static void MIs14Q8d(long ptr, Object caller, long netId, boolean flag) {
        Log.d(TAG, "network disconnect " + netId);
    }

    public static void M6YbgXvI(long ptr, Object caller, long[] activeNetIds) {
        Log.d(TAG, "active networks " + activeNetIds.length);
    }

    public static void M6AhC9fN(long ptr, Object caller, String host, int port, String pacUrl, String[] exclusions) {
        Log.d(TAG, "proxy " + host + ":" + port);
    }

    public static void MPF3Q4KN(long ptr, Object caller) {
        Log.d(TAG, "proxy settings changed");
    }

    // ---- MNA (GameSdkMnaServiceImpl's natives, through ssgamesdkcronet.c) ----

    public static long mnaCreate(Object service, long contextAdapter) {
        Engine engine = get(contextAdapter, Engine.class);
        if (engine == null) {
            return 0;
        }
        Mna mna = new Mna();
        mna.engine = engine;
        return put(mna);
    }

    /** Acceleration needs the running engine and a cellular radio. */
    public static boolean mnaIsEnabled(Object service, long handle) {
        Mna mna = get(handle, Mna.class);
        return mna != null && sObjects.containsValue(mna.engine) && AndroidCellularSignalStrength.hasCellular();
    }

    public static void mnaStart(Object service, long handle, int strategy, String host, String[] ips, long hashKey,
                                int duration, String env, Object callback) {
        Mna mna = get(handle, Mna.class);
        mna.engine.network.execute(() -> {
            if (!mnaIsEnabled(service, handle)) {
                callJava(service, "onFinished", false, "Mna Not available.", callback);
            } else if (mna.targets != null) {
                callJava(service, "onFinished", false, "Mna already started for " + mna.targets + ".", callback);
            } else {
                List<String> resolved = new ArrayList<>();
                for (String ip : ips) {
                    try {
                        resolved.add(InetAddress.getByName(ip).getHostAddress());
                    } catch (Exception e) {
                        callJava(service, "onFinished", false, "Unresolvable target " + ip + ".", callback);
                        return;
                    }
                }
                mna.targets = resolved;
                callJava(service, "onFinished", true, "Mna started for " + resolved
                        + ", strategy " + strategy + ", level " + env + ".", callback);
            }
        });
    }

    public static void mnaStop(Object service, long handle, Object callback) {
        Mna mna = get(handle, Mna.class);
        mna.engine.network.execute(() -> {
            if (mna.targets == null) {
                callJava(service, "onFinished", false, "Mna not started.", callback);
            } else {
                List<String> stopped = mna.targets;
                mna.targets = null;
                callJava(service, "onFinished", true, "Mna stopped for " + stopped + ".", callback);
            }
        });
    }

    // ---- MPA (GameSdkMpaServiceImpl's natives, through ssgamesdkcronet.c) ----

    public static long mpaCreate(Object service, long contextAdapter) {
        Engine engine = get(contextAdapter, Engine.class);
        if (engine == null) {
            return 0;
        }
        Mpa mpa = new Mpa();
        mpa.engine = engine;
        return put(mpa);
    }

    public static void mpaInit(Object service, long handle) {
        Mpa mpa = get(handle, Mpa.class);
        if (mpa == null) {
            callJava(service, "onInitFinish", false, "Mpa Not available.");
            return;
        }
        mpa.initialized = true;
        callJava(service, "onInitFinish", true, "Mpa initialized.");
    }

    /** Each address is host:port; is_auto adds to the addresses held, else replaces them. */
    public static void mpaSetAccAddress(Object service, long handle, String[] addresses, String labels, boolean isAuto) {
        Mpa mpa = get(handle, Mpa.class);
        if (mpa == null || !mpa.initialized) {
            callJava(service, "onSetAccAddressFinish", false, "Mpa not initialized.", labels);
            return;
        }
        for (String address : addresses) {
            int colon = address.lastIndexOf(':');
            int port = -1;
            try {
                port = colon > 0 ? Integer.parseInt(address.substring(colon + 1)) : -1;
            } catch (NumberFormatException ignored) {
            }
            if (port < 1 || port > 65535) {
                callJava(service, "onSetAccAddressFinish", false, "Invalid address " + address + ".", labels);
                return;
            }
        }
        synchronized (mpa.addresses) {
            if (!isAuto) {
                mpa.addresses.clear();
            }
            for (String address : addresses) {
                mpa.addresses.add(address);
            }
            callJava(service, "onSetAccAddressFinish", true, mpa.addresses.size() + " addresses.", labels);
        }
    }

    public static void mpaStart(Object service, long handle, String config) {
        Mpa mpa = get(handle, Mpa.class);
        synchronized (mpa.addresses) {
            mpa.started = mpa.initialized && !mpa.addresses.isEmpty();
        }
        if (config != null && !config.isEmpty()) {
            sendLog(mpa.engine, config, LOG_TYPE_USER_LOG, false);
        }
    }

    public static void mpaStop(Object service, long handle, String strategy) {
        Mpa mpa = get(handle, Mpa.class);
        boolean wasStarted = mpa.started;
        mpa.started = false;
        if (strategy != null && !strategy.isEmpty()) {
            sendLog(mpa.engine, strategy, LOG_TYPE_USER_LOG, false);
        }
        callJava(service, "onStopped", wasStarted, wasStarted ? "Mpa stopped." : "Mpa not started.");
    }

    public static void mpaCommand(Object service, long handle, String key, String value) {
        Mpa mpa = get(handle, Mpa.class);
        if ("wise_multipath".equals(key)) {
            mpa.wise = Boolean.parseBoolean(value);
        } else if ("user_log".equals(key)) {
            sendLog(mpa.engine, value, LOG_TYPE_USER_LOG, true);
        }
    }
}
