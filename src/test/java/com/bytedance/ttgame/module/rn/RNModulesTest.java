/*
 * Brings up the SDK against a stub server, opens an RN page as a fragment in a plain
 * FragmentActivity, and calls its native modules through the page's CatalystInstance the way JS
 * would. Each answer arrives as a text message that JS would receive, such as "resolve
 * Module.method [...]" or "reject Module.method [...]"; the call, resolved and rejected helpers
 * wait for the next message and read its first argument. Robolectric runs posted main-thread work
 * only when told, so the looper is idled by hand after each step that posts work. js points at the
 * page opened in setup, and a test that opens another page moves it there.
 */
package com.bytedance.ttgame.module.rn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gamelivesdk.api.PlayerWrapperView;
import com.bytedance.ttgame.module.pay.PayService;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.bytedance.ttgame.module.webview.impl.WebViewActivity;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.sdk.module.bridge.IActivityInterface;
import com.bytedance.ttgame.sdk.module.bridge.IBridgeEvent;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.bytedance.ttgame.stubserver.StubServer;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The SDK's RN modules, called as JS calls them on a page that the start's engine service opens. */
@RunWith(RobolectricTestRunner.class)
public class RNModulesTest {
    StubServer server;
    FragmentActivity host;
    Fragment page;
    /**
     * Reassigned by tests that open another page; the helpers always use its current value.
     */
    CatalystInstance js;
    /**
     * Collects "page error <code>" lines from the page callback.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void openPage() throws Exception {
        server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        RocketCn.getInstance().init(Robolectric.buildActivity(UnityPlayerActivity.class).setup().get());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // open idles the looper, so the React context already exists when js is taken from it.
        page = open("modules");
        js = ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
    }

    @After
    public void stop() {
        server.stop();
    }

    Fragment open(String name) throws Exception {
        // A small bundle is written under the files dir at bundles/debugs/<name>, and the engine
        // service then creates a fragment for module "biz" and that name.
        File dir = new File(host.getFilesDir(), "bundles/debugs/" + name);
        dir.mkdirs();
        // Files.write replaces an existing file, so opening the same name twice works.
        Files.write(new File(dir, name + ".bundle").toPath(), "AppRegistry.registerComponent()".getBytes(StandardCharsets.UTF_8));
        Fragment fragment = ServiceManager.get().getService(IGumihoEngineService.class)
                .createGumihoFragment(host, "biz", name, new Bundle(), new IGumihoFragmentCallback() {
                    public void onSuccess(Fragment fragment) { }
                    public void onError(String code, String msg) { heard.add("page error " + code); }
                    public void onExit(Fragment fragment) { }
                    public void onHostBackPressed(Fragment fragment) { }
                    public Fragment getErrorFragment() { return null; }
                }, null);
        // commitNow attaches the fragment synchronously, so the following idle runs the page's
        // posted start work.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
        return fragment;
    }

    static void idle() {
        // Runs all work queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** JS's call of a native method, and the first message it then hears (waiting up to 10 s). */
    String call(String module, String method, Object... args) throws Exception {
        // The answer is taken as the first message after this count, so any message that arrives
        // first is returned instead.
        int before = js.getJSMessages().size();
        js.callNativeMethod(module, method, args);
        // Loops until a message arrives or 10 s pass, idling the looper each round so answers
        // posted to the main thread get out; on a timeout get(before) throws
        // IndexOutOfBoundsException.
        for (long until = System.currentTimeMillis() + 10000; js.getJSMessages().size() == before
                && System.currentTimeMillis() < until; Thread.sleep(10)) {
            idle();
        }
        return js.getJSMessages().get(before);
    }

    /** The value a promise was resolved with, failing on anything else. */
    Object resolved(String module, String method, Object... args) throws Exception {
        String message = call(module, method, args);
        String label = "resolve " + module + "." + method + " ";
        assertTrue(message, message.startsWith(label));
        // The label is cut off and the rest parsed as the argument array, e.g. resolve X.y ["1"]
        // gives "1".
        return new JSONArray(message.substring(label.length())).get(0);
    }

