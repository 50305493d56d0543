/*
 * Feeds app identity, host and logging settings to the GameSdkAbsAdapter engine by asking a
 * wrapped GnaClientAdapter for each value. Most string getters treat one reserved answer, such as
 * "gsdk_app_id" or "gsdk_tnc_first", as a request for the SDK's own value. They then resolve it
 * locally from the static sharedSdkConfig, AppInfoUtil, DefaultHosts or TeaAgent. The host-list
 * getters fall back only when the client returns null. Every overridden method except getSdkAppId
 * first lets PatchProxy supply the result. Because sharedSdkConfig is static, whatever it holds
 * when getAppId, getChannel or getSdkAppId runs decides their fallbacks for all instances.
 */
package gsdk.impl.gna.DEFAULT;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.StringUtil;
import com.bytedance.ttgame.module.gna.api.GnaClientAdapter;
import com.bytedance.ttgame.sdk.module.utils.AppInfoUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.ss.android.common.applog.TeaAgent;

import java.util.List;

import org.chromium.gsdk.engine.GameSdkAbsAdapter;
import org.json.JSONException;
import org.json.JSONObject;

public class GsdkClientAdapter extends GameSdkAbsAdapter {
    /**
     * When PatchProxy.proxy returns a non-null result through this, each method returns that
     * result instead of running its own body.
     */
    public static ChangeQuickRedirect patchRedirect;
    /**
     * Shared by every instance. When it is null, getAppId returns the reserved value unchanged,
     * resolveChannel returns an empty string, and getSdkAppId defers to the engine's default.
     */
    public static SdkConfig sharedSdkConfig;
    /**
     * Source of the client's own values; the getters check it for null and use defaults such as ""
     * or "0" when it is absent.
     */
    GnaClientAdapter clientAdapter;

    public GsdkClientAdapter(GnaClientAdapter clientAdapter) {
        // The client's context is passed up to GameSdkAbsAdapter, so the client must be non-null
        // when this constructor runs.
        super(clientAdapter.getContext());
        this.clientAdapter = clientAdapter;
    }

