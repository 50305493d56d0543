package com.bytedance.ttgame;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bytedance.react.framework.RNUtil;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.rn.api.IGumihoEngineService;
import com.bytedance.ttgame.module.rn.api.fragment.IGumihoFragmentCallback;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.CatalystInstance;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The example's RN side, for calls with "rn": "open" writes the bundle file (<filesDir>/bundles/
 * debugs/<bundle>/<bundle>.bundle, from "script") unless "script" is absent, and opens the page
 * in a host activity through the engine service; "call" plays JS calling a native module's
 * method ("module", "method", "args"); "back" presses back; "close" removes the page. Prints
 * the page's callbacks and what native code sends to JS.
 */
final class RNPagePlayer {
    private static FragmentActivity host;
    private static Fragment page;

    static void play(JSONObject call) throws Exception {
        CatalystInstance.setJSListener(message -> System.out.println("js <- " + message));
        IGumihoEngineService service = ServiceManager.get().getService(IGumihoEngineService.class);
        switch (call.getString("rn")) {
            case "open":
                String bundle = call.getString("bundle");
                if (call.has("script")) {
                    File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bundles/debugs/" + bundle);
                    dir.mkdirs();
                    Files.write(new File(dir, bundle + ".bundle").toPath(), call.getString("script").getBytes(StandardCharsets.UTF_8));
                }
                host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
                Bundle args = RNUtil.convertJsonToBundle(call.optJSONObject("params") == null ? "{}" : call.getJSONObject("params").toString());
                page = service.createGumihoFragment(host, call.optString("bizKey"), bundle, args, new IGumihoFragmentCallback() {
                    public void onSuccess(Fragment fragment) { System.out.println("page <- onSuccess"); }
                    public void onError(String code, String msg) { System.out.println("page <- onError " + code + " " + msg); }
                    public void onExit(Fragment fragment) { System.out.println("page <- onExit"); }
                    public void onHostBackPressed(Fragment fragment) { System.out.println("page <- onHostBackPressed"); }
                    public Fragment getErrorFragment() { return new Fragment(); }
                }, null);
                host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
                System.out.println("page shown: " + page.getView());
                break;
            case "call":
                JSONArray json = call.optJSONArray("args");
                Object[] jsArgs = new Object[json == null ? 0 : json.length()];
                for (int i = 0; i < jsArgs.length; i++) {
                    jsArgs[i] = json.get(i);
                }
                ((ReactRootView) page.getView()).getReactInstanceManager().getCurrentReactContext().getCatalystInstance()
                        .callNativeMethod(call.getString("module"), call.getString("method"), jsArgs);
                break;
            case "back":
                System.out.println("back taken by the page: " + service.tryHandleGumihoBackPressed(page));
                break;
            default:
                host.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
                System.out.println("page removed");
        }
    }
}