    JSONObject rejected(String module, String method, Object... args) throws Exception {
        String message = call(module, method, args);
        String label = "reject " + module + "." + method + " ";
        assertTrue(message, message.startsWith(label));
        // A rejection's first argument is an object; the tests read its "code" and "message".
        return new JSONArray(message.substring(label.length())).getJSONObject(0);
    }

    /**
     * Checks that the host's next started activity has the expected class, then creates it from
     * that intent so its onCreate runs.
     */
    Activity startedEntry(Class<? extends Activity> entry) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(entry.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(entry, intent).create().get();
    }

    static Map<String, Object> map(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads key, value pairs; an odd count throws ArrayIndexOutOfBoundsException at the last
        // key, and a repeated key keeps its later value.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Answers "echo" with its params, fails every other name with "no <name>", keeps the event
     * handle it is given, and records activity results as "requestCode:resultCode".
     */
    static class TestBridge implements ICommonBridgeInterface {
        IBridgeEvent events;
        final List<String> results = new ArrayList<>();

        public String getName() { return "TestBridge"; }
        public void setActivityInterface(IActivityInterface activityInterface) { }
        public void setDestroyFlag(boolean destroyed) { }
        public void setEventHandle(IBridgeEvent bridgeEvent) { events = bridgeEvent; }

        public void onBridgeCalled(String name, HashMap<String, Object> params, IResultCallback callback) {
            if (name.equals("echo")) {
                callback.onSuccess(params);
            } else {
                callback.onFailed("no " + name);
            }
        }

        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            results.add(requestCode + ":" + resultCode);
        }
    }

    @Test
    public void sdkPackageGivesItsModulesAndOneModulePerBridge() throws Exception {
        TestBridge bridge = new TestBridge();
        // Both bridges are registered before open, and js then moves to the new page, whose
        // modules are checked below.
        BridgeRegister.getBridgeRegister().register(bridge);
        TestBridge listened = new TestBridge() { public String getName() { return "ListenedBridge"; } };
        BridgeRegister.getBridgeRegister().addRegisterListener(() -> listened);
        Fragment second = open("bridged");
        js = ((ReactRootView) second.getView()).getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        // Every SDK module and both bridge names must exist as native modules of that page.
        for (String name : new String[]{"RNUtilModule", "BRNPreFetchModule", "RNDebugModule", "RNDouYinModule",
                "RNEnvironmentModule", "RNEventModule", "RNHttpRequestModule", "RNShareModule", "RNUtilsModule",
                "PayModule", "RNCircleModule", "GameLivePlayerModule", "TestBridge", "ListenedBridge"}) {
            assertNotNull(name, js.getNativeModule(name));
        }
        assertNotNull(js.getViewManager("RNTGameLivePlayer"));

        // callNativeAPI answers through a callback, whose argument array holds the echoed params
        // as a JSON string.
        assertEquals("callback TestBridge.callNativeAPI#2 [\"{\\\"a\\\":\\\"b\\\"}\"]",
                call("TestBridge", "callNativeAPI", "echo", map("a", "b")));
        // call rejects with the bridge's failure text.
        assertEquals("no pay", rejected("TestBridge", "call", "pay", map()).getString("message"));
        // Bridge events reach JS as device events, with the map as the payload.
        bridge.events.sendMessage("scoreChanged", new HashMap<>(map("score", 3)));
        assertTrue(js.getJSMessages().contains("RCTDeviceEventEmitter.emit [\"scoreChanged\",{\"score\":3}]"));
        ReactContext context = ((ReactRootView) second.getView()).getReactInstanceManager().getCurrentReactContext();
        // RESULT_OK is -1, so the bridge records "7:-1".
        context.onActivityResult(host, 7, Activity.RESULT_OK, null);
        assertEquals(List.of("7:-1"), bridge.results);
    }

