/*
 * Collects performance samples and sends each one as an event through ICoreInternalService. Scene
 * starts and ends are matched by a "scene/module" key held in sceneStarts, so logSceneEnd must use
 * the same pair as logSceneStart. Every event goes through send, which puts scene and module first
 * and then the key and value arguments in turn. getGpuModel only reads device information and
 * sends nothing.
 */
package com.bytedance.ttgame.module.gpm;

import android.opengl.GLES20;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;
import com.bytedance.ttgame.module.gpm.api.IGPMService;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The game performance monitor: scene events ("gpm_scene_info"), scene starts and ends with their
 * duration ("gpm_scene_start", "gpm_scene_end") and the process's memory ("gpm_memory") go to the
 * SDK's event log.
 */
public class GPMService implements IGPMService {
    /**
     * Start times on the monotonic elapsedRealtime clock, keyed "scene/module", for example
     * "battle/hud". The map is concurrent, so starts and ends may come from different threads.
     */
    private final Map<String, Long> sceneStarts = new ConcurrentHashMap<>();

    /** The renderer of the GL context current on the calling thread, else the SoC the build names; "UNKNOWN" without either. */
    @Override
    public String getGpuModel() {
        // glGetString gives null without a current GL context, so away from the render thread this
        // falls through to the build values.
        String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
        if (!TextUtils.isEmpty(renderer)) {
            return renderer;
        }
        // SOC_MODEL exists only from API 31 onward. Below that, or when it equals Build.UNKNOWN,
        // no model can be named.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !Build.UNKNOWN.equals(Build.SOC_MODEL)) {
            return Build.SOC_MANUFACTURER + " " + Build.SOC_MODEL;
        }
        return "UNKNOWN";
    }

    @Override
    public void logSceneInfo(String scene, String module, String event, String msg) {
        send("gpm_scene_info", scene, module, "event", event, "msg", msg);
    }

    @Override
    public void logSceneStart(String scene, String module, Map<String, Object> extraInfo) {
        // Overwrites any earlier unmatched start for the same pair.
        sceneStarts.put(scene + "/" + module, SystemClock.elapsedRealtime());
        send("gpm_scene_start", scene, module, "extra", extraInfo == null ? new JSONObject() : new JSONObject(extraInfo));
    }

    /** The duration is the time since the scene's start, -1 when its start was not logged. */
    @Override
    public void logSceneEnd(String scene, String module) {
        // remove rather than get, so each start is used once and a second end for the pair reports
        // -1. For example, a start at 10000 ms and an end at 12500 ms give duration_ms 2500.
        Long start = sceneStarts.remove(scene + "/" + module);
        send("gpm_scene_end", scene, module, "duration_ms", start == null ? -1 : SystemClock.elapsedRealtime() - start);
    }

    /** The Java heap in use and the process's resident memory (VmRSS of /proc/self/status, -1 when unread). */
    @Override
    public void logMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        // Stays -1 if the file cannot be read or has no VmRSS line.
        long rssKb = -1;
        try (BufferedReader status = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = status.readLine()) != null; ) {
                if (line.startsWith("VmRSS:")) {
                    // Strips every non-digit, so "VmRSS:  123456 kB" becomes 123456.
                    rssKb = Long.parseLong(line.replaceAll("\\D", ""));
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }
        // Heap in use is total minus free: 64 MiB total with 16 MiB free gives 49152 kB. Scene and
        // module are null here, so send leaves both keys out.
        send("gpm_memory", null, null, "java_heap_kb", (runtime.totalMemory() - runtime.freeMemory()) / 1024, "rss_kb", rssKb);
    }

    /**
     * pairs must alternate a String key and its value and have an even length. An odd count throws
     * ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
     */
    private static void send(String event, String scene, String module, Object... pairs) {
        JSONObject params = new JSONObject();
        try {
            // org.json drops a key whose value is null, so a null scene or module simply does not
            // appear.
            params.put("scene", scene).put("module", module);
            for (int i = 0; i < pairs.length; i += 2) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        // Sent even when a JSONException cut the filling short, with the keys put so far.
        ModuleManager.INSTANCE.getService(ICoreInternalService.class).sendLog(event, params);
    }
}
