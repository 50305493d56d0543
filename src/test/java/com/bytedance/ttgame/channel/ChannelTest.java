/*
 * Robolectric tests of the channel account and pay adapters, run against a `StubServer` and the
 * `UCGameSdk` singleton, whose user methods play the player's steps. Every test calls `start`,
 * which resets the SDK, restarts the server, points the system properties at it, inits `RocketCn`
 * and the channel, and registers the account change callback. All callbacks append text to
 * `heard`; `idle` drains the main looper and then returns and clears that list, so each assertion
 * sees only what happened since the previous `idle`. The pay tests use `idleUntilHeard` instead,
 * because order polling runs on another thread, and `stop` closes the server after each test.
 */
package com.bytedance.ttgame.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.bytedance.ttgame.base.GSDKError;
import com.bytedance.ttgame.channel.adapter.ChannelAdapterPay;
import com.bytedance.ttgame.channel.commondep.HttpUtilKt;
import com.bytedance.ttgame.channel.commondep.MiscUtilKt;
import com.bytedance.ttgame.channel.ugdata.UGDataNetworkClient;
import com.bytedance.ttgame.channelapi.ChannelPayResult;
import com.bytedance.ttgame.channelapi.ChannelRealNameVerifyInfo;
import com.bytedance.ttgame.channelapi.IChannelAccount;
import com.bytedance.ttgame.channelapi.IChannelAccountChangeCallback;
import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.channelapi.SmallUtils;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;
import com.bytedance.ttgame.module.webview.impl.WebViewActivity;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.ChannelRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import cn.uc.gamesdk.UCGameSdk;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    /**
     * Each callback adds "<call> <code> <data>", e.g. "init 0 " for code 0 with empty data.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * A single SDK instance per test object; `start` resets it before use.
     */
    private final UCGameSdk uc = UCGameSdk.defaultSdk();
    private StubServer server;
    private UnityPlayerActivity activity;
    private IChannelAccount channel;

    /** Starts the SDK against the stub server and inits the channel adapter with this game id. */
    private void start(String gameId, String payKey) throws Exception {
        uc.reset();
        // Stops a server left by an earlier `start` in the same test before starting a new one.
        if (server != null) {
            server.stop();
        }
        server = StubServer.start();
        // The pay key is put into the server settings only when given; the encrypted pay test
        // relies on it.
        if (payKey != null) {
            server.settings.put("channel_pay_key", payKey);
        }
        System.setProperty("gsdk.server_url", server.url());
        System.setProperty("gsdk.gameapi_url", server.url().replaceAll("/$", ""));
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
        channel = ModuleManager.INSTANCE.getService(IChannelAccount.class);
        // The init answer lands in `heard`; the callback registered next turns channel-side
        // switch, logout and exit into text there too.
        channel.init(activity, false, config(gameId), answer("init"));
        channel.registerAccountChangeCallback(activity, new IChannelAccountChangeCallback() {
            @Override
            public void onSwitchAccount(String json) {
                heard.add("switch " + json);
            }

            @Override
            public void onLogout() {
                heard.add("logout");
            }

            @Override
            public void onExitGame() {
                heard.add("exitGame");
            }
        });
    }

    /**
     * Built by concatenation, so `gameId` is not escaped: "7001" gives
     * {"gameid":"7001","enable_game_self_exit":true}.
     */
    private static String config(String gameId) {
        return "{\"gameid\":\"" + gameId + "\",\"enable_game_self_exit\":true}";
    }

    @After
    public void stop() {
        // `server` is only set in `start`, so every test here must call it.
        server.stop();
    }

    private <T> IChannelCallback<T> answer(String call) {
        // Generic so that one helper fits callbacks of any data type; data is appended through
        // string concatenation.
        return (code, data) -> heard.add(call + " " + code + " " + data);
    }

    /**
     * Takes a snapshot and then clears, so events added after this returns belong to the next
     * call.
     */
    private List<String> idle() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> now = new ArrayList<>(heard);
        heard.clear();
        return now;
    }

    /** Lets the order polling run: its tries are a second apart on its own thread. */
    private List<String> idleUntilHeard() throws InterruptedException {
        // At most 1000 rounds of 500 ms looper time plus 20 ms of real sleep, giving the polling
        // thread time to post; it stops once anything is heard, or after about 20 s of wall time.
        for (int i = 0; i < 1000 && heard.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return idle();
    }

    /**
     * The login answer and the sign-in result are drained and thrown away, leaving `heard` empty
     * for the test.
     */
    private void loginAs(String account) {
        channel.login(activity, "", answer("login"));
        idle();
        uc.userSignIn(account);
        idle();
    }

    @Test
    public void loginStartsChannelSdkThenChannelSideChangesReachGame() throws Exception {
        start("7001", null);
        assertEquals(List.of("init 0 "), idle());
        channel.login(activity, "", answer("login"));
        assertEquals(List.of(), idle());
        uc.userSignIn("alice");
        // The session id carries the account and a count of sign-ins since the reset: alice is the
        // first, bob the second.
        assertEquals(List.of("login 0 {\"sid\":\"sid_alice_1\"}"), idle());
        uc.userSignIn("bob");
        // Signing in while someone is logged in reaches the game as a switch, not as a second
        // login answer.
        assertEquals(List.of("switch {\"sid\":\"sid_bob_2\"}"), idle());
        uc.userSwitchAccount();
        // Switching and logging out on the channel side both reach the game only as "logout".
        assertEquals(List.of("logout"), idle());
        uc.userLogout();
        assertEquals(List.of("logout"), idle());
    }

    @Test
    public void failedLoginsAnswerOnceAndTurnAutoLoginOff() throws Exception {
        // A non-numeric game id makes login fail at once with code 1, with no user step.
        start("abc", null);
        idle();
        // Auto login is turned on first, so the test shows that a failed login turns it off.
        SpUtil.setSharedPreferences("is_auto_login", true, activity);
        channel.login(activity, "", answer("login"));
        assertEquals(List.of("login 1 "), idle());
        assertFalse(SpUtil.getSharedPreferences("is_auto_login", activity, true));
        // The failure is reported to AppLog with fail code 996 and to the gsdk_channel log with
        // status 1 and reason code 1.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(log ->
                log.msg.startsWith("mgame_login_channel_adapter_fail") && log.msg.contains("\"fail_code\":996")));
        assertTrue(ShadowLog.getLogsForTag("gsdk_channel").stream().anyMatch(log ->
                log.msg.startsWith("login: {\"status\":1,\"category\":{\"reason_code\":1")));

        // The game retries: with a game id the SDK refuses, then with a valid one; each event reaches it once.
        channel.init(activity, false, config("0"), answer("init"));
        channel.login(activity, "", answer("login"));
        // Init with game id 0 still answers 0, but the login after it fails at once with 1.
        assertEquals(List.of("init 0 ", "login 1 "), idle());
        channel.init(activity, false, config("7001"), answer("init"));
        channel.login(activity, "", answer("login"));
        // Only init answers this time; the login waits for the user to sign in.
        assertEquals(List.of("init 0 "), idle());
        uc.userSignIn("carol");
        assertEquals(List.of("login 0 {\"sid\":\"sid_carol_1\"}"), idle());
        channel.login(activity, "", answer("login"));
        idle();
        // Closing the login page answers the pending login with 1, and a later sign-in is heard as
        // a switch.
        uc.userCloseLogin();
        assertEquals(List.of("login 1 "), idle());
        uc.userSignIn("dave");
        assertEquals(List.of("switch {\"sid\":\"sid_dave_2\"}"), idle());
        uc.userSwitchAccount();
        assertEquals(List.of("logout"), idle());
    }

    @Test
    public void logoutAndExitAnswerEachCallOnce() throws Exception {
        start("7001", null);
        loginAs("alice");
        // The first logout succeeds; a second one with nobody logged in answers 1.
        channel.logout(activity, answer("logout1"));
        assertEquals(List.of("logout1 0 "), idle());
        channel.logout(activity, answer("logout2"));
        assertEquals(List.of("logout2 1 "), idle());
        uc.userLogout();
        assertEquals(List.of("logout"), idle());

        channel.exit(activity, answer("exit"));
        // Refusing exit gives no event; accepting it sends `exitGame` through the account
        // callback, not through the exit answer.
        uc.userAnswerExit(false);
        assertEquals(List.of(), idle());
        channel.exit(activity, answer("exit"));
        uc.userAnswerExit(true);
        assertEquals(List.of("exitGame"), idle());
    }

    @Test
    public void realNameCheckAnswersVerified() throws Exception {
        start("7001", null);
        idle();
        List<ChannelRealNameVerifyInfo> infos = new ArrayList<>();
        // The answer comes synchronously: `infos` holds it without idling.
        channel.isVerifyV2(activity, (code, info) -> infos.add(info));
        assertTrue(infos.get(0).isVerify);
        // The common dependency path logs its own result line under the gsdk_common_dep tag.
        MiscUtilKt.invokeGsdkIsVerifyV2(activity);
        assertTrue(ShadowLog.getLogsForTag("gsdk_common_dep").stream().anyMatch(log ->
                log.msg.equals("IsVerifyV2 result: onResult 0, true")));
    }

    /**
     * The pay order is Base64 of compact JSON with no line wraps; its amount "6" comes back as 6.0
     * in `ChannelPayResult`.
     */
    private static String order(String cpOrderId) throws Exception {
        JSONObject order = new JSONObject().put("accountId", "alice").put("amount", "6").put("cpOrderId", cpOrderId)
                .put("callbackInfo", "role 1").put("sign", "s1").put("signType", "MD5");
        return Base64.encodeToString(order.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    @Test
    public void payThenLeavingTheCashierPollsTheOrderAsUnpaid() throws Exception {
        start("7001", null);
        loginAs("alice");
        // Order cp1 becomes channel order uc_cp1, as the expected result shows.
        ModuleManager.INSTANCE.getService(ChannelAdapterPay.class).pay(activity, order("cp1"), answer("pay"));
        uc.userSubmitPayment(1, "alipay");
        uc.userLeaveCashier();
        // Leaving the cashier ends with code 1 and channel code 4002 once polling finds the order
        // unpaid.
        assertEquals(List.of("pay 1 ChannelPayResult{orderId=uc_cp1, channelCode=4002, "
                + "channelMsg=用户离开支付界面返回游戏,请等待支付结果, amount=6.0}"), idleUntilHeard());

        Map<String, String> params = new HashMap<>();
        params.put("order_id", "uc_cp1");
        // The uc notice must answer 200; the vivo one is only sent so that its path can be
        // checked, and is closed unread.
        assertEquals(200, HttpUtilKt.noticeSendProduct(activity, "uc", params).code());
        HttpUtilKt.noticeSendProduct(activity, "vivo", params).close();
        List<Map<String, String>> notices = ChannelRoutes.of(server).notices;
        assertEquals("/gsdk/payment/notice/uc", notices.get(0).get("path"));
        assertEquals("uc_cp1", notices.get(0).get("order_id"));
        // The vivo notice path ends with app id 10001, while the uc path ends at the channel name.
        assertEquals("/gsdk/payment/notice/vivo/10001", notices.get(1).get("path"));
    }

    @Test
    public void encryptedPathsCarryAPaidOrderAndTheNotice() throws Exception {
        // With a pay key set, the notice goes to the v3 route, as the path asserted below shows.
        start("7001", "k-7001");
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        // Polls up to about 10 s for the key to reach the cache before paying.
        for (int i = 0; i < 1000 && cache.optString("channel_pay_key", "").isEmpty(); i++) {
            Thread.sleep(10);
        }
        loginAs("alice");
        // Marked paid before the pay starts, so polling answers 0 with channel message "paid".
        ChannelRoutes.of(server).markPaid("uc_cp2");
        ModuleManager.INSTANCE.getService(ChannelAdapterPay.class).pay(activity, order("cp2"), answer("pay"));
        uc.userLeaveCashier();
        assertEquals(List.of("pay 0 ChannelPayResult{orderId=uc_cp2, channelCode=0, channelMsg=paid, amount=6.0}"),
                idleUntilHeard());

        Map<String, String> params = new HashMap<>();
        params.put("order_id", "uc_cp2");
        HttpUtilKt.noticeSendProduct(activity, "uc", params).close();
        Map<String, String> notice = ChannelRoutes.of(server).notices.get(0);
        assertEquals("/gsdk/v3/payment/notice/uc", notice.get("path"));
        assertEquals("uc_cp2", notice.get("order_id"));
    }

    @Test
    public void helpersOpenProtocolPagesAndConvertErrors() throws Exception {
        start("7001", null);
        idle();
        // Code 2 opens the agreement page in `WebViewActivity`; code 3 starts no activity.
        SmallUtils.superGeneralAction(new JSONObject().put("code", 2).put("activity", activity));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://gsdk.example/agreement", page.getStringExtra("url"));
        SmallUtils.superGeneralAction(new JSONObject().put("code", 3).put("activity", activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A `GSDKError` with extra code 1 reaches the game with code -400001, and the 1 is kept as
        // extra_error_code in the JSON data.
        new GsdkResultCallback((RealChannel) channel, answer("gsdk")).onFailed(new GSDKError(-400001, "m", 1, "x", null));
        // The data follows the "gsdk -400001 " prefix, so cutting that length off leaves only the
        // JSON.
        JSONObject error = new JSONObject(idle().get(0).substring("gsdk -400001 ".length()));
        assertEquals(1, error.getInt("extra_error_code"));

        UGDataNetworkClient client = new UGDataNetworkClient();
        // The settings route with app id 10001; each of the three client calls below must get back
        // JSON with code 0.
        String settings = server.url() + "gsdk/settings?app_id=10001";
        assertEquals(0, new JSONObject(client.a(0, settings, false, null)).getInt("code"));
        assertEquals(0, new JSONObject(client.a(settings, "{}".getBytes(), true, true, "application/json")).getInt("code"));
        assertEquals(0, new JSONObject(client.a(settings, null, true)).getInt("code"));

        // Expected false for a `NoClassDefFoundError` about another class, and true when the
        // message names the channel SDK class and the cause is an `ExceptionInInitializerError`.
        assertFalse(MessiGodzillaHandler.onThrowable(null, new RuntimeException(new NoClassDefFoundError("a.B"))));
        NoClassDefFoundError crash = new NoClassDefFoundError("cn/uc/gamesdk/UCGameSdk cn.uc.gamesdk");
        crash.initCause(new ExceptionInInitializerError());
        assertTrue(MessiGodzillaHandler.onThrowable(null, new RuntimeException(crash)));
    }
}