    @Test
    public void environmentTellsCommonInfoConstantsAndEmulator() throws Exception {
        // The role is set first, so getCommonInfo and getGameRoleAndServer can report it.
        BRNManager.newInstance().setGameRole("s1", "r1", "Hero");
        JSONObject info = (JSONObject) resolved("RNEnvironmentModule", "getCommonInfo");
        assertEquals("r1", info.getString("role_id"));
        assertEquals(0, info.getInt("hostLocation"));
        assertEquals(info.getString("did"), info.getString("sdk_open_id"));
        assertEquals("1781", info.getString("sdk_app_id"));
        JSONObject role = (JSONObject) resolved("RNEnvironmentModule", "getGameRoleAndServer");
        assertEquals("s1", role.getString("server_id"));
        assertEquals("Hero", role.getString("role_name"));
        assertTrue(((JSONObject) resolved("RNEnvironmentModule", "isLogin")).getBoolean("is_login"));
        JSONObject emulator = (JSONObject) resolved("RNEnvironmentModule", "isEmulator");
        // The test device is reported as an emulator, both by the method and in the constants.
        assertTrue(emulator.getBoolean("isEmulator"));
        Map<String, Object> constants = ((BaseJavaModule) js.getNativeModule("RNEnvironmentModule")).getConstants();
        assertEquals(true, constants.get("isEmulator"));
        assertEquals(Build.BRAND, constants.get("emulatorBrand"));
        assertEquals("10001", constants.get("aid"));
        // Without a secret uid the promise resolves with "", not a rejection.
        assertEquals("", ((JSONObject) resolved("RNEnvironmentModule", "getSecretUid")).getString("secretUid"));
        assertEquals(0, ((JSONObject) resolved("RNEnvironmentModule", "showDebugOption")).length());
    }

