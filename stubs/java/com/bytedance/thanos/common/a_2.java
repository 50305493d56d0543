// Stand-in for an obfuscated helper of the hot-update library (its class and method names are a
// shrinker's): b() gives the package name of the running app.
package com.bytedance.thanos.common;

import com.bytedance.ttgame.library.module_manager.ModuleManager;

public final class a_2 {
    private a_2() {
    }

    public static String b() {
        return ModuleManager.INSTANCE.getAppContext().getPackageName();
    }
}
