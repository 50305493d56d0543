// Stand-in for the app-log SDK's TeaAgent (can't be had): the server device id is the one the
// SDK's core service holds.
package com.ss.android.common.applog;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;

public class TeaAgent {
    public static String getServerDeviceId() {
        IMainInternalService main = ModuleManager.INSTANCE.getService(IMainInternalService.class);
        return main == null ? "" : main.getDeviceId();
    }
}
