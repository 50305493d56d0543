/*
 * Holds one process-wide instance that the SDK fills through init and the setters, and that RN
 * code reads back for the application, executors, logger and react callback. Settings are read
 * again on each call from the core service's raw config, so a missing service or a missing "rn"
 * section gives the defaults rather than an error. The three role fields are set one after another
 * by setGameRole, not as one unit, and read one by one. Network calls merge headers and query,
 * choose retrofit or OkHttp by useTTNet, and return a wrapper around a call that has not been
 * executed yet.
 */
package com.bytedance.react.framework.core;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.exception.NativeModuleCallException;
import com.bytedance.react.framework.monitor.RNPerformanceMonitorUtils;
import com.bytedance.retrofit2.Call;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.main.internal.IGameSdkConfigService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.module.rn.BRNEnginePlatformDiff;
import com.bytedance.ttgame.module.rn.network.ReactMelveRenRequest;
import com.bytedance.ttgame.module.rn.network.ReactOKhttpRequest;
import com.bytedance.ttgame.module.rn.network.ReactOKhttpRequestClient;
import com.bytedance.ttgame.module.rn.utils.GPMUtils;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * The RN framework's one shared state: the application, the hooks the SDK registers (thread
 * pools, log output, default package), its settings (the config's "rn" section: "debug",
 * "gumiho_version", "gumiho_host"), event logs, and HTTP for RN calls.
 */
public class BRNManager {
    private static final String TAG = "BRNManager";
    /**
     * Created when the class loads, so newInstance never returns null and every caller shares the
     * same fields.
     */
    private static final BRNManager INSTANCE = new BRNManager();

    /**
     * Null until init runs; getApplication, getAppContext and getApplicatonContext all return this
     * same field.
     */
    private Application mApplication;
    private ExecutorServiceInterface mExecutorServiceInterface;
    /**
     * When null, log falls back to android.util.Log.
     */
    private LoggerHelper mLoggerHelper;
    private BRNReactManager.BRNReactCallBack mReactCallBack;
    /**
     * Volatile with empty defaults, so the getters return "" before setGameRole, and a value set
     * on one thread is seen on others.
     */
    private volatile String mServerId = "";
    private volatile String mRoleId = "";
    private volatile String mRoleName = "";

    /** Thread pools that the SDK lends to the RN framework. */
    public interface ExecutorServiceInterface {
        java.util.concurrent.ExecutorService getDefaultExecutor();

        java.util.concurrent.ExecutorService getBackGroundExecutor();

        java.util.concurrent.ExecutorService getMainExecutor();

        java.util.concurrent.ExecutorService getIdleExecutor();

        java.util.concurrent.ExecutorService getSerialExecutor();

        java.util.concurrent.ScheduledExecutorService getScheduledExecutor();
    }

    /** Where the framework's log lines go. */
    public interface LoggerHelper {
        void e(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);
    }

    /** HTTP for RN calls through the SDK's retrofit client. */
    interface RNHttpApi {
        @GET
        Call<String> get(@Url String url, @QueryMap Map<String, String> query, @HeaderMap Map<String, String> headers);

        /**
         * The body is already an OkHttp RequestBody, so retrofit sends it as given.
         */
        @POST
        Call<String> post(@Url String url, @QueryMap Map<String, String> query, @HeaderMap Map<String, String> headers, @Body RequestBody body);
    }

    /**
     * Private, so INSTANCE is the only instance.
     */
    private BRNManager() {
    }

