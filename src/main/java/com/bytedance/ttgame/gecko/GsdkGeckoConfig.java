/*
 * Locates the offline resource root inside the app's files directory and reads the resource access
 * key from the core service's raw config.
 */
package com.bytedance.ttgame.gecko;

import android.content.Context;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.ICoreInternalService;

import org.json.JSONObject;

import java.io.File;

/** Where the offline (Gecko) resources live and the access key of the SDK's resource channels. */
public class GsdkGeckoConfig {
    private static final String OFFLINE_DIR = "gecko_offline";

    public static String offlineRootDir(Context context) {
        // Only builds the path; the directory is not created here.
        return new File(context.getFilesDir(), OFFLINE_DIR).getPath();
    }

    /** The config's "gecko": {"access_key": ...}; empty when not set. */
    public static String getGeckoAdAccessKey() {
        ICoreInternalService core = ModuleManager.INSTANCE.getService(ICoreInternalService.class);
        // Yields an empty key when no core service is registered in ModuleManager, or when the
        // config has no "gecko" object.
        JSONObject gecko = core == null ? null : core.getSdkConfig().rawConfig.optJSONObject("gecko");
        return gecko == null ? "" : gecko.optString("access_key", "");
    }
}
