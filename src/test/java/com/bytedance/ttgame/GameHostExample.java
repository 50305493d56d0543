/*
 * Replays a scripted session of game calls against a StubServer and prints what the SDK does in
 * response; nothing is asserted, so the run fails only when a step throws. play() applies any
 * settings entries that open the script before the SDK starts, then boots the activity and lets
 * the first two seconds run. For each later entry it fills in placeholders with place(), prepares
 * the device with device(), makes the call through RNPagePlayer, callService() or the bridge,
 * answers any permission screen with deny(), and pumps the looper while printing new AppLog
 * events. The server and the two system properties are always undone at the end.
 */
package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.bytedance.frameworks.baselib.cls.proto.EncryptData;
import com.bytedance.ttgame.framework.gbridge.GBridgeManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.rocketapi.RocketCn;
import com.bytedance.ttgame.stubserver.ClsRoutes;
import com.bytedance.ttgame.stubserver.StubServer;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The game's part: starts the game's main activity and the SDK against the stub server, sends the
 * bridge calls of a JSON file (-Dcalls=path, default examples/calls.json) and prints every answer,
 * callback and event, and each event of the SDK's event log. A call may carry "waitMs": how long
 * to wait for its later answers, and "device": what the user granted and where the device is before the call (see device()).
 * An entry {"settings": {...}} puts remote settings on the stub server (before the start when it
 * comes first); "device": {"deny": [...]} refuses the permission screen that the call opens (see
 * deny()). At the end it prints what the stub's log collector received.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {
    @Test
    public void play() throws Exception {
        // An empty or missing property falls back to the default script path.
        String path = System.getProperty("calls", "");
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(
                Paths.get(path.isEmpty() ? "examples/calls.json" : path)), StandardCharsets.UTF_8));
        StubServer server = StubServer.start();
        System.setProperty("gsdk.server_url", server.url());
        // The game-API URL drops one trailing slash, so a URL ending in "/" is stored without it.
        System.setProperty("gsdk.gameapi_url", server.url().replaceAll("/$", ""));
        int i = 0;
        // Consumes only the settings entries that open the script; i then carries into the main
        // loop, so they are not replayed there.
        while (i < calls.length() && putSettings(server, calls.getJSONObject(i))) {
            i++;
        }
        try {
            // Both receivers are set before the activity is built, so messages sent during
            // start-up are printed too.
            GBridgeManager.setListener(RocketCn.BRIDGE_TUNNEL, message -> System.out.println("game <- " + message));
            UnityPlayer.setReceiver((object, method, message) -> System.out.println("game <- " + object + "." + method + " " + message));
            UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
            RocketCn.getInstance().init(activity);
            // The game's first two seconds, in real time too (the settings fetch ends in them): the
            // modules deferred to the main activity boot.
            for (int ms = 0; ms < 2000; ms += 10) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(10);
            }
            // Index of the next AppLog event to print; it is kept across calls, so each event is
            // printed once, after the call during which it appeared.
            int printed = 0;
            for (; i < calls.length(); i++) {
                // Placeholders are replaced in the JSON text, which is then parsed again.
                JSONObject call = new JSONObject(place(calls.getJSONObject(i).toString(), server));
                // A settings entry later in the script takes effect from then on, with no wait.
                if (putSettings(server, call)) {
                    continue;
                }
                // The device is prepared before the call, and a refusal is answered only after the
                // call has opened its screen.
                device(activity, call.optJSONObject("device"));
                System.out.println("game -> " + call);
                if (call.has("rn")) {
                    RNPagePlayer.play(call);
                } else {
                    System.out.println("answer: " + (call.has("service") ? callService(activity, call)
                            : GBridgeManager.call(RocketCn.BRIDGE_TUNNEL, call.toString())));
                }
                deny(activity, call.optJSONObject("device"));
                // Waits waitMs of wall-clock time, 100 ms by default; the loop runs at least once,
                // even for 0.
                long until = System.currentTimeMillis() + call.optLong("waitMs", 100);
                do {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                    Thread.sleep(10);
                    List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppLog");
                    for (; printed < events.size(); printed++) {
                        System.out.println("event: " + events.get(printed).msg);
                    }
                } while (System.currentTimeMillis() < until);
            }
            // Sorted by path on a copy, so the printed order doesn't depend on the order in which
            // uploads arrived.
            List<ClsRoutes.Upload> uploads = new ArrayList<>(ClsRoutes.of(server).uploads);
            uploads.sort(Comparator.comparing(upload -> upload.path));
            for (ClsRoutes.Upload upload : uploads) {
                for (EncryptData log : upload.logs) {
                    System.out.println("log collector " + upload.path + ": " + log.log_type + " " + log.content.utf8());
                }
            }
        } finally {
            // Runs even when a call throws, so a later test doesn't see this server's URLs.
            System.clearProperty("gsdk.server_url");
            System.clearProperty("gsdk.gameapi_url");
            server.stop();
        }
    }

    /** "{server}" in a call: the stub server's URL; "{server_tls_host}": host:port of its TLS front. */
    private static String place(String call, StubServer server) throws Exception {
        call = call.replace("{server}", server.url());
        // The TLS host is looked up only when the call asks for it.
        return call.contains("{server_tls_host}")
                ? call.replace("{server_tls_host}", ClsRoutes.of(server).httpsHost()) : call;
    }

    /** {"settings": {key: value}}: remote settings that the stub server answers from then on. */
    private static boolean putSettings(StubServer server, JSONObject call) throws Exception {
        // Returns false for any entry without a "settings" object, which ends the loop that opens
        // play().
        JSONObject settings = call.optJSONObject("settings");
        if (settings == null) {
            return false;
        }
        System.out.println("game -> " + call);
        for (Iterator<String> keys = settings.keys(); keys.hasNext(); ) {
            String key = keys.next();
            server.settings.put(key, settings.get(key));
        }
        return true;
    }

    /**
     * "device": {"deny": [permissions]}: the user refuses these (and grants the others) on the
     * permission screen that the call opened.
     */
    private static void deny(Activity activity, JSONObject device) throws Exception {
        // Without a "device" or a "deny" list, nothing is answered.
        JSONArray deny = device == null ? null : device.optJSONArray("deny");
        if (deny == null) {
            return;
        }
        // Lets the call's posted work run first, so the permission screen has been started before
        // it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent screen = shadowOf(activity).getNextStartedActivity();
        if (screen == null) {
            return;
        }
        // Builds the started screen from the class named in its intent and runs it through setup,
        // which is when it makes its permission request.
        Activity asking = Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName())
                .asSubclass(Activity.class), screen).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            String permission = request.requestedPermissions[i];
            // Compares the quoted permission name with the array's JSON text, so only a whole name
            // matches, never a prefix of a longer one.
            boolean refused = deny.toString().contains(JSONObject.quote(permission));
            results[i] = refused ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
            if (!refused) {
                // Granted permissions are also recorded on the application, so later permission
                // checks see them.
                shadowOf(activity.getApplication()).grantPermissions(permission);
            }
        }
        System.out.println("user refuses " + deny + " on " + screen.getComponent().getShortClassName());
        // Hands the results to the asking screen the way the system would.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** The user and the device before a call: {"grant": [permissions], "location": {"latitude", "longitude"}}. */
    private static void device(Activity activity, JSONObject device) throws Exception {
        if (device == null) {
            return;
        }
        JSONArray grant = device.optJSONArray("grant");
        // A missing "grant" list leaves the loop without granting anything.
        for (int i = 0; grant != null && i < grant.length(); i++) {
            shadowOf(activity.getApplication()).grantPermissions(grant.getString(i));
        }
        JSONObject at = device.optJSONObject("location");
        if (at != null) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(at.getDouble("latitude"));
            fix.setLongitude(at.getDouble("longitude"));
            // Stamps the fix with the current time before it is fed to the location service.
            fix.setTime(System.currentTimeMillis());
            shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(fix);
        }
    }

    /**
     * A direct service call, {"service": api class, "method", "args": [...]}: the host activity
     * fills Activity and Context parameters, and each callback parameter prints what it is told. A
     * static method is called as such; a class with no registered service, on its singleton.
     */
    private static Object callService(Activity activity, JSONObject call) throws Exception {
        Class<?> api = Class.forName(call.getString("service"));
        JSONArray args = call.optJSONArray("args");
        // The first public method with the given name is used, whichever overload getMethods
        // happens to list first.
        for (Method method : api.getMethods()) {
            if (!method.getName().equals(call.getString("method"))) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            Object[] values = new Object[types.length];
            // i walks the parameters and a walks the JSON args; only parameters that are filled
            // from the args use up an arg.
            for (int i = 0, a = 0; i < types.length; i++) {
                // Object is left out, so a plain Object parameter takes its value from the args
                // instead of the activity.
                if (types[i] != Object.class && types[i].isInstance(activity)) {
                    values[i] = activity;
                } else if (types[i].isInterface() && !Map.class.isAssignableFrom(types[i]) && !List.class.isAssignableFrom(types[i])) {
                    values[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[]{types[i]}, (proxy, m, x) -> {
                        System.out.println("callback <- " + m.getName() + new Gson().toJson(x));
                        return null;
                    });
                } else if (types[i] == Class.class) {
                    values[i] = Class.forName(args.getString(a++));
                } else {
                    Object arg = args.get(a++);
                    // A JSONObject is parsed from the arg's text and a String passes as it is;
                    // Gson converts anything else to the parameter type, e.g. 3 to an int.
                    values[i] = types[i] == JSONObject.class ? new JSONObject(arg.toString())
                            : arg instanceof String ? arg : new Gson().fromJson(arg.toString(), types[i]);
                }
            }
            // A static method needs no target; otherwise the public service registered for the
            // class is used.
            Object target = Modifier.isStatic(method.getModifiers()) ? null : ModuleManager.INSTANCE.getPublicService(api);
            // The scan only calls a factory while no target exists, so the first no-argument
            // static method returning the class supplies it.
            for (Method single : api.getMethods()) {
                // no service registered: the class's singleton (e.g. a stand-in SDK's defaultSdk())
                if (target == null && single.getParameterCount() == 0 && single.getReturnType() == api
                        && Modifier.isStatic(single.getModifiers())) {
                    target = single.invoke(null);
                }
            }
            // Only the first matching method is invoked, and its result goes through
            // RNPagePlayer.send before it is returned.
            return RNPagePlayer.send(method.invoke(target, values));
        }
        // Reached only when the class has no public method of that name.
        throw new NoSuchMethodException(call.getString("method"));
    }
}
