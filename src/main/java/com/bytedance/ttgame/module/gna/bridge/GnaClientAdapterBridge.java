/*
 * Holds the settings a bridge caller supplies for the GNA client, on a GnaClientAdapter built from
 * the application context. Each setter stores a value that the matching override returns, so a
 * getter whose setter was never called returns null, or false for enableVerboseLog.
 */
package com.bytedance.ttgame.module.gna.bridge;

import android.content.Context;

import com.bytedance.ttgame.module.gna.api.GnaClientAdapter;
import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

public class GnaClientAdapterBridge extends GnaClientAdapter {

    public static ChangeQuickRedirect changeQuickRedirect;
    private String mDeviceId;
    private String mUserId;
    private String mChannel;
    private String mAppName;
    private String mVersionCode;
    private String mVersionName;
    private String mAppId;
    private String mTncHostFirst;
    private String mTncHostSecond;
    private String mTncHostThird;
    private Context mContext;

    private String mDefaultTncConfig;
    private boolean mEnableVerbose;
    private List<String> mClsReportHosts;
    private List<String> mClsSettingHosts;


    /**
     * Package-private, so only code in this bridge package can create one, as GnaClientModule
     * does.
     */
    GnaClientAdapterBridge(Context applicationContext) {
        super(applicationContext);
        this.mContext = applicationContext;
    }

    public void setDefaultTncConfig(String config) {
        mDefaultTncConfig = config;
    }

    @Override
    public String getDefaultTncConfig() {
        return mDefaultTncConfig;
    }

    public void setEnableVerbose(boolean enable) {
        mEnableVerbose = enable;
    }

    @Override
    public boolean enableVerboseLog() {
        return mEnableVerbose;
    }

    public void setClsReportHosts(List<String> hosts) {
        mClsReportHosts = hosts;
    }

    @Override
    public List<String> getClsReportHosts() {
        // Returns null unless setClsReportHosts was called; GnaClientModule only calls it with a
        // non-empty list, so null stands for no hosts given.
        return mClsReportHosts;
    }

    public void setClsSettingHosts(List<String> hosts) {
        mClsSettingHosts = hosts;
    }

    @Override
    public List<String> getClsSettingHosts() {
        // Same rule as getClsReportHosts: null unless a non-empty setting-host list was set.
        return mClsSettingHosts;
    }
}
