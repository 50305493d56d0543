/*
 * Reports the end of an upgrade check as a log event. After the proxy check, sendCheckEnd copies
 * the fields of a ThanosLogInfo into a JSON object and passes it to the main internal service
 * under the event name CHECK_FINISH.
 */
package com.bytedance.ttgame.module.thanos.impl.v2;

import com.bytedance.ttgame.library.module_manager.ModuleManager;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.module.thanos.impl.v2.model.ThanosLogInfo;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThanosLogUtil {

    public static final int STATUS_UN_NEED = 0;
    public static final int STATUS_NEED = 1;

    public static final int STATUS_FAILED = 0;
    public static final int STATUS_SUCCESS = 1;

    public static final String CHECK_FINISH = "update_check_finish";

    public static ChangeQuickRedirect changeQuickRedirect;

    public static void sendCheckEnd(ThanosLogInfo thanosLogInfo) {
        // Robust hot-fix hook: a loaded patch may take over this method
        if (PatchProxy.proxy(new Object[]{thanosLogInfo}, null, changeQuickRedirect, true, "a7f0d05cc099dbdaee8fe869ac4b7748") != null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("package_version", thanosLogInfo.versionName);
            jsonObject.put("target_package_version", thanosLogInfo.maxVersion);
            jsonObject.put("url", thanosLogInfo.url);
            jsonObject.put("is_success", thanosLogInfo.isSuccess);
            jsonObject.put("error_msg", thanosLogInfo.errorMsg);
            jsonObject.put("error_times", thanosLogInfo.errorCount);
            jsonObject.put("error_code", thanosLogInfo.errorCode);
            jsonObject.put("update_check_result", thanosLogInfo.updateCheckResult);
            jsonObject.put("duration", thanosLogInfo.duration);
            jsonObject.put("upgrade_type", thanosLogInfo.upgradeType);
            // Sends the version window as a two-element array, minimum first and maximum second;
            // maxVersion is also sent on its own as target_package_version.
            jsonObject.put("upgrade_section", new JSONArray(Arrays.asList(thanosLogInfo.minVersion, thanosLogInfo.maxVersion)));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // This line runs even after a JSONException, because the catch only prints the trace. The
        // event can therefore go out holding only the keys that were put before the failing one.
        ModuleManager.INSTANCE.getService(IMainInternalService.class).sendLog(CHECK_FINISH, jsonObject);
    }
}
