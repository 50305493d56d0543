/*
 * An immutable value holder that the host fills once and ProfileMonitor reads. Every field is
 * final and set only by the constructor, and there are no setters, so an instance can be shared
 * between threads after construction. Nothing is validated here, so null or empty values pass
 * through to the monitor as they are.
 */
package com.bytedance.common.profilesdk;

/**
 * What ProfileMonitor.initMonitor needs from the host: the monitor header's values and the SDK
 * monitor's config and report URLs.
 */
public class ProfileParams {
    private final String deviceId;
    private final String sdkVersion;
    private final String hostAid;
    private final long updateVersionCode;
    private final String appVersion;
    private final String packageName;
    private final String configUrl;
    private final String reportUrl;

    /**
     * Stores the arguments in the order given, with no null or format checks; the two URLs are
     * kept exactly as passed.
     */
    public ProfileParams(String deviceId, String sdkVersion, String hostAid, long updateVersionCode,
                         String appVersion, String packageName, String configUrl, String reportUrl) {
        this.deviceId = deviceId;
        this.sdkVersion = sdkVersion;
        this.hostAid = hostAid;
        this.updateVersionCode = updateVersionCode;
        this.appVersion = appVersion;
        this.packageName = packageName;
        this.configUrl = configUrl;
        this.reportUrl = reportUrl;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getHostAid() {
        return hostAid;
    }

    public long getUpdateVersionCode() {
        return updateVersionCode;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getReportUrl() {
        return reportUrl;
    }
}
