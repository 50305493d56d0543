package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's part: starts the game's main activity and the SDK against the stub server, sends the
 * bridge calls of a JSON file (-Dcalls=path, default examples/calls.json) and prints every answer,
 * callback and event. A call may carry "waitMs": how long to wait for its later answers, and
 * "device": what the user granted and where the device is before the call (see device()).
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void play() throws Exception {
        String path = System.getProperty("calls", "");
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(
                Paths.get(path.isEmpty() ? "examples/calls.json" : path)), StandardCharsets.UTF_8));
        StubServer server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        try {
            GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, message -> System.out.println("game <- " + message));
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                device(activity, call.optJSONObject("device"));
                System.out.println("game -> " + call);
                System.out.println("answer: " + GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString()));
                long until = System.currentTimeMillis() + call.optLong("waitMs", 100);
                do {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                } while (System.currentTimeMillis() < until);
            }
        } finally {
            System.clearProperty("gsdk.server_url");
            server.stop();
        }
    }

    /** The user and the device before a call: {"grant": [permissions], "location": {"latitude", "longitude"}}. */
    private static void device(Activity activity, JSONObject device) throws Exception {
        if (device == null) {
            return;
        }
        JSONArray grant = device.optJSONArray("grant");
        for (int i = 0; grant != null && i < grant.length(); i++) {
            shadowOf(activity.getApplication()).grantPermissions(grant.getString(i));
        }
        JSONObject at = device.optJSONObject("location");
        if (at != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(at.getDouble("latitude"));
            fix.setLongitude(at.getDouble("longitude"));
            fix.setTime(System.currentTimeMillis());
            shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
    }
}
