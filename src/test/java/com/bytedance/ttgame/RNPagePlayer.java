/*
 * Drives a React Native page from JSON commands inside a Robolectric test, each `play` call
 * handling one command chosen by its "rn" key. The host activity and page fragment live in static
 * fields that only "open" and "url" set, so one of those must run before "call", "view", "back" or
 * the default removal, which all read them. `send` queues a `NetworkResponse` and prints how it
 * ends. `GameBridge` answers bridge calls from a fixed JSON map. Callbacks and messages from
 * native to JS are printed to standard output, with a prefix that tells their kind.
 */
package com.bytedance.ttgame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.RNUtil;
import com.bytedance.ttgame.engine.network.NetworkCallback;
import com.bytedance.ttgame.engine.network.NetworkResponse;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.module.rn.BridgeRegister;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.IRNEngineService;
import com.bytedance.ttgame.module.rn.api.IRNPageListener;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.bytedance.ttgame.sdk.module.bridge.IActivityInterface;
import com.bytedance.ttgame.sdk.module.bridge.IBridgeEvent;
import com.bytedance.ttgame.sdk.module.bridge.ICommonBridgeInterface;
import com.bytedance.ttgame.sdk.module.bridge.IResultCallback;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The example's RN side, for calls with "rn": "open" writes the bundle file (<filesDir>/bundles/
 * debugs/<bundle>/<bundle>.bundle, from "script") unless "script" is absent, and opens the page
 * in a host activity through the engine service; "call" plays JS calling a native module's
 * method ("module", "method", "args"); "back" presses back; "close" removes the page; "url"
 * opens the page of an RN URL ("url") through the RN engine service; "view" makes a view of the
 * page's view manager ("manager") and sets its properties ("props"); "bridge" registers the
 * game's bridge ("name") with BridgeRegister, answering each call named in "answers" with its
 * value (pages opened later have it). Prints the page's callbacks and what native code sends to JS.
 */
final class RNPagePlayer {
    /**
     * Host of the last "open" or "url"; "view" uses it as the base of the themed context, and the
     * default case removes the page from it.
     */
    private static FragmentActivity host;
    /**
     * Last opened page; "call" and "view" cast its view to `ReactRootView`, so it must be a React
     * page with its view created.
     */
    private static Fragment page;

