/*
 * Drives the rating feature under Robolectric the way a game does, by sending JSON requests
 * through the bridge tunnel and watching what comes back. Each test starts a stub server, points
 * gsdk.server_url at it, registers a listener that collects every tunnel event, and only then
 * initialises the SDK on a Unity activity. call wraps a call name and an optional config into the
 * bridge request. The tests then read three things: the newest collected event, the latest shadow
 * dialog, and the host activity's queue of started intents.
 */
package com.bytedance.ttgame.module.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {
    private StubServer server;
    private UnityPlayerActivity activity;
    /**
     * Every payload the SDK sends back over the tunnel, oldest first. It is a copy-on-write list,
     * so appends from any thread and the test's reads need no locking.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        // The listener is installed before init, so no event sent from init onward is missed.
        GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, events::add);
        activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        RocketCn.getInstance().init(activity);
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Builds {"callName": name, "params": {"configInfo": config}}. A null config sends empty
     * params, which is what the custom-view calls do. The reply string is parsed so that tests can
     * read its code, which is 0 on success.
     */
    private JSONObject call(String callName, JSONObject configInfo) throws Exception {
        JSONObject params = configInfo == null ? new JSONObject() : new JSONObject().put("configInfo", configInfo);
        return new JSONObject(GBridgeManager.call(RocketCn.BRIDGE_TUNNEL,
                new JSONObject().put("callName", callName).put("params", params).toString()));
    }

    private String lastEvent() throws Exception {
        // Returns the "event" field of the newest payload, or null when nothing has arrived yet.
        return events.isEmpty() ? null : new JSONObject(events.get(events.size() - 1)).getString("event");
    }

    /**
     * Waits for a dialog that is shown asynchronously. Each round runs pending main-looper work
     * and then sleeps 10 ms, so after 500 × 10 ms, about 5 s, it gives up and returns null.
     */
    private AlertDialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (ShadowAlertDialog.getLatestAlertDialog() != null) {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
            Thread.sleep(10);
        }
        return null;
    }

    @Test
    public void defaultDialogShowsTheGamesTextsAndReportsFeedback() throws Exception {
        JSONObject config = new JSONObject().put("title", "Enjoying it?").put("secondTitle", "Rate us")
                .put("positiveBtnText", "Love it").put("negativeBtnText", "Needs work");
        // With the default UI the dialog already exists when the call returns, so no waiting is
        // needed here.
        assertEquals(0, call("requestShowRatingView", config).getInt("code"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying it?", shadowOf(dialog).getTitle().toString());
        assertEquals("Rate us", shadowOf(dialog).getMessage().toString());
        assertEquals("Love it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // The negative button leads to feedback: the game receives an event, and no store intent
        // is started.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("requestFeedbackBtnClickResult", lastEvent());

        // The second showing checks the positive path, which should open the store page for this
        // app's own package name.
        call("requestShowRatingView", config);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    @Test
    public void gamesOwnDialogIsAskedForAndItsButtonsAreHandedOn() throws Exception {
        // With useDefaultUI false no dialog is built. The game gets an event asking it to draw its
        // own UI, and its buttons are reported back through the two custom-view calls.
        call("requestShowRatingView", new JSONObject().put("useDefaultUI", false));
        assertEquals("requestCPAPPRateUIShowEvent", lastEvent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        call("customViewFeedback", null);
        assertEquals("requestFeedbackBtnClickResult", lastEvent());
        assertEquals(0, call("customViewPraise", null).getInt("code"));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("market://"));
    }

    @Test
    public void serverJudgeAsksADeviceOnlyOnce() throws Exception {
        JSONObject config = new JSONObject().put("serverJudge", true).put("title", "Rate");
        call("requestShowRatingView", config);
        // With serverJudge the dialog appears only after the stub server has been consulted, hence
        // the polling wait.
        AlertDialog first = awaitDialog();
        assertEquals("Rate", shadowOf(first).getTitle().toString());
        first.dismiss();
        // Clearing the shadow's record makes the null check below see only a dialog from the
        // second request.
        ShadowAlertDialog.reset();
        String judge = server.url() + "gsdk/rating/judge?did="
                + ModuleManager.INSTANCE.getService(IMainInternalService.class).getDeviceId();
        // Polls for up to about 5 s until the server reports show false for this device id,
        // meaning it has recorded the first showing.
        for (int i = 0; i < 500 && judged(judge); i++) {
            Thread.sleep(10);
        }
        call("requestShowRatingView", config);
        // Leaves time for the second request's server round trip before checking that no dialog
        // appeared.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Sends a GET to the judge endpoint and returns data.show. Try-with-resources closes the
     * response.
     */
    private static boolean judged(String url) throws Exception {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(response.body().string()).getJSONObject("data").getBoolean("show");
        }
    }
}
