/*
 * All the work runs as one task on the framework's default executor. At the end the listener is
 * called once, on that thread, with the names written so far and the exception, if any. Bundles
 * are handled one at a time, and a failure stops the loop but leaves earlier writes in place.
 */
package com.bytedance.react.framework.core;

import com.bytedance.react.framework.RNConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Brings the RN bundles up to date: the bundle server (<gumiho host>gumiho/api/v3/bundle_check)
 * lists each bundle's newest version with its code, and each one newer than the download
 * directory's copy (<load path>/<name>.bundle, its version in <load path>/version) is written there.
 */
public class BRNBundleManager {
    public interface CheckUpdateListener {
        void onChecked(List<String> updatedBundles, Exception error);
    }

    /** In the background; newVersion asks for bundles of the new version line, force fetches all. */
    public static void checkupdate(CheckUpdateListener listener, boolean newVersion, boolean force) {
        BRNExecutorService.executeByDefaultExecutor("BRNBundleManager-checkupdate", () -> {
            List<String> updated = new ArrayList<>();
            Exception error = null;
            try {
                BRNManager manager = BRNManager.newInstance();
                OkHttpClient client = new OkHttpClient();
                // The flag goes into the query as "true" or "false".
                String url = manager.getGumihoHost() + "gumiho/api/v3/bundle_check?aid=" + manager.getAppID() + "&new_version=" + newVersion;
                JSONArray bundles;
                // try-with-resources closes the response once its body has been read.
                try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                    bundles = new JSONObject(response.body().string()).getJSONArray("bundles");
                }
                for (int i = 0; i < bundles.length(); i++) {
                    JSONObject bundle = bundles.getJSONObject(i);
                    String name = bundle.getString("name");
                    File dir = new File(RNConfig.getLoadPath(name));
                    File version = new File(dir, "version");
                    // With no version file the local version is -1, so any server version of 0 or
                    // more counts as newer. Local 3 against server 5 is written; 5 against 5 is
                    // skipped unless force is set.
                    long local = version.exists() ? Long.parseLong(new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim()) : -1;
                    if (!force && local >= bundle.getLong("version")) {
                        continue;
                    }
                    dir.mkdirs();
                    // The bundle is written before its version, so if the run stops between the
                    // two, the old version stays recorded and the bundle is written again on the
                    // next check.
                    Files.write(new File(dir, name + ".bundle").toPath(), bundle.getString("content").getBytes(StandardCharsets.UTF_8));
                    Files.write(version.toPath(), String.valueOf(bundle.getLong("version")).getBytes(StandardCharsets.UTF_8));
                    updated.add(name);
                }
            } catch (Exception e) {
                error = e;
            }
            if (listener != null) {
                listener.onChecked(updated, error);
            }
        });
    }
}