    @Test
    public void utilsEncryptToastUnityAndWebView() throws Exception {
        // The result must not show the text, and two encryptions of the same text differ.
        String secret = (String) resolved("RNUtilsModule", "aesEncrypt", "level 7 reached");
        assertFalse(secret.contains("level"));
        assertFalse(secret.equals(resolved("RNUtilsModule", "aesEncrypt", "level 7 reached")));
        assertEquals("level 7 reached", resolved("RNUtilsModule", "aesDecrypt", secret));
        // An input that is not a valid cipher text is rejected with "decode fail".
        assertEquals("decode fail", rejected("RNUtilsModule", "aesDecrypt", "bm90IGNpcGhlcg==").getString("message"));

        assertEquals(true, resolved("RNUtilsModule", "toast", "saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        List<String> unity = new ArrayList<>();
        // The receiver records each message sent to the player as "object.method message".
        UnityPlayer.setReceiver((object, method, message) -> unity.add(object + "." + method + " " + message));
        assertEquals(true, resolved("RNUtilsModule", "sendMessageToUnity", "openShop", map("tab", "gems"), "now"));
        // The message goes to GSDK.OnRNMessage as JSON that carries the action and its params.
        JSONObject message = new JSONObject(unity.get(0).substring("GSDK.OnRNMessage ".length()));
        assertEquals("openShop", message.getString("action"));
        assertEquals("gems", message.getJSONObject("params").getString("tab"));

        assertEquals(true, resolved("RNUtilsModule", "openWebView", map("url", "https://game.example/notice", "title", "Notice", "orientation", 1)));
        Intent web = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The started intent marks its source as "rn-android".
        assertEquals("rn-android", web.getStringExtra("from_source"));
        // A call without a URL opens nothing but still settles the JS promise.
        assertEquals("-1", rejected("RNUtilsModule", "openWebView", map("title", "Notice")).getString("code"));

        // Resolves false here rather than rejecting.
        assertEquals(false, resolved("RNUtilsModule", "openAccountManagementPanel"));
        assertTrue(((JSONObject) resolved("RNUtilsModule", "getDeviceLevel")).has("level"));
        assertTrue(((JSONObject) resolved("RNUtilsModule", "getCommonRiskInfo")).getBoolean("isEmulator"));
    }

    @Test
    public void utilsJumpToPagesAndUpdateBundles() throws Exception {
        // The page URL names module biz and page modules; 1 is the resolved value, and idle lets
        // the new fragment commit before the count.
        assertEquals(1, resolved("RNUtilsModule", "jumpPage", map("url", "gumiho://page?rctModule=biz&rctModuleName=modules")));
        idle();
        assertEquals(2, host.getSupportFragmentManager().getFragments().size());
        // An unknown in_game_id is rejected with code -1.
        assertEquals("-1", rejected("RNUtilsModule", "jumpPage", map("in_game_id", "unknown")).getString("code"));

        // Publishes an "event" bundle, version 3, on the stub server, which checkBundlePackages
        // then finds and downloads.
        post("gumiho/api/v3/bundle_publish", new JSONObject().put("name", "event").put("version", 3).put("content", "registerComponent('event')"));
        assertEquals("1", resolved("RNUtilsModule", "checkBundlePackages"));
        File bundle = new File(RNConfig.getLoadPath("event"), "event.bundle");
        // The file appears some time after the promise resolves, so it is polled for up to 10 s.
        for (long until = System.currentTimeMillis() + 10000; !bundle.exists() && System.currentTimeMillis() < until; ) {
            Thread.sleep(20);
        }
        assertEquals("registerComponent('event')", new String(Files.readAllBytes(bundle.toPath()), StandardCharsets.UTF_8));
        // After the download, the load path and the module path agree for "event".
        assertEquals(RNConfig.getLoadPath("event"), RNConfig.getModulePath("event"));
    }

    void post(String path, JSONObject body) throws Exception {
        // Sends the JSON as the raw request body and fails unless the status is 200.
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void payIsRefusedUnlessTheProductWasPaid() throws Exception {
        // An unpaid product gives CODE_UNPAID in both payResult.code and sdkCode; after markPaid,
        // the same order resolves with code 0.
        Map<String, Object> order = map("productId", "gems_60", "serverId", "s1", "roleId", "r1", "roleVipLevel", 3);
        JSONObject unpaid = (JSONObject) resolved("PayModule", "pay", order);
        assertEquals(PayService.CODE_UNPAID, unpaid.getJSONObject("payResult").getInt("code"));
        assertEquals(PayService.CODE_UNPAID, unpaid.getInt("sdkCode"));
        assertEquals("gems_60", unpaid.getString("gameProductId"));
        PayService.markPaid("gems_120");
        // order is a mutable HashMap, so the product id is swapped in place.
        order.put("productId", "gems_120");
        JSONObject paid = (JSONObject) resolved("PayModule", "pay", order);
        assertEquals(0, paid.getJSONObject("payResult").getInt("code"));
        // The order id is built from the order's serverId, roleId and productId.
        assertEquals("s1-r1-gems_120-2", paid.getString("gameOrderId"));
    }

    @Test
    public void douYinSignInAnswersThroughTheEntryActivity() throws Exception {
        // No helper waits here: the call starts an entry activity that finishes at once, and by
        // then the promise is settled.
        js.callNativeMethod("RNDouYinModule", "getDouYinAuthCode", map("scope", "user_info", "state", "s"));
        Activity entry = startedEntry(DouYinEntryActivity.class);
        assertTrue(entry.isFinishing());
        // The answer is the last message received.
        String message = js.getJSMessages().get(js.getJSMessages().size() - 1);
        assertTrue(message, message.startsWith("resolve RNDouYinModule.getDouYinAuthCode [{\"authCode\":\""));
        // Without a scope the call is rejected with code -1.
        assertEquals("-1", rejected("RNDouYinModule", "getDouYinAuthCode", map("state", "s")).getString("code"));
    }

    @Test
    public void douYinEntryActivityFinishesOnAnyAnswer() {
        Share.Response share = new Share.Response();
        Bundle extras = new Bundle();
        share.toBundle(extras);
        // The entry finishes even for a share response whose fields are all default.
        Activity entry = Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtras(extras)).create().get();
        assertTrue(entry.isFinishing());
    }

    @Test
    public void douYinShareLinkAndCard() throws Exception {
        PackageInfo douyin = new PackageInfo();
        douyin.packageName = DouYinOpenApi.DOUYIN_PACKAGE;
        // The target app's package is installed in the shadow package manager before sharing.
        shadowOf(host.getPackageManager()).installPackage(douyin);
        File image = new File(host.getFilesDir(), "shot.png");
        // A small file under the files dir is passed as the image path.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        js.callNativeMethod("RNDouYinModule", "shareDouYinContent", map("shareContentModel", map("state", "st1",
                "shareContentType", "IMAGE", "imageList", List.of(image.getPath()), "douyinModel", map("hashTags", List.of("game")))));
        startedEntry(ReplayDouYinEntryActivity.class);
        String shared = js.getJSMessages().get(js.getJSMessages().size() - 1);
        assertTrue(shared, shared.startsWith("resolve RNDouYinModule.shareDouYinContent "));
        // Parsing starts at the first '[' to read the argument array.
        JSONObject result = new JSONArray(shared.substring(shared.indexOf('['))).getJSONObject(0);
        assertEquals(0, result.getInt("errorCode"));
        assertEquals("st1", result.getString("state"));

