/*
 * Reacts to a finished channel login. A zero code does nothing, and a non-zero code clears the
 * stored is_auto_login preference. The reset is skipped only when the data parses as the integer
 * -3000 or -3011.
 */
package com.bytedance.ttgame.channel;

import com.bytedance.ttgame.channelapi.IChannelCallback;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 发起登录回调
 */
public class LoginResultCallback implements IChannelCallback {
    public static ChangeQuickRedirect changeQuickRedirect;
    final RealChannel channel;

    LoginResultCallback(RealChannel channel) {
        this.channel = channel;
    }

    @Override
    public void onResult(int code, Object data) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), data}, this, changeQuickRedirect, false,
                "347bc8030480f6624d986ecd09ea91a4") != null) {
            return;
        }
        // The data must be a String, or the cast throws.
        handleLoginResult(code, (String) data);
    }

    /**
     * 登录结果处理
     */
    public void handleLoginResult(int code, String data) {
        if (PatchProxy.proxy(new Object[]{new Integer(code), data}, this, changeQuickRedirect, false,
                "695582ca22cfcbb39738bcd6305242cf") != null) {
            return;
        }

        // 登录成功不需要重置
        if (code != 0) {
            // Data that does not parse as an integer, null included, is caught here and still
            // leads to the reset below.
            try {
                int resultCode = Integer.parseInt(data);
                if (resultCode == -3000) return;
                if (resultCode == -3011) return;
            } catch (Exception e) {
            }
            // The preference is written through the application context of the main internal
            // service, so this relies on ModuleManager returning that service.
            SpUtil.setSharedPreferences("is_auto_login", false, ModuleManager.INSTANCE.getService(IMainInternalService.class).getAppContext().getApplicationContext());
        }
    }
}
