/*
 * Opens RN pages as fragments through the SDK's engine services inside a Robolectric
 * FragmentActivity. It checks what the JS side receives, which callbacks fire, which events reach
 * the AppLog tag, and when the error page replaces the page. Bundles are written to disk first so
 * that RNConfig finds them. open adds the created fragment to the content container with commitNow
 * and then drains the main looper, so lifecycle work and posted tasks have run before any
 * assertion. The shared callback records every event in heard, in order, and hands out errorPage
 * when the engine asks for one.
 */
package com.bytedance.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.react.framework.fragment.DefaultGumihoFragmentCallback;
import com.bytedance.react.framework.fragment.GumihoReactFragment;
import com.bytedance.react.framework.view.CustomReactRootView;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.rn.ReactEngineBaseService;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.uimanager.ViewManager;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** RN pages opened through the start's engine service, in a Robolectric host activity. */
@RunWith(RobolectricTestRunner.class)
public class RNPageTest {
    /**
     * Events from the shared callback, in arrival order. Tests compare the whole list, so extra or
     * repeated calls show up.
     */
    final List<String> heard = new ArrayList<>();
    FragmentActivity host;
    IGumihoEngineService service;

    /**
     * errorPage is read only when getErrorFragment runs, after construction, so the field declared
     * below is already set despite coming later in the class.
     */
    IGumihoFragmentCallback callback = new IGumihoFragmentCallback() {
        public void onSuccess(Fragment fragment) { heard.add("success"); }
        public void onError(String code, String msg) { heard.add("error " + code); }
        public void onExit(Fragment fragment) { heard.add("exit"); }
        public void onHostBackPressed(Fragment fragment) { heard.add("back"); }
        public Fragment getErrorFragment() { return errorPage; }
    };
    final Fragment errorPage = new Fragment();

    @Before
    public void start() {
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The engine service comes from the gbridge ServiceManager, while the URL test uses
        // ModuleManager's IRNEngineService.
        service = ServiceManager.get().getService(IGumihoEngineService.class);
    }

    /** Writes <filesDir>/bundles/debugs/<name>/<name>.bundle, where RNConfig looks first. */
    static void writeBundle(String name) throws Exception {
        File dir = new File(BRNManager.newInstance().getApplication().getFilesDir(), "bundles/debugs/" + name);
        dir.mkdirs();
        Files.write(new File(dir, name + ".bundle").toPath(), "AppRegistry.registerComponent()".getBytes(StandardCharsets.UTF_8));
    }

    GumihoReactFragment open(String name) {
        Bundle args = new Bundle();
        args.putString("rnUrl", "gumiho://" + name);
        Fragment page = service.createGumihoFragment(host, "biz", name, args, callback, null);
        // commitNow attaches the page synchronously, and idling the main looper then runs whatever
        // the page posted to the main thread, so results are visible when open returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The cast holds even when the bundle is missing, because the error page is swapped in
        // only after this fragment has been created.
        return (GumihoReactFragment) page;
    }

    /** The SDK event log's events that start with the prefix. */
    static List<String> events(String prefix) {
        return ShadowLog.getLogsForTag("AppLog").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    static CatalystInstance instance(Fragment page) {
        // Needs a page whose view is a ReactRootView with a created context; otherwise the cast
        // fails or a null context throws.
        return ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
    }

    @Test
    public void pageRunsItsBundleAndSendsWindowStates() throws Exception {
        writeBundle("home");
        GumihoReactFragment page = open("home");
        assertTrue(page.getView() instanceof CustomReactRootView);
        CatalystInstance js = instance(page);
        List<String> messages = js.getJSMessages();
        // runApplication for the page's module is the first message sent to JS.
        assertTrue(messages.get(0), messages.get(0).startsWith("AppRegistry.runApplication [\"home\""));
        // Resuming sends two window-state events, PAGE_RESUME and RESUME.
        assertTrue(messages.contains("RCTDeviceEventEmitter.emit [\"WINDOW_STATE_EVENT\",\"PAGE_RESUME\"]"));
        assertTrue(messages.contains("RCTDeviceEventEmitter.emit [\"WINDOW_STATE_EVENT\",\"RESUME\"]"));
        // The AuthApi module and the RNCWebView view manager are registered even though the page
        // brings no packages of its own.
        assertNotNull(js.getNativeModule("AuthApi"));
        assertNotNull(js.getViewManager("RNCWebView"));
        assertEquals(List.of("success"), heard);
        // Opening logs a scene start for sn_rn_activity, a scene info with rn_page_open and the
        // page name, and a time-to-interact event.
        assertTrue(events("gpm_scene_start {").get(0).contains("\"scene\":\"sn_rn_activity\""));
        assertTrue(events("gpm_scene_info {").get(0).contains("\"event\":\"rn_page_open\",\"msg\":\"home\""));
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("jw_time_to_interact")));

