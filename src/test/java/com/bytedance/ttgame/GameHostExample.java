package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.ClsRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayerActivity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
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
        try {
            GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, message -> System.out.println("game <- " + message));
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            for (int i = 0; i < calls.length(); i++) {
                JSONObject call = new JSONObject(place(calls.getJSONObject(i).toString(), server));
                System.out.println("game -> " + call);
                System.out.println("answer: " + (call.has("service") ? callService(activity, call)
                        : GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString())));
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

    /** "{server}" in a call: the stub server's URL; "{server_tls_host}": host:port of its TLS front. */
    private static String place(String call, StubServer server) throws Exception {
        call = call.replace("{server}", server.url());
        return call.contains("{server_tls_host}")
                ? call.replace("{server_tls_host}", ClsRoutes.of(server).httpsHost()) : call;
    }

    /**
     * A direct service call, {"service": api class, "method", "args": [...]}: the host activity
     * fills Activity parameters, and each callback parameter prints what it is told.
     */
    private static Object callService(Activity activity, JSONObject call) throws Exception {
        Class<?> api = Class.forName(call.getString("service"));
        JSONArray args = call.optJSONArray("args");
        for (Method method : api.getMethods()) {
            if (!method.getName().equals(call.getString("method"))) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, a = 0; i < types.length; i++) {
                if (types[i] == Activity.class) {
                    values[i] = activity;
                } else if (types[i].isInterface() && !Map.class.isAssignableFrom(types[i]) && !List.class.isAssignableFrom(types[i])) {
                    values[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, (proxy, m, x) -> {
                        System.out.println("callback <- " + m.getName() + new Gson().toJson(x));
                        return null;
                    });
                } else {
                    Object arg = args.get(a++);
                    values[i] = arg instanceof String ? arg : new Gson().fromJson(arg.toString(), types[i]);
                }
            }
            return method.invoke(ModuleManager.INSTANCE.getPublicService(api), values);
        }
        throw new NoSuchMethodException(call.getString("method"));
    }
}
