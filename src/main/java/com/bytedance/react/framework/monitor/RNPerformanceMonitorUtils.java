/*
 * Builds JSON payloads for React Native page, bundle, sub-bundle and download lifecycle events and
 * passes each one to sendLog. sendLog forwards the payload through BRNManager only when
 * RNConfig.USE_RELEASE_BUNDLE is set. Page-level reports start from createCommonParams (scene,
 * module version, module name, url) and then add their own fields, while bundle and download
 * reports build smaller objects of their own. The FromLaunchOptions methods read the same common
 * fields from an Android Bundle and compute durations from a stored start time. A JSONException
 * from any put is caught, so the report is still sent with whatever fields were added before the
 * failure.
 */
package com.bytedance.react.framework.monitor;

import android.os.Bundle;

import com.bytedance.react.framework.RNConfig;
import com.bytedance.react.framework.core.BRNManager;
import com.bytedance.ttgame.engine.utils.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RNPerformanceMonitorUtils {

    /** 上报jsbundle已存在 */
    public static void reportBundleExist(String rnSceneType, String moduleVersion, String moduleName, String url, int status) {
        // jw_local_exist reuses the common page fields and adds status as a decimal string, so
        // status 2 is sent as "2".
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("status", status + "");
        } catch (JSONException e) {
        }
        sendLog("jw_local_exist", json);
    }

    /**
     * The begin event carries only status (as a string) and url, with no scene or module fields.
     */
    public static void reportOpenUrlBegin(int status, String url) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", status + "");
            json.put("url", url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendLog("gmd_openUrl_begin", json);
    }

    public static void reportOpenUrl(String url, String moduleName, String moduleVersion, String rnSceneType, int status, boolean success) {
        // success picks both the event and the payload shape: true sends gmd_openUrl_success with
        // only status and url, and false sends jw_open_url with the full common fields plus
        // status.
        if (success) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status + "");
                json.put("url", url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendLog("gmd_openUrl_success", json);
        } else {
            JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
            try {
                json.put("status", status + "");
            } catch (JSONException e) {
            }
            sendLog("jw_open_url", json);
        }
    }

    /**
     * This branches the same way as reportOpenUrl: true sends gmd_openUrl_failed and false sends
     * jw_open_url, so failed reports from both methods share the jw_open_url event name.
     */
    public static void reportOpenUrlError(String url, String moduleName, String moduleVersion, String rnSceneType, int status,int errorCode, String errorMsg, boolean success) {
        if (success) {
            JSONObject json = new JSONObject();
            try {
                json.put("status", status + "");
                // In this branch the code is sent twice, as a number under errorCode and as a
                // string under error, and errorMsg is included only in the other branch.
                json.put("errorCode", errorCode);
                json.put("error", errorCode + "");
                json.put("url", url);
            } catch (JSONException e) {
            }
            sendLog("gmd_openUrl_failed", json);
        } else {
            JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
            try {
                json.put("status", status + "");
                // This branch uses snake_case keys, with error_code as a string and error_msg as
                // passed in.
                json.put("error_code", errorCode + "");
                json.put("error_msg", errorMsg);
            } catch (JSONException e) {
            }
            sendLog("jw_open_url", json);
        }
    }

    /** RN页面加载失败 */
    public static void reportRNViewInitFailed(String rnSceneType, String moduleVersion, String moduleName, String url, String windowId, int errorCode, String errorMsg) {
        // window_id links this failure to the start, success, TTI and close reports that carry the
        // same value.
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("error_code", errorCode + "");
            json.put("error_msg", errorMsg);
            json.put("window_id", windowId);
        } catch (JSONException e) {
        }
        sendLog("jw_load_failed", json);
    }

    /** 开始加载JS BUNDLE */
    public static void reportBundleLoad(String moduleVersion, String moduleName) {
        // Bundle-level events carry only module name and version, with no scene or url.
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            json.put("module_version", moduleVersion);
        } catch (JSONException e) {
        }
        sendLog("jw_jsbundle_start_loading", json);
    }

    /** JS BUNDLE加载完成 */
    public static void reportBundleLoadFinish(String moduleVersion, String moduleName, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            json.put("module_version", moduleVersion);
            // duration is stored as a JSON number, not as a string like status and error_code
            // elsewhere.
            json.put("duration", duration);
        } catch (JSONException e) {
        }
        sendLog("jw_jsbundle_loaded_finish", json);
    }

    /** 调用预加载方法 */
    public static void reportBundlePreload(String moduleVersion, String moduleName, int isFromOpenUrl) {
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            json.put("module_version", moduleVersion);
            // The int argument is written under is_preload as a string, so 1 becomes "1".
            json.put("is_preload", isFromOpenUrl + "");
        } catch (JSONException e) {
        }
        sendLog("jw_jsbundle_preload_call", json);
    }

    /** RN页面开始加载 */
    public static void reportRNViewInitStart(String rnSceneType, String moduleVersion, String moduleName, String url, String windowId, long duration) {
        // duration is written as passed in; this method does not compute it, unlike
        // reportPageLoadStartFromLaunchOptions, which fixes it at 0.
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("duration", duration);
            json.put("window_id", windowId);
        } catch (JSONException e) {
        }
        sendLog("jw_start_loading", json);
    }

    /** RN页面加载成功 */
    public static void reportRNViewInitSuccess(String rnSceneType, String moduleVersion, String moduleName, String url, String windowId, long duration, boolean isDynamic) {
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("duration", duration);
            json.put("window_id", windowId);
            // The boolean is sent as the number 1 or 0.
            json.put("is_dynamic", isDynamic ? 1 : 0);
        } catch (JSONException e) {
        }
        sendLog("jw_loaded_finish", json);
    }

    /** RN页面可交互时间 */
    public static void reportRNViewInitTTI(String rnSceneType, String moduleVersion, String moduleName, String url, String windowId, long duration) {
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("duration", duration);
            json.put("window_id", windowId);
        } catch (JSONException e) {
        }
        sendLog("jw_time_to_interact", json);
    }

    /**
     * The close event carries the common fields plus window_id, with no duration.
     */
    public static void reportRNViewClose(String rnSceneType, String moduleVersion, String moduleName, String url, String windowId) {
        JSONObject json = createCommonParams(rnSceneType, moduleVersion, moduleName, url);
        try {
            json.put("window_id", windowId);
        } catch (JSONException e) {
        }
        sendLog("jw_close_page", json);
    }

    /**
     * This is the shared base for page-level events; each call returns a new object, so a caller
     * can add fields without affecting other reports.
     */
    public static JSONObject createCommonParams(String rnSceneType, String moduleVersion, String moduleName, String url) {
        JSONObject json = new JSONObject();
        try {
            // Concatenating with "" always makes scene a string, so a null rnSceneType is sent as
            // "null"; the other three values are put as given, and org.json removes a key whose
            // value is null.
            json.put("scene", rnSceneType + "");
            json.put("module_version", moduleVersion);
            json.put("module_name", moduleName);
            json.put("url", url);
        } catch (JSONException e) {
        }
        // If a JSONException occurs, the partly filled object is still returned.
        return json;
    }

    /** Gecko下载开始 */
    public static void reportGeckoDownloadStart(String moduleName, String moduleVersion) {
        // Download events are keyed only by module_name and module_version.
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            json.put("module_version", moduleVersion);
        } catch (JSONException e) {
        }
        sendLog("jw_jsbd_download_start", json);
    }

    /** Gecko下载完成 */
    public static void reportGeckoDownloadFinish(String moduleName, String moduleVersion, long duration) {
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            json.put("duration", duration);
            json.put("module_version", moduleVersion);
        } catch (JSONException e) {
        }
        sendLog("jw_jsbd_download_finish", json);
    }

    /** Gecko下载失败 */
    public static void reportGeckoDownloadFailed(String moduleName, String moduleVersion, int code, String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("module_name", moduleName);
            // The error code is sent as a string, whereas duration in the finish event is a
            // number.
            json.put("error_code", code + "");
            json.put("error_msg", errorMsg);
            json.put("module_version", moduleVersion);
        } catch (JSONException e) {
        }
        sendLog("jw_jsbd_download_failed", json);
    }

    /**
     * Every report goes through this method; when USE_RELEASE_BUNDLE is false the event is dropped
     * and nothing reaches BRNManager.
     */
    public static void sendLog(String eventName, JSONObject params) {
        if (RNConfig.USE_RELEASE_BUNDLE) {
            // A null params skips the extra fields but is still forwarded to BRNManager as null.
            if (params != null) {
                try {
                    // The keys are written into the caller's object, so passing the same
                    // JSONObject again overwrites them rather than adding duplicates.
                    params.put("gumiho_version", BRNManager.newInstance().getGumihoVersion());
                    // is_split is the string "1" only when BUNDLE_MODE is SPLIT_MODE_FILE, and "0" for
                    // every other mode.
                    params.put("is_split", (RNConfig.BUNDLE_MODE == RNConfig.SPLIT_MODE_FILE ? 1 : 0) + "");
                } catch (JSONException e) {
                }
            }
            // This call comes after the try block, so a failure while adding gumiho_version or
            // is_split does not stop the event from being sent.
            BRNManager.newInstance().sendLog(eventName, params);
        }
    }

    /** 子bundle开始加载 */
    public static void reportSubBundleLoad(String sub_name, String sub_version) {
        // Sub-bundle events use sub_name and sub_version instead of the module keys.
        JSONObject json = new JSONObject();
        try {
            json.put("sub_name", sub_name);
            json.put("sub_version", sub_version);
        } catch (JSONException e) {
        }
        sendLog("jw_subbundle_start_loading", json);
    }

    /** 子bundle加载完成 */
    public static void reportSubBundleLoadFinish(String sub_name, String sub_version, long duration, int status) {
        JSONObject json = new JSONObject();
        try {
            json.put("sub_name", sub_name);
            json.put("duration", duration);
            json.put("sub_version", sub_version);
            // status is a JSON number here, unlike the string status in the open-url events.
            json.put("status", status);
        } catch (JSONException e) {
        }
        sendLog("jw_subbundle_loaded_finish", json);
    }

    /** RN页面CI 可交互 jw_time_to_interact */
    public static void reportPageTTIFromLaunchOptions(String instanceName, long endTime, Bundle launchOptions) {
        // launchOptions must be non-null. Missing keys fall back to scene "0" and an empty version
        // and url, instanceName fills module_name, and none of the FromLaunchOptions variants
        // include window_id.
        String rnSceneType = launchOptions.getString("rnSceneType", "0");
        String moduleVersion = launchOptions.getString("moduleVersion", "");
        String rnUrl = launchOptions.getString("rnUrl", "");
        long startLoadTime = launchOptions.getLong("rnPageStartTime", -1);
        // A missing rnPageStartTime gives a duration of -1; otherwise, for example, a start of
        // 1000 and an endTime of 1450 give 450. endTime must come from the same clock as the
        // stored start time for the difference to be meaningful.
        long diff = startLoadTime == -1 ? -1 : (endTime - startLoadTime);

        JSONObject json = createCommonParams(rnSceneType, moduleVersion, instanceName, rnUrl);
        JsonUtils.putLong(json, "duration", diff);
        sendLog("jw_time_to_interact", json);
    }

    /** RN页面关闭 jw_close_page */
    public static void reportPageCloseFromLaunchOptions(String instanceName, Bundle launchOptions) {
        // The close report sends only the common fields, with no duration.
        String rnSceneType = launchOptions.getString("rnSceneType", "0");
        String moduleVersion = launchOptions.getString("moduleVersion", "");
        String rnUrl = launchOptions.getString("rnUrl", "");

        JSONObject json = createCommonParams(rnSceneType, moduleVersion, instanceName, rnUrl);
        sendLog("jw_close_page", json);
    }

    /** RN页面开始加载 jw_start_loading */
    public static void reportPageLoadStartFromLaunchOptions(String instanceName, Bundle launchOptions) {
        String rnSceneType = launchOptions.getString("rnSceneType", "0");
        String moduleVersion = launchOptions.getString("moduleVersion", "");
        String rnUrl = launchOptions.getString("rnUrl", "");

        JSONObject json = createCommonParams(rnSceneType, moduleVersion, instanceName, rnUrl);
        // The load start is the reference point for the other durations, so its duration is fixed
        // at 0.
        JsonUtils.putInt(json, "duration", 0);
        sendLog("jw_start_loading", json);
    }

    /** RN页面加载失败 jw_load_failed */
    public static void reportPageLoadFailFromLaunchOptions(String instanceName, long endTime, Bundle launchOptions) {
        String rnSceneType = launchOptions.getString("rnSceneType", "0");
        String moduleVersion = launchOptions.getString("moduleVersion", "");
        String rnUrl = launchOptions.getString("rnUrl", "");
        long startLoadTime = launchOptions.getLong("rnPageStartTime", -1);
        // This uses the same -1 rule as reportPageTTIFromLaunchOptions, so a failure with no
        // recorded start reports -1 rather than a duration measured from 0.
        long diff = startLoadTime == -1 ? -1 : (endTime - startLoadTime);

        JSONObject json = createCommonParams(rnSceneType, moduleVersion, instanceName, rnUrl);
        JsonUtils.putLong(json, "duration", diff);
        sendLog("jw_load_failed", json);
    }

    /** RN页面加载成功 jw_loaded_finish */
    public static void reportPageLoadFinishFromLaunchOptions(String instanceName, long endTime, Bundle launchOptions) {
        String rnSceneType = launchOptions.getString("rnSceneType", "0");
        String moduleVersion = launchOptions.getString("moduleVersion", "");
        String rnUrl = launchOptions.getString("rnUrl", "");
        long startLoadTime = launchOptions.getLong("rnPageStartTime", -1);
        // The duration calculation matches the TTI and failure variants, so all three events are
        // measured from the same rnPageStartTime.
        long diff = startLoadTime == -1 ? -1 : (endTime - startLoadTime);

        JSONObject json = createCommonParams(rnSceneType, moduleVersion, instanceName, rnUrl);
        JsonUtils.putLong(json, "duration", diff);
        sendLog("jw_loaded_finish", json);
    }
}
