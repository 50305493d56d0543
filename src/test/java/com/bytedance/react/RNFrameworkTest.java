/*
 * Exercises the game SDK's RN layer under Robolectric: URL parsing into a module name and a params
 * Bundle, the lookup order of a module's bundle directory, preloading of full and common packages,
 * performance events, executor and log wiring, a JS-to-native bridge round trip, copying of
 * content URIs, and the Lazy holder. Every test starts from the same setup, which boots the SDK
 * with a Unity host activity and resets RNConfig's static path. Several tests write real files
 * under the app's files directory, because RNConfig finds modules on disk.
 */
package com.bytedance.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.bytedance.react.framework.GumihoUrlParser;
import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.core.BRNExecutorService;
import com.bytedance.react.framework.core.BRNLoaderManager;
import com.bytedance.react.framework.core.BRNLogger;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.core.BRNPreloadFullPack;
import com.bytedance.react.framework.monitor.RNPerformanceMonitorUtils;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.rn.BridgeRegister;
import com.bytedance.ttgame.module.rn.utils.FilePathUtil;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.sdk.module.bridge.IActivityInterface;
import com.bytedance.ttgame.sdk.module.bridge.IBridgeEvent;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.facebook.common.util.Lazy;
import com.facebook.react.CommonJavaModule;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class RNFrameworkTest {
    /**
     * Robolectric's application; its files and external directories are where the bundle and
     * picture tests read and write.
     */
    Application app;

    @Before
    public void start() {
        // Initialises the SDK with a fully set-up UnityPlayerActivity before any test touches the
        // RN classes.
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        app = RuntimeEnvironment.getApplication();
        // sRNPath is static, so clearing it keeps a value left by an earlier test in the same JVM
        // from affecting this one.
        RNConfig.sRNPath = null;
    }

    @Test
    public void urlParserReadsModuleAndDecodedParams() throws Exception {
        // The params are JSON, URL-encoded as a link would carry them; the space in "a b" and the
        // nested object show that the parser decodes before it parses.
        String params = URLEncoder.encode("{\"id\":7,\"name\":\"a b\",\"sub\":{\"on\":true}}", "UTF-8");
        GumihoUrlParser parser = new GumihoUrlParser(app, "gumiho://shop/page?rctModule=chan&rctModuleName=home&rctModuleParams=" + params);
        assertTrue(parser.isValid());
        assertEquals("chan", parser.getChannel());
        assertEquals("home", parser.getModuleName());
        // The host is the URI authority, so the "/page" path does not become part of it.
        assertEquals("shop", parser.getHost());
        // JSON numbers come back as ints, strings as strings, and the nested object as a child
        // Bundle read with getBundle.
        assertEquals(7, parser.getParamBundle().getInt("id"));
        assertEquals("a b", parser.getParamBundle().getString("name"));
        assertTrue(parser.getParamBundle().getBundle("sub").getBoolean("on"));
        // Unparseable params give an empty Bundle instead of an exception, and an empty URL is not
        // valid.
        assertTrue(new GumihoUrlParser(app, "gumiho://shop?rctModuleParams=%7Bbroken").getParamBundle().isEmpty());
        assertFalse(new GumihoUrlParser(app, "").isValid());
    }

    /**
     * Creates the whole directory chain under root, ignoring whether it already existed, and
     * returns it so callers can assert on its path or write into it.
     */
    static File dir(File root, String path) {
        File dir = new File(root, path);
        dir.mkdirs();
        return dir;
    }

    @Test
    public void modulePathPrefersDebugThenDownloadThenGecko() {
        File files = app.getFilesDir();
        // With no directory present, the lookup yields an empty path. The directories are then
        // created from lowest to highest priority, so each assertion shows the newest one winning.
        assertEquals("", RNConfig.getModulePath("shop"));
        File gecko = dir(files, "gecko_offline/gsdk_rn/shop");
        assertEquals(gecko.getPath(), RNConfig.getModulePath("shop"));
        // The download directory wins over the gecko one, even though both exist now.
        File load = dir(files, "gecko_offline-load/gsdk_rn/shop");
        assertEquals(load.getPath(), RNConfig.getModulePath("shop"));
        // The debug directory wins over both of the others.
        File debug = dir(files, "bundles/debugs/shop");
        assertEquals(debug.getPath(), RNConfig.getModulePath("shop"));
    }

    @Test
    public void preloadBuildsFullPackThenOnlyCommon() throws Exception {
        // Both modules get a one-byte bundle in the debug directory, which getModulePath prefers;
        // base also gets a common.bundle for the common-host path.
        for (String name : new String[]{"shop", "base"}) {
            Files.write(new File(dir(app.getFilesDir(), "bundles/debugs/" + name), name + ".bundle").toPath(), new byte[]{1});
        }
        Files.write(new File(dir(app.getFilesDir(), "bundles/debugs/base"), "common.bundle").toPath(), new byte[]{1});
        // A list that names only "shop" turns on full-package preloading, so perload("shop")
        // builds a whole host for that module.
        RNConfig.setPrelodPackage(new ArrayList<>(List.of("shop")));
        assertTrue(RNConfig.PRELAOD_FULL_PACKAGE);
        RNConfig.perload("shop");
        assertPreloaded(BRNPreloadFullPack.newInstance().getReactNativeHost("shop"));

        // Once a common package is named and appears in the list, common preloading is on instead.
        // "other" gets no full-pack host, and preloading "base" starts the shared common host.
        RNConfig.setCommonPackage("base");
        RNConfig.setPrelodPackage(new ArrayList<>(List.of("base", "other")));
        assertTrue(RNConfig.PRELAOD_COMMON);
        RNConfig.perload("other");
        assertNull(BRNPreloadFullPack.newInstance().getReactNativeHost("other"));
        RNConfig.perload("base");
        RNConfig.BUNDLE_MODE = -1;
        assertPreloaded(BRNLoaderManager.getCommonHost());
    }

    /** Preloads build their context on the SDK's default pool. */
    static void assertPreloaded(ReactNativeHost host) throws InterruptedException {
        // Polls every 20 ms for up to 500 rounds, about 10 seconds, until the host has an instance
        // manager that has begun creating its first context. The assert that follows turns a
        // timeout into a failure.
        for (int i = 0; i < 500 && !(host.hasInstance() && host.getReactInstanceManager().hasStartedCreatingInitialContext()); i++) {
            Thread.sleep(20);
        }
        assertTrue(host.getReactInstanceManager().hasStartedCreatingInitialContext());
    }

    @Test
    public void monitorEventsGoToTheSdkLogOnlyForReleaseBundles() {
        // ShadowLog is cleared so that the count below sees only this test's events.
        ShadowLog.clear();
        // This event is sent before the flag is turned off, and it is the only event expected.
        RNPerformanceMonitorUtils.reportBundleLoadFinish("2.1", "shop", 12);
        // With USE_RELEASE_BUNDLE false, the next event is dropped. The flag is set back to true
        // afterwards because it is static and other tests read it.
        RNConfig.USE_RELEASE_BUNDLE = false;
        RNPerformanceMonitorUtils.reportBundleLoad("2.1", "dropped");
        RNConfig.USE_RELEASE_BUNDLE = true;
        // Only messages that start with jw_ are kept, so other AppLog output does not change the
        // count.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AppLog").stream().filter(l -> l.msg.startsWith("jw_")).collect(Collectors.toList());
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).msg, logs.get(0).msg.startsWith("jw_jsbundle_loaded_finish {"));
        // The event body is JSON that carries module_name from the call and is_split as the string
        // "0".
        assertTrue(logs.get(0).msg.contains("\"module_name\":\"shop\"") && logs.get(0).msg.contains("\"is_split\":\"0\""));
    }

    @Test
    public void rnRunsOnSdkPoolsAndLogsToLogcat() throws Exception {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        // assertSame shows that the RN executors are the very pools the core service hands out.
        assertSame(core.getExecutor(ICoreInternalService.EXECUTOR_DEFAULT), BRNExecutorService.getDefaultExecutor());
        assertSame(core.getExecutor(ICoreInternalService.EXECUTOR_IDLE), BRNExecutorService.getIdleExecutor());
        assertSame(core.getScheduledExecutor(), BRNExecutorService.getScheduledExecutor());
        BRNLogger.d("RN", "50% loaded");
        BRNManager.newInstance().postReactException(new IllegalStateException("bad"), null);
        // Log type and message are joined so that one assert checks both the DEBUG level and that
        // the text, percent sign included, passes through unchanged.
        assertEquals(Log.DEBUG + " 50% loaded", ShadowLog.getLogsForTag("RN").get(0).type + " " + ShadowLog.getLogsForTag("RN").get(0).msg);
        ShadowLog.LogItem line = ShadowLog.getLogsForTag("BRNManager").get(0);
        // The exception is logged at ERROR under the BRNManager tag, as "react exception "
        // followed by the exception's toString; a null second argument is accepted.
        assertTrue(line.msg, line.type == Log.ERROR && line.msg.startsWith("react exception java.lang.IllegalStateException: bad"));
    }

    @Test
    public void registeredBridgeAnswersJsThroughCommonModule() throws Exception {
        // Records each bridge call as its name plus params, so the test can check what the JS side
        // sent.
        List<String> calls = new ArrayList<>();
        ICommonBridgeInterface bridge = new ICommonBridgeInterface() {
            public String getName() { return "GameBridge"; }
            public void setActivityInterface(IActivityInterface activityInterface) { }
            public void setDestroyFlag(boolean destroyed) { }
            public void setEventHandle(IBridgeEvent eventHandle) { }
            public void onActivityResult(android.app.Activity a, int request, int result, android.content.Intent data) { }

            // Answers twice; the single resolve checked below shows that the module settles a JS
            // call only once.
            public void onBridgeCalled(String name, HashMap<String, Object> params, IResultCallback callback) {
                calls.add(name + " " + params);
                HashMap<String, Object> answer = new HashMap<>();
                answer.put("gold", params.get("gold"));
                callback.onSuccess(answer);
                callback.onSuccess(answer);
            }
        };
        // Registration keys the bridge by its getName() value.
        BridgeRegister.getBridgeRegister().register(bridge);
        assertSame(bridge, BridgeRegister.getBridgeRegister().getAllBridge().get("GameBridge"));

        ReactApplicationContext context = new ReactApplicationContext(app);
        CatalystInstance js = new CatalystInstance(null, "test");
        context.initializeWithInstance(js);
        // CommonJavaModule exposes the bridge to JS under the bridge's name, so
        // callNativeMethod("GameBridge", "call", ...) reaches onBridgeCalled.
        js.addNativeModule(new CommonJavaModule(context, bridge));
        js.callNativeMethod("GameBridge", "call", "buy", new JSONObject().put("gold", 5));
        // The JSON 5 reaches the bridge as 5.0 in the HashMap, while the answer goes back to JS as
        // a JSON string holding 5.
        assertEquals(List.of("buy {gold=5.0}"), calls);
        assertEquals(List.of("resolve GameBridge.call [\"{\\\"gold\\\":5}\"]"), js.getJSMessages());
    }

    @Test
    public void contentUriIsCopiedIntoAppPictures() throws Exception {
        Uri uri = Uri.parse("content://com.example.files/shot");
        // The shadow resolver serves these bytes for the content URI, so the content of the copy
        // can be checked.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("png!".getBytes(StandardCharsets.UTF_8)));
        String path = FilePathUtil.INSTANCE.getRealPathFromUri(app, uri);
        // A content URI is copied into the app's external Pictures directory under a .jpg name,
        // whatever the bytes are, and the returned path points at that copy.
        assertTrue(path, path.startsWith(app.getExternalFilesDir("Pictures").getPath()) && path.endsWith(".jpg"));
        assertEquals("png!", new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        // A file URI needs no copy; its own path comes back.
        assertEquals("/sdcard/a.mp4", FilePathUtil.INSTANCE.getRealPathFromUri(app, Uri.parse("file:///sdcard/a.mp4")));
    }

    @Test
    public void lazyComputesOnceUnlessSet() {
        AtomicInteger made = new AtomicInteger();
        Lazy<String> lazy = new Lazy<String>() {
            // Counts each computation, so the last assert can prove that initialValue ran only
            // once.
            protected String initialValue() { return "v" + made.incrementAndGet(); }
        };
        assertEquals("v1", lazy.get());
        assertEquals("v1", lazy.get());
        // set replaces the value without calling initialValue.
        lazy.set("mine");
        assertEquals("mine", lazy.get());
        assertEquals(1, made.get());
    }
}