    @Override
    public String getAppId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "381878375df843660951fc822654c3d5");
        if (result != null) {
            return (String) result.result;
        }
        String appId = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            appId = gnaClientAdapter.getAppId();
        }
        // Only the exact string "gsdk_app_id" triggers the swap to the configured app id. With no
        // shared config, that string itself is returned.
        if (appId.equals("gsdk_app_id") && sharedSdkConfig != null) {
            return sharedSdkConfig.appId;
        }
        return appId;
    }

    @Override
    public String getAppName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "96141b450beb3f2ab36e2b0b3a985405");
        if (result != null) {
            return (String) result.result;
        }
        String appName = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            appName = gnaClientAdapter.getAppName();
        }
        // The reserved name is replaced by the app label that AppInfoUtil reads through
        // getContext().
        if (appName.equals("gsdk_app_name")) {
            return AppInfoUtil.getAppName(getContext());
        }
        return appName;
    }

    /**
     * Picks the first non-empty source in this order: the value from com.bytedance.reader_apk
     * d.a(context), then sdkConfig.channel_data, then sdkConfig.channel, then a flavor default.
     * For example, a CN build with no d.a value, an empty channel_data and a null channel gets
     * "bsdk", while the same inputs in any other flavor get "GooglePlay". Both branches use the
     * same order and differ only in that last default.
     */
    private static String resolveChannel(Context context, SdkConfig sdkConfig) {
        String channel;
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, sdkConfig}, null, patchRedirect, true, "dbfdf7587b784e74a134427e34ae5a9c");
        if (result != null) {
            return (String) result.result;
        }
        // A missing context or config returns "" without consulting any source.
        if (context == null || sdkConfig == null) {
            return "";
        }
        if (FlavorUtilKt.isCnFlavor()) {
            String apkChannel = com.bytedance.reader_apk.d.a(context);
            if (!TextUtils.isEmpty(apkChannel)) {
                return apkChannel;
            }
            if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
                return sdkConfig.channel_data;
            }
            if (StringUtil.isNullOrEmpty(sdkConfig.channel)) {
                channel = "bsdk";
            } else {
                channel = sdkConfig.channel;
            }
            return channel;
        }
        String apkChannel = com.bytedance.reader_apk.d.a(context);
        if (!TextUtils.isEmpty(apkChannel)) {
            return apkChannel;
        }
        if (!TextUtils.isEmpty(sdkConfig.channel_data)) {
            return sdkConfig.channel_data;
        }
        if (StringUtil.isNullOrEmpty(sdkConfig.channel)) {
            channel = "GooglePlay";
        } else {
            channel = sdkConfig.channel;
        }
        return channel;
    }

    @Override
    public String getChannel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "6d3a0de652b9b61a591ff3c2b8e13845");
        if (result != null) {
            return (String) result.result;
        }
        String channel = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            channel = gnaClientAdapter.getChannel();
        }
        // Only the "gsdk_channel" answer hands the choice to resolveChannel, using the shared
        // config.
        if (channel.equals("gsdk_channel")) {
            return resolveChannel(getContext(), sharedSdkConfig);
        }
        return channel;
    }

    @Override
    public String getVersionCode() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "153df3a8782632f48097ed8cda516402");
        if (result != null) {
            return (String) result.result;
        }
        String versionCode = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            versionCode = gnaClientAdapter.getVersionCode();
        }
        if (versionCode.equals("gsdk_app_version_code")) {
            // The numeric version code from AppInfoUtil is converted because this getter returns a
            // String.
            return String.valueOf(AppInfoUtil.getAppVersionCode(getContext()));
        }
        return versionCode;
    }

    @Override
    public String getVersionName() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "9ab1782194f1c4aed71d01e5289f4620");
        if (result != null) {
            return (String) result.result;
        }
        String versionName = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            versionName = gnaClientAdapter.getVersionName();
        }
        if (versionName.equals("gsdk_version_name")) {
            return AppInfoUtil.getAppVersionName(getContext());
        }
        return versionName;
    }

    @Override
    public String getTNCHostFirst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "73136e6bb5cc5fbf0534b7ec78e7c68d");
        if (result != null) {
            return (String) result.result;
        }
        String tncHost = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            tncHost = gnaClientAdapter.getTNCHostFirst();
        }
        // Each TNC getter has its own reserved answer ("gsdk_tnc_first", "gsdk_tnc_second",
        // "gsdk_tnc_third") and maps it to the matching DefaultHosts entry.
        if (tncHost.equals("gsdk_tnc_first")) {
            return DefaultHosts.defaultTncHostFirst();
        }
        return tncHost;
    }

    @Override
    public String getTNCHostSecond() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "7d2807c687231c6ce2986958a06b0683");
        if (result != null) {
            return (String) result.result;
        }
        String tncHost = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            tncHost = gnaClientAdapter.getTNCHostSecond();
        }
        if (tncHost.equals("gsdk_tnc_second")) {
            return DefaultHosts.defaultTncHostSecond();
        }
        return tncHost;
    }

    @Override
    public String getTNCHostThird() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "045f5677be0d5e6b9d1d852f423530b1");
        if (result != null) {
            return (String) result.result;
        }
        String tncHost = "";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            tncHost = gnaClientAdapter.getTNCHostThird();
        }
        if (tncHost.equals("gsdk_tnc_third")) {
            return DefaultHosts.defaultTncHostThird();
        }
        return tncHost;
    }

    @Override
    public List<String> getClsReportHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "522619acec7c18c66925628deb20b67d");
        if (result != null) {
            return (List) result.result;
        }
        List<String> hosts = null;
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            hosts = gnaClientAdapter.getClsReportHosts();
        }
        // Only null selects the defaults; an empty list from the client is returned as is, leaving
        // no report hosts.
        if (hosts == null) {
            return DefaultHosts.defaultReportHosts();
        }
        return hosts;
    }

    @Override
    public List<String> getClsSettingHosts() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "6ef698072db33659badd7781e36285c7");
        if (result != null) {
            return (List) result.result;
        }
        List<String> hosts = null;
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            hosts = gnaClientAdapter.getClsSettingHosts();
        }
        // As with report hosts, an empty client list is kept and only null brings in the built-in
        // setting hosts.
        if (hosts == null) {
            return DefaultHosts.defaultSettingHosts();
        }
        return hosts;
    }

    @Override
    public String getDeviceId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "4371477291c90d26bfaf9989d36e6e52");
        if (result != null) {
            return (String) result.result;
        }
        // "0" is returned when there is no client, while the "gsdk_did" answer is replaced by
        // TeaAgent's server device id.
        String did = "0";
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            did = gnaClientAdapter.getDeviceId();
        }
        if (did.equals("gsdk_did")) {
            return TeaAgent.getServerDeviceId();
        }
        return did;
    }

    @Override
    public String getUserId() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "bc7489ce26690553c1ffbd114b0dfa5d");
        if (result != null) {
            return (String) result.result;
        }
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            return gnaClientAdapter.getUserId();
        }
        return "";
    }

    @Override
    public boolean enableVerboseLog() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "2fd2716abf15bb34f63362c01aa965c7");
        if (result != null) {
            return ((Boolean) result.result).booleanValue();
        }
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            return gnaClientAdapter.enableVerboseLog();
        }
        // With no client, verbose logging is enabled.
        return true;
    }

    @Override
    public String getDomainDefaultJson() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, patchRedirect, false, "9a285f75abec71050856c565686d5455");
        if (result != null) {
            return (String) result.result;
        }
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        if (gnaClientAdapter != null) {
            // The client's default TNC config string serves as the engine's domain default JSON.
            return gnaClientAdapter.getDefaultTncConfig();
        }
        return "";
    }

    /** The engine's own id in the log SDK: config "gna" / "sdk_app_id". */
    @Override
    public String getSdkAppId() {
        JSONObject gna = sharedSdkConfig == null ? null : sharedSdkConfig.rawConfig.optJSONObject("gna");
        // A present "sdk_app_id" key wins even when its value is empty, because has() is tested
        // rather than the value.
        return gna != null && gna.has("sdk_app_id") ? gna.optString("sdk_app_id") : super.getSdkAppId();
    }

    @Override
    public void sendAppMonitorEvent(String eventName, String eventJson) {
        if (PatchProxy.proxy(new Object[]{eventName, eventJson}, this, patchRedirect, false, "247d7a274ab576a2b7d0d2c71ed768f9") != null) {
            return;
        }
        GnaClientAdapter gnaClientAdapter = this.clientAdapter;
        // The client's boolean return decides whether the event is also passed on; with no client,
        // every event is passed on.
        boolean shouldReport = gnaClientAdapter != null ? gnaClientAdapter.sendAppMonitorEvent(eventName, eventJson) : true;
        if (shouldReport) {
            try {
                // The payload string is parsed into a JSONObject before being handed to
                // com.bytedance.apm b.a together with the event name.
                com.bytedance.apm.b.a(eventName, new JSONObject(eventJson));
            } catch (JSONException e) {
                // events whose payload is not valid JSON are dropped
            }
        }
    }
}
