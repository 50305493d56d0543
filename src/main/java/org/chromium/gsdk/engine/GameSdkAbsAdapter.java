/*
 * Supplies device, app and configuration values to GameSdkClient through a base class. Subclasses
 * must implement the abstract app identity, version, host and host-list getters, while the other
 * getters return fixed defaults or read android.os.Build. GameSdkClient keeps one adapter, passes
 * its Context to the engine context builder, and calls these getters each time its app-info
 * provider builds an AppInfo. Several getters first ask Robust's PatchProxy for a replacement
 * result through the shared static changeQuickRedirect, and use the built-in value only when no
 * result comes back.
 */
package org.chromium.gsdk.engine;

import android.content.Context;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class GameSdkAbsAdapter {
    /**
     * Static redirect passed to every PatchProxy.proxy call in this class's methods.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * GameSdkClient passes this, through getContext(), to the GameSdkContextBuilder constructor
     * when it builds the context.
     */
    private final Context mContext;

    public GameSdkAbsAdapter(Context context) {
        mContext = context;
    }

    public Context getContext()
    {
        return mContext;
    }

    /**
     * Empty by default; GameSdkClient copies the returned value into AppInfo.setSecret.
     */
    public String getSecret() {
        return "";
    }

    public String getSdkAppId() {
        return "YOUR_SDK_APP_ID";
    }

    public String getUserId() {
        return "";
    }

    public String getSsmix() {
        return "a";
    }

    /**
     * Returns the current wall-clock time in milliseconds as a decimal string, so 1234567 ms gives
     * "1234567" and each call yields a fresh value.
     */
    public String getRticket() {
        // A non-null PatchProxyResult supplies the method's result; only when both checks return
        // null does the built-in body below run.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "984b2b69111261da52d5bae494e99705");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "984b2b69111261da52d5bae494e99705");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        return String.valueOf(System.currentTimeMillis());
    }

    public String getAbFlag() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aa8f202f95856ea18e89419a8c78d77f");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "aa8f202f95856ea18e89419a8c78d77f");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // Returned as a string when PatchProxy gives no result.
        return "-1";
    }

    abstract public String getAppId();

    abstract public String getAppName();

    abstract public String getChannel();

    public String getDevicePlatform() {
        return "android";
    }

    /**
     * Reads the same Build.MODEL value as getDeviceModel.
     */
    public String getDeviceType() {
        return Build.MODEL;
    }

    public String getDeviceBrand() {
        return Build.BRAND;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getAbi() {
        // Build.SUPPORTED_ABIS only exists from API 21, so older devices read the single CPU_ABI
        // field; from 21 on, entry 0 is the device's preferred ABI.
        if (Build.VERSION.SDK_INT < 21) {
            return Build.CPU_ABI;
        }
        return Build.SUPPORTED_ABIS[0];
    }

    public String getDeviceId() {
        return "12345";
    }

    public String getUUID() {
        return "";
    }

    public String getCarrierRegion() {
        return "";
    }

    public String getStoreIdc() {
        return "";
    }

    public String getRegion() {
        return "";
    }

    public String getSysRegion() {
        return "";
    }

    public String getOpenUdid() {
        return "";
    }

    public String getNetAccessType()
    {
        return "";
    }

    public String getOSApi() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d32158283af0764979ae7a2cdc2ccfc7");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d32158283af0764979ae7a2cdc2ccfc7");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // The API level as a decimal string, so API 29 gives "29".
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public String getOSVersion() {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7a11db4a72542e3437f4bbd6ea9e5940");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        patchProxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "7a11db4a72542e3437f4bbd6ea9e5940");
        if (patchProxyResult != null) {
            return (String) patchProxyResult.result;
        }
        // RELEASE is cut to at most 10 characters, so "12.1.0-beta-x" (13 characters) becomes
        // "12.1.0-bet". A null RELEASE is returned as null, and any exception yields "".
        try {
            String RELEASE = Build.VERSION.RELEASE;
            if (RELEASE != null && RELEASE.length() > 10) {
                RELEASE = RELEASE.substring(0, 10);
            }
            return RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    abstract public String getVersionCode();

    abstract public String getVersionName();

    public String getUpdateVersionCode() {
        return "-1";
    }

    public String getManifestVersionCode() {
        return "-1";
    }

    /**
     * When true, GameSdkClient sets the Logger level to VERBOSE after the build; when false, it
     * sets INFO.
     */
    public boolean enableLogDebug() {
        return true;
    }

    /**
     * When true, GameSdkClient calls builder.enableVerboseLog() before the build.
     */
    public boolean enableVerboseLog() {
        return true;
    }

    public String getAbFeature() {
        return "";
    }

    abstract public String getTNCHostFirst();

    abstract public String getTNCHostSecond();

    abstract public String getTNCHostThird();

    public String isMainProcess() {
        return "1";
    }

    public String getAbClient() {
        return "";
    }

    public String getAbVersion() {
        return "";
    }

    /**
     * Returning null is allowed: GameSdkClient then leaves the matching AppInfo host array unset.
     */
    abstract public List<String> getClsReportHosts();

    abstract public List<String> getClsSettingHosts();

    /**
     * Does nothing by default; the monitor provider built in GameSdkClient forwards each engine
     * event here.
     */
    public void sendAppMonitorEvent(String eventName, String eventJson)
    {
    }

    public String getSdkVersion()
    {
        return "";
    }

    public String getLanguage()
    {
        return "";
    }

    public String getDPI()
    {
        return "";
    }

    public String getResolution()
    {
        return "";
    }

    public String getCityName()
    {
        return "";
    }

    public String getCronetSoPath()
    {
        return "";
    }

    /**
     * GameSdkClient skips null or empty results through TextUtils.isEmpty, so this default passes
     * no JSON to the builder.
     */
    public String getDomainDefaultJson()
    {
        return "";
    }

    /**
     * GameSdkClient applies the value only within -20..19. This default of 20 is outside that
     * range, so no thread priority is set; an override such as -5 would be applied.
     */
    public int getNetworkThreadPriority() {
        return 20;
    }
}