        // Within commitNow, removing the page sends PAUSE to JS and destroys the catalyst
        // instance.
        host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        assertTrue(js.getJSMessages().contains("RCTDeviceEventEmitter.emit [\"WINDOW_STATE_EVENT\",\"PAUSE\"]"));
        assertTrue(js.isDestroyed());
        // Advances the main looper's clock by 3000 ms, so the close events read afterwards measure
        // at least that much time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(events("gpm_scene_info {").get(1).contains("\"event\":\"rn_page_close\",\"msg\":\"home\""));
        // substring(14) strips the 14-character "gpm_scene_end " prefix, which leaves the JSON
        // body.
        assertTrue(new JSONObject(events("gpm_scene_end ").get(0).substring(14)).getLong("duration_ms") >= 3000);
    }

    @Test
    public void missingBundleReportsErrorAndShowsErrorPage() {
        GumihoReactFragment page = open("nowhere");
        // onSuccess fires when the page is created, before the missing bundle is noticed, so
        // "success" comes before the -2001 error.
        assertEquals(List.of("success", "error -2001"), heard);
        // The callback's error page has replaced the page in the container, and the page itself is
        // no longer added.
        assertSame(errorPage, host.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertFalse(page.isAdded());
    }

    @Test
    public void backPressGoesToJsThenToTheHost() throws Exception {
        writeBundle("back");
        GumihoReactFragment page = open("back");
        // A Gumiho page handles the press by sending hardwareBackPress to JS, instead of letting
        // it reach the host.
        assertTrue(service.tryHandleGumihoBackPressed(page));
        assertTrue(instance(page).getJSMessages().contains("RCTDeviceEventEmitter.emit [\"hardwareBackPress\",null]"));
        // When JS falls back to the default handler, the page reports onHostBackPressed to the
        // callback.
        instance(page).callNativeMethod("DeviceEventManager", "invokeDefaultBackPressHandler");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("back"));
        // A plain Fragment is not a Gumiho page, so the service declines it.
        assertFalse(service.tryHandleGumihoBackPressed(new Fragment()));
        // JS closing the page through GumihoFragment.close ends in onExit.
        instance(page).callNativeMethod("GumihoFragment", "close");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.contains("exit"));
    }

    /** A page's own package whose module throws, as JS calls it through the RN stand-in. */
    static class BoomPackage implements ReactPackage {
        /**
         * The module throws on every call, which gives the test below two failing native calls.
         */
        public List<NativeModule> createNativeModules(ReactApplicationContext context) {
            return List.of(new ReactContextBaseJavaModule(context) {
                public String getName() { return "Boom"; }

                @ReactMethod
                public void fail(String why, Callback done) { throw new IllegalStateException(why); }
            });
        }

        public List<ViewManager> createViewManagers(ReactApplicationContext context) { return List.of(); }
    }

    @Test
    public void nativeModuleExceptionShowsErrorPageOnce() throws Exception {
        writeBundle("boom");
        // Created through ReactEngineBaseService with BoomPackage as an extra package; this
        // callback records code and message together.
        Fragment page = ReactEngineBaseService.getInstance().createGumihoFragment(host, "biz", "boom",
                List.of(new BoomPackage()), null, new DefaultGumihoFragmentCallback() {
                    public void onError(String code, String msg) { heard.add(code + " " + msg); }
                    public Fragment getErrorFragment() { return errorPage; }
                }, null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // No looper idle is needed here, because after commitNow the page's context already
        // exists.
        CatalystInstance js = instance(page);
        // Both calls fail, yet the list below holds a single error, so only one failure reaches
        // onError and the error page is shown once.
        js.callNativeMethod("Boom", "fail", "no coins");
        js.callNativeMethod("Boom", "fail", "again");
        shadowOf(Looper.getMainLooper()).idle();
        // The thrown IllegalStateException reaches the callback wrapped as a RuntimeException that
        // names Boom.fail.
        assertEquals(List.of("-2001 java.lang.RuntimeException: Exception in native call Boom.fail"), heard);
        assertSame(errorPage, host.getSupportFragmentManager().findFragmentById(android.R.id.content));
        // One gsdk_crash event is logged for the two failures, and it names the failing native
        // call.
        assertEquals(1, events("gsdk_crash").size());
        assertTrue(events("gsdk_crash").get(0).contains("Exception in native call Boom.fail"));
    }

    @Test
    public void urlPageCarriesItsUrlAndShowsErrorPageOnFailure() {
        // params that can't be URL-decoded open no page
        ModuleManager.INSTANCE.getService(IRNEngineService.class).appOpenMarketUrl(host,
                "gumiho://shop?rctModule=biz&rctModuleName=nowhere&rctModuleParams=%");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(host.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // A decodable URL whose module has no bundle opens a page, which is then replaced by a
        // fragment that is not the RN page. The loading event records the URL, module name
        // included.
        String url = "gumiho://shop?rctModule=biz&rctModuleName=nowhere";
        ModuleManager.INSTANCE.getService(IRNEngineService.class).appOpenMarketUrl(host, url);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        assertTrue(shown != null && !(shown instanceof GumihoReactFragment));
        assertTrue(events("jw_start_loading").get(0).contains("rctModuleName=nowhere"));
    }
}