    /** Despite its name, always the one shared instance. */
    public static BRNManager newInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // Stored without a check, so init(null) clears the application again.
        mApplication = application;
    }

    public Application getApplication() {
        return mApplication;
    }

    public Context getAppContext() {
        // Returns the Application object itself as the Context, not its getApplicationContext().
        return mApplication;
    }

    public Context getApplicatonContext() {
        return mApplication;
    }

    public void setExecutorServiceInterface(ExecutorServiceInterface executorServiceInterface) {
        mExecutorServiceInterface = executorServiceInterface;
    }

    public ExecutorServiceInterface getExecutorServiceInterface() {
        return mExecutorServiceInterface;
    }

    public void setLoggerHelper(LoggerHelper loggerHelper) {
        mLoggerHelper = loggerHelper;
    }

    public LoggerHelper getLoggerHelper() {
        return mLoggerHelper;
    }

    public void setReactCallBack(BRNReactManager.BRNReactCallBack reactCallBack) {
        mReactCallBack = reactCallBack;
    }

    public BRNReactManager.BRNReactCallBack getReactCallBack() {
        return mReactCallBack;
    }

    private static ICoreInternalService core() {
        // Looked up on each call, so a service registered after this class loads is still found;
        // callers here treat a null result as no service.
        return ModuleManager.INSTANCE.getService(ICoreInternalService.class);
    }

    private static JSONObject rnConfig() {
        ICoreInternalService core = core();
        // Only a null service is guarded; optJSONObject gives null both when "rn" is absent and
        // when it holds something other than an object.
        JSONObject rn = core == null ? null : core.getSdkConfig().rawConfig.optJSONObject("rn");
        // An empty object lets the opt getters below return their defaults, e.g. isDebug() gives
        // false when the config has no "rn" section.
        return rn == null ? new JSONObject() : rn;
    }

    public boolean isDebug() {
        return rnConfig().optBoolean("debug", false);
    }

    public String getGumihoVersion() {
        return rnConfig().optString("gumiho_version", "");
    }

    /** The RN server; the SDK's server when the config names none. Ends with "/". */
    public String getGumihoHost() {
        // The default applies only when the key is absent; a present but empty "gumiho_host" comes
        // back as "".
        return rnConfig().optString("gumiho_host", ChannelConstants.GSDK_SERVER_URL);
    }

    public String getAppID() {
        ICoreInternalService core = core();
        // "" rather than null when the core service is absent, so getCommonParams can put it
        // without a check.
        return core == null ? "" : core.getSdkConfig().appId;
    }

    public String getServerDeviceId() {
        ICoreInternalService core = core();
        return core == null ? "" : core.getDeviceId();
    }

    public String getSDKVersion() {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return config == null ? "" : config.getSdkVersion();
    }

    /** The game's role that RN pages are opened for; the game sets it on entering a server. */
    public void setGameRole(String serverId, String roleId, String roleName) {
        // No null checks: a null argument makes the matching getter return null instead of "".
        mServerId = serverId;
        mRoleId = roleId;
        mRoleName = roleName;
    }

    public String getServerID() {
        return mServerId;
    }

    public String getHostRoleID() {
        return mRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    /** The SDK user's open id. */
    public String getHostOpenID() {
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        return config == null ? "" : config.getUniqueId();
    }

    /** The parameters every RN HTTP call carries: app id, device id, SDK version, access token. */
    public Map<String, String> getCommonParams() {
        // A new map on each call, so callers may change it freely.
        Map<String, String> params = new HashMap<>();
        params.put("aid", getAppID());
        params.put("device_id", getServerDeviceId());
        params.put("sdk_version", getSDKVersion());
        // Only the token gets a null check; aid, device_id and sdk_version carry whatever their
        // getters return.
        IGameSdkConfigService config = ModuleManager.INSTANCE.getService(IGameSdkConfigService.class);
        String token = config == null ? null : config.getAccessToken();
        // The access_token key is always present, "" when there is no config service or no token.
        params.put("access_token", token == null ? "" : token);
        return params;
    }

    public void sendLog(String event, JSONObject params) {
        ICoreInternalService core = core();
        // With no core service the event is dropped without a sign.
        if (core != null) {
            core.sendLog(event, params);
        }
    }

    /**
     * Logs the exception, sends it as the event "rn_react_exception" with the extra values and
     * reports it to the crash service.
     */
    public void postReactException(Exception e, Map<String, ?> extra) {
        log(TAG, "react exception " + Log.getStackTraceString(e));
        JSONObject params = new JSONObject();
        try {
            // Values are stored with String.valueOf, so a null value becomes "null" and a nested
            // map its toString().
            params.put("exception", String.valueOf(e));
            if (extra != null) {
                for (Map.Entry<String, ?> entry : extra.entrySet()) {
                    // Entries are put after "exception", so an extra key named "exception"
                    // replaces the exception text.
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        } catch (JSONException ignored) {
        }
        sendLog("rn_react_exception", params);
        // extra is copied into a new HashMap before it is handed on.
        BRNEnginePlatformDiff.postReactException(e, extra == null ? null : new HashMap<>(extra));
    }

    /** Reports the page of the launch options as failed to load, with the exception's code. */
    public void handleError(Exception e, Bundle launchOptions) {
        // Only a NativeModuleCallException supplies a code; any other exception reports -1.
        int code = e instanceof NativeModuleCallException ? ((NativeModuleCallException) e).getCode() : -1;
        // A null bundle becomes an empty one, so each lookup falls back to its default, e.g. scene
        // type "0".
        Bundle options = launchOptions == null ? new Bundle() : launchOptions;
        // The message text names the cause when there is one, otherwise the exception itself.
        RNPerformanceMonitorUtils.reportRNViewInitFailed(options.getString(RNConfig.RN_SCENE_TYPE, "0"),
                options.getString(RNConfig.MODULE_VERSION, ""), options.getString(RNConfig.BUNDLE_NAME, ""),
                options.getString(RNConfig.RN_URL, ""), options.getString(RNConfig.WINDOW_ID, ""), code,
                String.valueOf(e.getCause() != null ? e.getCause() : e));
    }

    /**
     * These four scene methods pass straight to GPMUtils with no checks of their own.
     */
    public void logSceneStart() {
        GPMUtils.logSceneStart();
    }

    public void logSceneEvent(String event, String msg) {
        GPMUtils.logSceneEvent(event, msg);
    }

    public void logMemoryUsage() {
        GPMUtils.logMemoryUsage();
    }

    public void logSceneEnd() {
        GPMUtils.logSceneEnd();
    }

    /**
     * Package-private; every message goes out at error level, through the registered logger if
     * there is one, otherwise through android.util.Log.
     */
    void log(String tag, String msg) {
        if (mLoggerHelper != null) {
            mLoggerHelper.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public <T> NetworkResponse requestNetwork(boolean isPost, boolean useCache, String url, Map<String, Object> params,
                                              Map<String, String> headers, Map<String, Object> body, Class<T> responseClass,
                                              Object tag, Map<String, String> extraHeaders, String accessKey,
                                              boolean isMiddle, boolean useTTNet) {
        // A null timeout config keeps the shared OkHttp client with its own timeouts.
        return requestNetworkWithTimeout(isPost, useCache, url, params, headers, body, responseClass, tag, extraHeaders,
                accessKey, isMiddle, useTTNet, null);
    }

    /**
     * One RN HTTP call, answered through the returned NetworkResponse. A middle-platform call
     * (isMiddle) carries the common parameters, the params and the access key ("access_key") in
     * its query and the body as JSON; any other POST sends the body and the common parameters as a
     * form, and any other GET the params and the common parameters as its query. useTTNet sends
     * it through the SDK's retrofit client, else through OkHttp; timeoutConfig may hold
     * "connect_timeout", "read_timeout" and "write_timeout" in ms. There is no HTTP cache here,
     * so useCache changes nothing.
     */
    public <T> NetworkResponse requestNetworkWithTimeout(boolean isPost, boolean useCache, String url,
                                                         Map<String, Object> params, Map<String, String> headers,
                                                         Map<String, Object> body, Class<T> responseClass, Object tag,
                                                         Map<String, String> extraHeaders, String accessKey,
                                                         boolean isMiddle, boolean useTTNet, HashMap timeoutConfig) {
        Map<String, String> allHeaders = new HashMap<>();
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        if (extraHeaders != null) {
            // extraHeaders are put after headers, so on a shared name the extra value wins, e.g.
            // headers {A:1} with extraHeaders {A:2} send A:2.
            allHeaders.putAll(extraHeaders);
        }
        Map<String, Object> query = new HashMap<>();
        // Order matters on middle calls: params override common parameters of the same name, e.g.
        // params {aid: 5} replaces the SDK's aid, and access_key overrides both.
        if (isMiddle) {
            query.putAll(getCommonParams());
        }
        if (params != null) {
            query.putAll(params);
        }
        if (isMiddle && accessKey != null) {
            query.put("access_key", accessKey);
        }
        // Gson turns the body into JSON, or into {} when it is null; this JSON is sent as the body
        // only on middle calls.
        String json = new Gson().toJson(body == null ? new HashMap<>() : body);
        if (useTTNet) {
            // The service is used without a null check, so this path needs IRetrofitService to be
            // registered.
            IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
            // A new Retrofit is built on each call, with the request URL as its base.
            RNHttpApi api = retrofitService.createNewRetrofit(url).create(RNHttpApi.class);
            Map<String, String> textQuery = new HashMap<>();
            for (Map.Entry<String, Object> entry : query.entrySet()) {
                // The query map here takes strings, so each value goes through String.valueOf and
                // a null value becomes the text "null".
                textQuery.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
            // Non-middle POST: the body fields come first and the common parameters are appended
            // after them; FormBody.Builder appends, so a body field named like a common parameter
            // is sent twice.
            if (!isMiddle && isPost) {
                FormBody.Builder form = new FormBody.Builder();
                if (body != null) {
                    for (Map.Entry<String, Object> entry : body.entrySet()) {
                        form.add(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
                for (Map.Entry<String, String> entry : getCommonParams().entrySet()) {
                    form.add(entry.getKey(), entry.getValue());
                }
                requestBody = form.build();
            } else if (!isMiddle) {
                // Non-middle GET: common parameters are put last and overwrite params of the same
                // name, the reverse of the middle order, e.g. params {aid: 5} is sent with the
                // SDK's aid.
                textQuery.putAll(getCommonParams());
            }
            // Middle calls keep the JSON body; a GET goes out with no body.
            Call<String> call = isPost
                    ? api.post(url, textQuery, allHeaders, requestBody)
                    : api.get(url, textQuery, allHeaders);
            // The retrofit call has not been executed; the wrapper holds it together with the
            // response class.
            return new ReactMelveRenRequest<>(call, responseClass);
        }
        ReactOKhttpRequestClient requestClient = ReactOKhttpRequestClient.getInstance();
        Request request;
        if (isMiddle) {
            // A middle GET has the query added to its URL through addCommonParams; a middle POST
            // passes the URL unchanged, with the query and the JSON given separately.
            request = requestClient.request(isPost, false, isPost ? url : ReactOKhttpRequestClient.addCommonParams(url, query),
                    null, null, query, null, allHeaders, json, false, true);
        } else {
            // Body values become strings by String.valueOf, so a nested list is sent as its
            // toString().
            Map<String, String> form = new HashMap<>();
            if (body != null) {
                for (Map.Entry<String, Object> entry : body.entrySet()) {
                    form.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            // On this path the method adds no common parameters itself for non-middle calls; query
            // and form are passed on exactly as built.
            request = requestClient.request(isPost, isPost, url, query, form, null, null, allHeaders, null, false, false);
        }
        if (tag != null) {
            // OkHttp requests cannot be changed, so the tag goes onto a rebuilt copy; a null tag
            // leaves the client's request as it is.
            request = request.newBuilder().tag(tag).build();
        }
        OkHttpClient client = requestClient.getClient();
        if (timeoutConfig != null) {
            // newBuilder gives a derived client that shares the connection pool, leaving the
            // shared client unchanged.
            OkHttpClient.Builder builder = client.newBuilder();
            // Only Number values count: a timeout given as the string "5000" is ignored, and
            // 2500.7 becomes 2500 ms through longValue.
            if (timeoutConfig.get("connect_timeout") instanceof Number) {
                builder.connectTimeout(((Number) timeoutConfig.get("connect_timeout")).longValue(), TimeUnit.MILLISECONDS);
            }
            if (timeoutConfig.get("read_timeout") instanceof Number) {
                builder.readTimeout(((Number) timeoutConfig.get("read_timeout")).longValue(), TimeUnit.MILLISECONDS);
            }
            if (timeoutConfig.get("write_timeout") instanceof Number) {
                builder.writeTimeout(((Number) timeoutConfig.get("write_timeout")).longValue(), TimeUnit.MILLISECONDS);
            }
            client = builder.build();
        }
        // newCall creates the call without running it; the wrapper holds it together with the
        // response class.
        return new ReactOKhttpRequest<>(client.newCall(request), responseClass);
    }
}
