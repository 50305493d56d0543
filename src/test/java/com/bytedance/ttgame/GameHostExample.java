package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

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
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The game's part: starts the game's main activity and the SDK against the stub server, sends the
 * bridge calls of a JSON file (-Dcalls=path, default examples/calls.json) and prints every answer,
 * callback and event, and each event of the SDK's event log. A call with "service" calls a service
 * method instead. A call may carry "waitMs": how long to wait for its later answers.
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
            int printed = 0;
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                System.out.println("game -> " + call);
                System.out.println("answer: " + (call.has("service") ? callService(call)
                        : GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString())));
                long until = System.currentTimeMillis() + call.optLong("waitMs", 100);
                do {
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(10);
                    List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppLog");
                    for (; printed < events.size(); printed++) {
                        System.out.println("event: " + events.get(printed).msg);
                    }
                } while (System.currentTimeMillis() < until);
            }
        } finally {
            System.clearProperty("gsdk.server_url");
            server.stop();
        }
    }

    /** A call of a service that the game reaches directly: {"service": api class, "method", "args": [...]}. */
    private static Object callService(JSONObject call) throws Exception {
        Object service = RocketCn.getInstance().getComponent(Class.forName(call.getString("service")));
        JSONArray args = call.optJSONArray("args");
        Object[] values = new Object[args == null ? 0 : args.length()];
        for (int i = 0; i < values.length; i++) {
            Object arg = args.get(i);
            if (arg instanceof JSONObject) {
                Map<String, Object> map = new HashMap<>();
                for (Iterator<String> keys = ((JSONObject) arg).keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, ((JSONObject) arg).get(key));
                }
                arg = map;
            }
            values[i] = arg;
        }
        for (Method method : service.getClass().getMethods()) {
            if (method.getName().equals(call.getString("method")) && method.getParameterCount() == values.length) {
                return method.invoke(service, values);
            }
        }
        throw new NoSuchMethodException(call.getString("method"));
    }
}
