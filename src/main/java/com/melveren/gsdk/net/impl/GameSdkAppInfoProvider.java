/*
 * Abstract source of an AppInfo snapshot: a subclass fills one with app, device, SDK, network and
 * host settings, and the engine reads it back. AppInfo is a flat bag of strings and two host
 * arrays with plain setters; only a few fields have Java getters here.
 */
package com.melveren.gsdk.net.impl;

/** Gives the engine the app's and device's identity when it asks (onGetAppInfo). */
public abstract class GameSdkAppInfoProvider {
    /**
     * Subclasses decide how each value is found; this class stores none itself.
     */
    public abstract AppInfo getAppInfo();

    /** Read by the engine. */
    public static class AppInfo {
        /**
         * Every field, even numbers such as the version codes and flags such as isMainProcess, is
         * kept as a String, so callers convert values before setting them.
         */
        private String userId, appId, osApi, deviceId, netAccessType, versionCode, deviceType, appName;
        private String sdkAppId, sdkVersion, channel, osVersion, devicePlatform, deviceBrand, deviceModel;
        private String versionName, updateVersionCode, manifestVersionCode, abi, hostFirst, hostSecond;
        private String hostThird, isMainProcess, storeIdc, region, sysRegion, carrierRegion, secret;
        private String[] clsReportHosts, clsSettingHosts;

        /**
         * Setters return void and store the value as given, so they cannot be chained and a null
         * clears the field.
         */
        public void setUserId(String v) { userId = v; }
        public void setAppId(String v) { appId = v; }
        public void setOSApi(String v) { osApi = v; }
        public void setDeviceId(String v) { deviceId = v; }
        public void setNetAccessType(String v) { netAccessType = v; }
        public void setVersionCode(String v) { versionCode = v; }
        public void setDeviceType(String v) { deviceType = v; }
        public void setAppName(String v) { appName = v; }
        public void setSdkAppID(String v) { sdkAppId = v; }
        public void setSdkVersion(String v) { sdkVersion = v; }
        public void setChannel(String v) { channel = v; }
        public void setOSVersion(String v) { osVersion = v; }
        public void setDevicePlatform(String v) { devicePlatform = v; }
        public void setDeviceBrand(String v) { deviceBrand = v; }
        public void setDeviceModel(String v) { deviceModel = v; }
        public void setVersionName(String v) { versionName = v; }
        public void setUpdateVersionCode(String v) { updateVersionCode = v; }
        public void setManifestVersionCode(String v) { manifestVersionCode = v; }
        public void setAbi(String v) { abi = v; }
        public void setHostFirst(String v) { hostFirst = v; }
        public void setHostSecond(String v) { hostSecond = v; }
        public void setHostThird(String v) { hostThird = v; }
        /**
         * Takes a string, not a boolean; the boolean from ProcessUtils.isInMainProcess has to be
         * turned into text first.
         */
        public void setIsMainProcess(String v) { isMainProcess = v; }
        public void setStoreIdc(String v) { storeIdc = v; }
        public void setRegion(String v) { region = v; }
        public void setSysRegion(String v) { sysRegion = v; }
        public void setCarrierRegion(String v) { carrierRegion = v; }
        public void setSecret(String v) { secret = v; }
        /**
         * The array is kept by reference, not copied, so later changes to it by the caller show
         * through.
         */
        public void setClsReportHosts(String[] v) { clsReportHosts = v; }
        public void setClsSettingHosts(String[] v) { clsSettingHosts = v; }

        public String getAppId() { return appId; }
        public String getDeviceId() { return deviceId; }
        public String getAppName() { return appName; }
        public String getSdkAppID() { return sdkAppId; }
        public String getSdkVersion() { return sdkVersion; }
        public String getChannel() { return channel; }
        public String getVersionName() { return versionName; }
        public String getUpdateVersionCode() { return updateVersionCode; }
        /**
         * Returns the stored array itself, so a caller can alter the held hosts.
         */
        public String[] getClsReportHosts() { return clsReportHosts; }
        public String[] getClsSettingHosts() { return clsSettingHosts; }
    }
}
