/*
 * Initialises the GNA client from one bridge call. gnaClientInit reads the settings out of a JSON
 * payload and parses two host lists from JSON array strings. It then fills a
 * GnaClientAdapterBridge built on the application context and passes it to IGnaClient.tryInitGna.
 * The client comes from ServiceManager into a static field that all instances share; the
 * constructor and gnaClientInit each look it up if it is still null.
 */
package com.bytedance.ttgame.module.gna.bridge;

import com.bytedance.ttgame.framework.gbridge.IApplicationProvider;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeMethod;
import com.bytedance.ttgame.framework.gbridge.annotation.GBridgeParam;
import com.bytedance.ttgame.framework.gbridge.module.BaseModule;
import com.bytedance.ttgame.framework.gbridge.plugin.SdkLog;
import com.bytedance.ttgame.framework.gbridge.spi.ServiceManager;
import com.bytedance.ttgame.module.gna.api.IGnaClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GnaClientModule implements BaseModule {
    public static ChangeQuickRedirect changeQuickRedirect;

    private IApplicationProvider app;
    private String mTunnel;

    public static final String GnaClientInit = "gnaClientInit";

    public GnaClientModule(String tunnel, IApplicationProvider application) {
        this.mTunnel = tunnel;
        this.app = application;
        SdkLog.i("SdkInteraction", "GnaClientModule");

        if (sGnaClient == null) {
            sGnaClient = ServiceManager.get().getService(IGnaClient.class);
        }
    }

    /**
     * Static, so the lookup is shared by every instance and repeated only while it stays null.
     */
    private static IGnaClient sGnaClient;

    @GBridgeMethod(
            callName = "gnaClientInit"
    )
    public void gnaClientInit(@GBridgeParam("data") JSONObject data) {
        if (PatchProxy.proxy(
                new Object[]{data}, this, changeQuickRedirect, false, "ba0ace4176ccf69d9e0dd7ae8de42ced")
                != null) {
            return;
        }


        SdkLog.i("SdkInteraction", "gnaClientInit");
        if (sGnaClient == null) {
            sGnaClient = ServiceManager.get().getService(IGnaClient.class);
        }


        // With org.json's opt methods, a missing key gives an empty string for the string fields
        // and false for enableVerbose instead of throwing.
        String defaultTncConfig = data.optString("defaultTncConfig");
        boolean enableVerbose = data.optBoolean("enableVerbose");
        String clsReportHosts = data.optString("clsReportHosts");
        String clsSettingHosts = data.optString("clsSettingHosts");
        // Host lists arrive as JSON array strings; malformed input leaves the list empty
        ArrayList<String> reportHosts = new ArrayList<>();
        try {
            // A value that is not a JSON array, such as a missing key, makes the constructor throw
            // JSONException before any element is added, so the list stays empty.
            JSONArray reportHostsArray = new JSONArray(clsReportHosts);
            for (int i = 0; i < reportHostsArray.length(); i++) {
                // Each element is cast to String; for example, the text ["h1","h2"] gives a
                // two-entry list, in that order.
                reportHosts.add((String) reportHostsArray.get(i));
            }
        } catch (JSONException ignored) {}
        ArrayList<String> settingHosts = new ArrayList<>();
        try {
            JSONArray settingHostsArray = new JSONArray(clsSettingHosts);
            for (int i = 0; i < settingHostsArray.length(); i++) {
                settingHosts.add((String) settingHostsArray.get(i));
            }
        } catch (JSONException ignored) {}

        // Logs the raw host strings as received, not the parsed lists.
        SdkLog.i("SdkInteraction", String.format("gnaClientInit. enable verbose: %s, default tnc: %s, clsReportHost:%s, clsSettingHost:%s",
                enableVerbose, defaultTncConfig, clsReportHosts, clsSettingHosts));
        GnaClientAdapterBridge adapter = new GnaClientAdapterBridge(app.getApplication().getApplicationContext());
        adapter.setDefaultTncConfig(defaultTncConfig);
        adapter.setEnableVerbose(enableVerbose);
        // Empty lists are not set, so the adapter's host getters return null rather than an empty
        // list.
        if (!reportHosts.isEmpty()) {
            adapter.setClsReportHosts(reportHosts);
        }
        if (!settingHosts.isEmpty()) {
            adapter.setClsSettingHosts(settingHosts);
        }
        // The adapter is built on each call and passed straight in; this module keeps no reference
        // to it.
        sGnaClient.tryInitGna(adapter);
    }

    @Override
    public String getBridgeTunnel() {
        return mTunnel;
    }
}