    static void play(JSONObject call) throws Exception {
        // Installed again on every `play`, so native-to-JS messages print with the "js <- " prefix
        // whichever command runs first.
        CatalystInstance.setJSListener(message -> System.out.println("js <- " + message));
        // Looked up each time; only "open" and "back" use it.
        IGumihoEngineService service = ServiceManager.get().getService(IGumihoEngineService.class);
        switch (call.getString("rn")) {
            case "open":
                String bundle = call.getString("bundle");
                // Without "script" nothing is written, so whatever file is already at that path
                // stays as it is.
                if (call.has("script")) {
                    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bundles/debugs/" + bundle);
                    // Creates the nested bundles/debugs/<bundle> folders; the result is ignored,
                    // so a failure only shows when the write below throws.
                    dir.mkdirs();
                    Files.write(new File(dir, bundle + ".bundle").toPath(), call.getString("script").getBytes(StandardCharsets.UTF_8));
                }
                // A fresh activity for each open; `setup` takes it through create, start and
                // resume, so the fragment can be committed at once.
                host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                // A missing or non-object "params" falls back to "{}", so `getJSONObject` is only
                // reached when an object is there.
                Bundle args = RNUtil.convertJsonToBundle(call.optJSONObject("params") == null ? "{}" : call.getJSONObject("params").toString());
                // An absent "bizKey" becomes "" through `optString`; the last argument is passed
                // as null.
                page = service.createGumihoFragment(host, call.optString("bizKey"), bundle, args, new IGumihoFragmentCallback() {
                    public void onSuccess(Fragment fragment) { System.out.println("page <- onSuccess"); }
                    public void onError(String code, String msg) { System.out.println("page <- onError " + code + " " + msg); }
                    public void onExit(Fragment fragment) { System.out.println("page <- onExit"); }
                    public void onHostBackPressed(Fragment fragment) { System.out.println("page <- onHostBackPressed"); }
                    // An empty `Fragment` is offered whenever the engine asks for an error page.
                    public Fragment getErrorFragment() { return new Fragment(); }
                }, null);
                // `commitNow` runs the transaction synchronously on the resumed host, so the print
                // below can read the page's view.
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                System.out.println("page shown: " + page.getView());
                break;
            case "call":
                // An absent "args" gives a zero-length array; elements keep the types org.json
                // gives them, e.g. [1,"a"] becomes an Integer and a String.
                JSONArray json = call.optJSONArray("args");
                Object[] jsArgs = new Object[json == null ? 0 : json.length()];
                for (int i = 0; i < jsArgs.length; i++) {
                    jsArgs[i] = json.get(i);
                }
                ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext().getCatalystInstance()
                        .callNativeMethod(call.getString("module"), call.getString("method"), jsArgs);
                // Robolectric starts no activity by itself: an activity the call started (a Douyin
                // entry activity answering, a web page) is started here.
                shadowOf(Looper.getMainLooper()).idle();
                // Takes each queued start once until the queue is empty; every started Intent must
                // name an explicit component whose class extends `Activity`, else `getComponent`
                // or `asSubclass` throws.
                for (Intent started; (started = shadowOf(host).getNextStartedActivity()) != null; ) {
                    System.out.println("activity started: " + started.getComponent().getClassName());
                    Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup();
                }
                break;
            case "url":
                // A fresh host again; this path goes through the RN engine service, which returns
                // no fragment, so the page is looked up after idling.
                host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                // The listener is a dynamic proxy, so every `IRNPageListener` method prints its
                // name and any arguments and needs no code of its own here.
                ModuleManager.INSTANCE.getService(IRNEngineService.class).appOpenMarketUrl(host, call.getString("url"),
                        call.optString("inGameId"), null, (IRNPageListener) Proxy.newProxyInstance(IRNPageListener.class.getClassLoader(),
                                new Class<?>[]{IRNPageListener.class}, (proxy, method, x) -> {
                                    System.out.println("page <- " + method.getName() + (x == null ? "" : " " + Arrays.toString(x)));
                                    return null;
                                }));
                // Runs the work posted to the main looper by the open before the content container
                // is searched.
                shadowOf(Looper.getMainLooper()).idle();
                // Whatever fragment now fills `android.R.id.content`; null if nothing was added
                // there.
                page = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
                System.out.println("page shown: " + page + " " + page.getView());
                break;
            case "view":
                // Needs a page opened earlier whose React context is already current.
                ReactContext context = ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext();
                ViewManager manager = context.getCatalystInstance().getViewManager(call.getString("manager"));
                // Joins the page's React context with the host activity; the cast holds only when
                // the current context is a `ReactApplicationContext`.
                View view = manager.createView(new ThemedReactContext((ReactApplicationContext) context, host));
                // The id defaults to 1 when "id" is absent.
                view.setId(call.optInt("id", 1));
                // Gson reads "props" into a Map with JSON numbers as Double, so {"w":2} sets w to
                // 2.0; absent "props" sets nothing.
                manager.updateProperties(view, new Gson().fromJson(call.optString("props", "{}"), Map.class));
                System.out.println("view made: " + view);
                break;
            case "bridge":
                // A null "answers" becomes an empty object inside `GameBridge`, so every call to
                // that bridge then fails.
                BridgeRegister.getBridgeRegister().register(new GameBridge(call.getString("name"), call.optJSONObject("answers")));
                break;
            case "back":
                // Prints whether the engine consumed the back press for the current page.
                System.out.println("back taken by the page: " + service.tryHandleGumihoBackPressed(page));
                break;
            // Any other "rn" value, "close" included, removes the page; it needs `host` and `page`
            // from an earlier open.
            default:
                host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
                System.out.println("page removed");
        }
    }

    /** A service call's NetworkResponse (an RN HTTP call) is sent; its answer or failure is printed. */
    @SuppressWarnings("unchecked")
    static Object send(Object answer) {
        // Values that are not a `NetworkResponse` pass through untouched; a `NetworkResponse` is
        // returned too, after its callback is queued, so callers always get back the same object.
        if (answer instanceof NetworkResponse) {
            ((NetworkResponse<Object>) answer).enqueue(new NetworkCallback<Object>() {
                // Prints the status code and the parsed result exactly as handed to the callback.
                public void onResponse(NetworkResponse<Object> response, Object result, int code) {
                    System.out.println("network <- " + code + " " + result);
                }

                public void onFailure(NetworkResponse<Object> response, Throwable t) {
                    System.out.println("network <- failure " + t);
                }
            });
        }
        return answer;
    }

    /** The game's bridge to JS: a call named in its answers gets that answer, any other fails. */
    static final class GameBridge implements ICommonBridgeInterface {
        private final String name;
        /**
         * Never null after construction; keys are call names and values the answers returned to
         * JS.
         */
        private final JSONObject answers;

        GameBridge(String name, JSONObject answers) {
            this.name = name;
            this.answers = answers == null ? new JSONObject() : answers;
        }

        public String getName() { return name; }
        /**
         * The activity, destroy, event and activity-result hooks are all ignored by this bridge.
         */
        public void setActivityInterface(IActivityInterface activityInterface) { }
        public void setDestroyFlag(boolean destroyed) { }
        public void setEventHandle(IBridgeEvent eventHandle) { }
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

        public void onBridgeCalled(String call, HashMap<String, Object> params, IResultCallback callback) {
            System.out.println("bridge " + name + " <- " + call + " " + params);
            if (answers.has(call)) {
                // The answer is re-read by Gson as a `HashMap`, so it must be a JSON object:
                // {"ok":1} arrives as ok=1.0.
                callback.onSuccess(new Gson().fromJson(answers.opt(call).toString(), HashMap.class));
            } else {
                // Fails with "no " plus the call name, e.g. "no login".
                callback.onFailed("no " + call);
            }
        }
    }
}
