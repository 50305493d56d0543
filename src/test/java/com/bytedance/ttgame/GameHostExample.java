package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's part: starts the game's main activity and the SDK against the stub server, sends the
 * bridge calls of a JSON file (-Dcalls=path, default examples/calls.json) and prints every answer,
 * callback and event. A call may carry "waitMs": how long to wait for its later answers.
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
        System.setProperty("gsdk.gameapi_url", server.url().replaceAll("/$", ""));
        try {
            GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, message -> System.out.println("game <- " + message));
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = calls.getJSONObject(i);
                System.out.println("game -> " + call);
                System.out.println("answer: " + (call.has("service") ? serviceCall(activity, call)
                        : GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString())));
                long until = System.currentTimeMillis() + call.optLong("waitMs", 100);
                do {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(10);
                } while (System.currentTimeMillis() < until);
            }
        } finally {
            System.clearProperty("gsdk.server_url");
            System.clearProperty("gsdk.gameapi_url");
            server.stop();
        }
    }

    /**
     * A call that the game makes without the bridge: {"service": class, "method", "args": [...]}, on
     * the service registered for the class, else on the class's static method or singleton. The
     * activity fills Context parameters; callbacks (interfaces) print what they hear; "args" fills
     * the others in order (a JSON object fills a Map).
     */
    private static Object serviceCall(Activity activity, JSONObject call) throws Exception {
        Class<?> type = Class.forName(call.getString("service"));
        JSONArray args = call.optJSONArray("args") == null ? new JSONArray() : call.getJSONArray("args");
        for (Method method : type.getMethods()) {
            List<Object> values = new ArrayList<>();
            int next = 0;
            for (Class<?> param : method.getParameterTypes()) {
                if (param.isInstance(activity)) {
                    values.add(activity);
                } else if (param == Map.class && next < args.length()) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject json = args.getJSONObject(next++);
                    json.keys().forEachRemaining(key -> map.put(key, json.optString(key)));
                    values.add(map);
                } else if (param.isInterface() && param != Map.class) {
                    values.add(Proxy.newProxyInstance(param.getClassLoader(), new Class<?>[]{param}, (proxy, m, a) -> {
                        System.out.println("callback " + param.getSimpleName() + "." + m.getName() + " " + Arrays.toString(a));
                        return null;
                    }));
                } else if (next < args.length()) {
                    Object value = args.get(next++);
                    values.add(value instanceof Number && param == int.class ? ((Number) value).intValue() : value);
                }
            }
            if (method.getName().equals(call.getString("method")) && next == args.length()
                    && values.size() == method.getParameterCount()) {
                Object target = Modifier.isStatic(method.getModifiers()) ? null
                        : ModuleManager.INSTANCE.getPublicService(type);
                for (Method single : type.getMethods()) {
                    if (target == null && single.getParameterCount() == 0 && single.getReturnType() == type
                            && Modifier.isStatic(single.getModifiers())) {
                        target = single.invoke(null);
                    }
                }
                return method.invoke(target, values.toArray());
            }
        }
        throw new NoSuchMethodException(call.toString());
    }
}
