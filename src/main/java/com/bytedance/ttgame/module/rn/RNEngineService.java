package com.bytedance.ttgame.module.rn;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.cache.ICacheService;

import org.json.JSONObject;

/** The RN engine's settings. */
public class RNEngineService {
    /** A value of the settings' "gsdk_rn_config" object; null when absent. */
    public static Object getConfigByKey(String key) {
        ICacheService cache = ModuleManager.INSTANCE.getService(ICacheService.class);
        JSONObject config = cache == null ? null : cache.optJsonObject("gsdk_rn_config");
        return config == null ? null : config.opt(key);
    }
}