        // Before any link auth, the link info query is rejected.
        assertEquals("douyin linkinfo not found", rejected("RNDouYinModule", "queryDouYinLinkInfo").getString("message"));
        JSONObject link = (JSONObject) resolved("RNDouYinModule", "authDouYinScopes", map("douYinAuthScopes", List.of("user_info", "following.list")));
        assertEquals("0", link.getString("code"));
        // Scopes come back sorted: user_info, following.list are returned as following.list,
        // user_info.
        assertEquals("[\"following.list\",\"user_info\"]", link.getJSONArray("scopeList").toString());
        // The auth's openId matches what RNEngineBridgeDiff reports afterwards.
        assertEquals(link.getString("openId"), RNEngineBridgeDiff.getAwemeSecPlatformUid());
        JSONObject queried = (JSONObject) resolved("RNDouYinModule", "queryDouYinLinkInfo");
        // The same access token shows up later in the queried link info.
        assertEquals(link.getString("accessToken"), queried.getJSONObject("linkAuthResult").getString("accessToken"));

        // A profile for "star" is put on the stub server before the card is shown.
        server.openProfile.users.put("star", new JSONObject().put("nickname", "Star").put("videos", new JSONArray()));
        assertEquals("0", ((JSONObject) resolved("RNDouYinModule", "showDouYinCard",
                map("douYinCardModel", map("isShow", true, "showOpenId", "star", "clientToken", "ct")))).getString("code"));
        // Without isShow and clientToken the card call is rejected with code -1.
        assertEquals("-1", rejected("RNDouYinModule", "showDouYinCard", map("douYinCardModel", map("showOpenId", "star"))).getString("code"));
    }

    @Test
    public void circleFollowsAndTellsTheFollowState() throws Exception {
        Map<String, Object> aToB = map("hostOpenId", "a", "targetOpenId", "b");
        // The result goes from 0 before any follow, to 1 once a follows b, to 2 once both follow
        // each other, as the steps below show.
        assertEquals(0, ((JSONObject) resolved("RNCircleModule", "checkDouYinFollowingStatus", aToB)).getInt("result"));
        JSONObject followed = (JSONObject) resolved("RNCircleModule", "followDouYinUser", aToB);
        assertTrue(followed.getBoolean("isFollowed"));
        JSONObject status = (JSONObject) resolved("RNCircleModule", "checkDouYinFollowingStatus", aToB);
        assertEquals(1, status.getInt("result"));
        assertTrue(status.getBoolean("isFollowing"));
        resolved("RNCircleModule", "followDouYinUser", map("hostOpenId", "b", "targetOpenId", "a"));
        assertEquals(2, ((JSONObject) resolved("RNCircleModule", "checkDouYinFollowingStatus", aToB)).getInt("result"));
        JSONObject self = (JSONObject) resolved("RNCircleModule", "followDouYinUser", map("hostOpenId", "a", "targetOpenId", "a"));
        // Following oneself answers code 40001.
        assertEquals(40001, self.getInt("code"));
        // With no targetOpenId the status call answers code -1.
        assertEquals(-1, ((JSONObject) resolved("RNCircleModule", "checkDouYinFollowingStatus", map("hostOpenId", "a"))).getInt("code"));
    }

    @Test
    public void gameLiveViewPlaysAndTellsJsOfItsEvents() throws Exception {
        ViewManager manager = js.getViewManager("RNTGameLivePlayer");
        ReactContext context = ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext();
        // The view is built straight from the manager, over a themed context around the page's
        // React context, outside any JS render.
        PlayerWrapperView view = (PlayerWrapperView) manager.createView(new ThemedReactContext(
                (com.facebook.react.bridge.ReactApplicationContext) context, host));
        // 42 is the tag that events carry as receiveEvent's first argument.
        view.setId(42);
        // Setting source and type starts loading, reported as an onPlayerEvent that carries the
        // URL's host.
        manager.updateProperties(view, map("source", "http://live.example/room/1", "type", 1.0));
        assertTrue(js.getJSMessages().stream().anyMatch(m -> m.startsWith("RCTEventEmitter.receiveEvent [42,\"onPlayerEvent\"")
                && m.contains("loading") && m.contains("live.example")));
        js.callNativeMethod("GameLivePlayerModule", "pause");
        assertTrue(last().contains("paused"));
        // A second type replaces the player; its events still reach JS.
        manager.updateProperties(view, map("type", 2.0));
        // One child after the swap, so the old player view is gone.
        assertEquals(1, view.getChildCount());
        js.callNativeMethod("GameLivePlayerModule", "changePageType", 3);
        assertTrue(last(), last().contains("{\\\"pageType\\\":3}"));
        // Exactly one pageType 3 message, so the replaced player does not report as well.
        assertEquals(1, js.getJSMessages().stream().filter(m -> m.contains("pageType\\\":3}")).count());
        js.callNativeMethod("GameLivePlayerModule", "mute");
        assertTrue(last().contains("muted\\\":true"));
    }

    String last() {
        // The newest message, with no waiting, so it only fits answers that are sent synchronously
        // or after an idle.
        return js.getJSMessages().get(js.getJSMessages().size() - 1);
    }

    @Test
    public void platformFactsAndCrashReport() throws Exception {
        // The log is cleared so only this report's lines are searched.
        ShadowLog.clear();
        BRNEnginePlatformDiff.postReactException(new IllegalStateException("bad prop"), new HashMap<>(map("page", "shop")));
        // The report appears as an AppLog line that starts with gsdk_crash and holds both the
        // message and the extra value.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.startsWith("gsdk_crash")
                && l.msg.contains("bad prop") && l.msg.contains("shop")));
        assertEquals(0, BRNEnginePlatformDiff.getServerRegion());
        assertEquals(0, RNEngineBridgeDiff.getServerRegion());
        assertEquals("", BRNEnginePlatformDiff.getComponentVersion());
        File file = new File(host.getFilesDir(), "clip.mp4");
        // FileProvider keeps each authority's roots in a static cache, which holds an earlier test's data dir.
        java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        // The field is private, so access is opened first; get(null) reads it as a static.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // The files dir root is mapped to "files" in the content URI, so the file's path ends in
        // files/clip.mp4.
        assertEquals("content://com.bytedance.ttgame.sdk.ug.sdk.share.fileprovider/files/clip.mp4",
                BRNEnginePlatformDiff.getFileProviderUri(host, DouYinOpenApi.DOUYIN_PACKAGE, file.getPath()));
    }
}
