/*
 * Decides which log types get reported, using allow lists built from server config. The lazily
 * created singleton registers itself with ClsConfigManager on construction. Each config push
 * rebuilds the common list from the "sample" object and the realtime list from
 * "realtime_report.allow_list". The first non-null push tells the registered ISampleConfigObserver
 * once that config is ready. isHitSample and isSettingsReportEnable then combine these lists with
 * ClsConfigManager's SDK switch.
 */
package com.bytedance.frameworks.baselib.cls.data;

import android.text.TextUtils;

import com.bytedance.frameworks.baselib.cls.config.ClsConfigManager;
import com.bytedance.frameworks.baselib.cls.config.IServerConfigObserver;
import com.bytedance.frameworks.baselib.cls.utils.Logger;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ClsSampleConfigManager implements IServerConfigObserver {
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = "ClsSampleConfigManager";
    /**
     * volatile makes the double-checked locking in inst publish a fully built instance.
     */
    private static volatile ClsSampleConfigManager sClsSampleConfigManager;
    private final List<String> mCommonLogAllowList = new ArrayList<>();
    private final List<String> mRealtimeLogAllowList = new ArrayList<>();
    private ISampleConfigObserver mSampleConfigObserver;
    /**
     * Becomes true after the first non-null config, and isConfigReady reports it.
     */
    private boolean mHasNotifyConfigReady = false;

    ClsSampleConfigManager() {
        ClsConfigManager.inst().registerConfigObserver(this);
    }

    public static ClsSampleConfigManager inst() {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true,
                "896ab0e8a6dbb580087c1697325d0572");
        if (result != null) {
            return (ClsSampleConfigManager) result.result;
        }
        if (sClsSampleConfigManager == null) {
            synchronized (ClsSampleConfigManager.class) {
                if (sClsSampleConfigManager == null) {
                    sClsSampleConfigManager = new ClsSampleConfigManager();
                }
            }
        }
        return sClsSampleConfigManager;
    }

    /**
     * Has to be called before the first non-null config arrives, since onServerConfigChanged calls
     * the observer without a null check.
     */
    void registerSampleConfigObserver(ISampleConfigObserver sampleConfigObserver) {
        mSampleConfigObserver = sampleConfigObserver;
    }

    @Override
    public void onServerConfigChanged(JSONObject jsonObject) {
        if (PatchProxy.proxy(new Object[]{jsonObject}, this, changeQuickRedirect, false,
                "fcfe044e2a0db4e5bf8acd9031dfdeec") != null) {
            return;
        }
        Logger.d(TAG, "onServerConfigChanged");
        if (jsonObject == null) {
            return;
        }
        JSONObject sampleObject = jsonObject.optJSONObject("sample");
        // The list is cleared only when a "sample" object is present, so a config without it keeps
        // the earlier list; e.g. {"a":{"enable":1},"b":{"enable":0}} leaves just "a", and keys
        // whose value is not an object are skipped.
        if (sampleObject != null) {
            mCommonLogAllowList.clear();
            Iterator<String> keys = sampleObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                JSONObject subObject = sampleObject.optJSONObject(key);
                if (subObject == null) {
                    continue;
                }
                int isEnable = subObject.optInt("enable", -1);
                if (isEnable == 1) {
                    mCommonLogAllowList.add(key);
                }
            }
        }
        JSONObject realtimeConfigObject = jsonObject.optJSONObject("realtime_report");
        if (realtimeConfigObject != null) {
            JSONArray realtimeLogArray = realtimeConfigObject.optJSONArray("allow_list");
            // Likewise cleared only when "allow_list" is present; empty entries are dropped.
            if (realtimeLogArray != null) {
                mRealtimeLogAllowList.clear();
                for (int i = 0; i < realtimeLogArray.length(); i++) {
                    final String logType = realtimeLogArray.optString(i);
                    if (!TextUtils.isEmpty(logType)) {
                        mRealtimeLogAllowList.add(logType);
                    }
                }
            }
        }
        // Fires on the first non-null config even if it holds neither section, and never again.
        if (!mHasNotifyConfigReady) {
            mSampleConfigObserver.onSampleConfigReady();
            mHasNotifyConfigReady = true;
        }
    }

    boolean isConfigReady() {
        return mHasNotifyConfigReady;
    }

    boolean isHitSample(ClsDataWrapper clsDataWrapper) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{clsDataWrapper}, this, changeQuickRedirect, false,
                "cf1d0adf2bd0faa683271cae3c59d432");
        if (result != null) {
            return (Boolean) result.result;
        }
        // True only when the SDK switch is on and the log type is in the list for the wrapper's
        // data type; e.g. with the list ["a"], COMMON "a" hits and "b" does not.
        if (clsDataWrapper == null || TextUtils.isEmpty(clsDataWrapper.logType())) {
            return false;
        }

        final String logType = clsDataWrapper.logType();
        switch (clsDataWrapper.dataType()) {
            case COMMON:
                if (ClsConfigManager.inst().enableCLsSdk() && mCommonLogAllowList.contains(logType)){
                    return true;
                }
                break;
            case REALTIME:
                if (ClsConfigManager.inst().enableCLsSdk() && mRealtimeLogAllowList.contains(logType)) {
                    return true;
                }
                break;
        }
        return false;
    }

    public boolean isSettingsReportEnable(ClsDataType dataType) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dataType}, this, changeQuickRedirect, false,
                "695dc2c9bfa0080b6ffc9a62b4261379");
        if (result != null) {
            return (Boolean) result.result;
        }
        boolean reportEnable = false;
        // Both known types depend only on the SDK switch, not on the allow lists; any other type
        // gives false.
        switch (dataType) {
            case COMMON:
            case REALTIME:
                reportEnable = ClsConfigManager.inst().enableCLsSdk();
                break;
        }
        return reportEnable;
    }
}
