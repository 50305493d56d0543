/*
 * Collects an app's request settings through chained setters and turns them into the SDK's own
 * LocationOption when BDLocationClient makes a request. toLocationOption copies the certificate
 * flag, source, timeout, cache age and trigger type. It takes the locate type from the global init
 * config instead of from this object and always asks for upload.
 */
package com.bytedance.bdlocation.client;

/** The app's options for one BDLocationClient request. */
public class BDLocationClientOption {
    private boolean cert;
    private String uploadSource;
    private long locationTimeOut;
    private long maxCacheTime;
    private int accuracyLevel;
    private int triggerType;
    private int locationMode;
    private boolean latestAdminVersion;

    /**
     * Each setter returns this, so calls chain: new
     * BDLocationClientOption().setUploadSource("x").setLocationTimeOut(5000).
     */
    public BDLocationClientOption setCert(boolean cert) {
        this.cert = cert;
        return this;
    }

    public BDLocationClientOption setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
        return this;
    }

    public BDLocationClientOption setLocationTimeOut(long locationTimeOut) {
        this.locationTimeOut = locationTimeOut;
        return this;
    }

    public BDLocationClientOption setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
        return this;
    }

    public BDLocationClientOption setAccuracyLevel(int accuracyLevel) {
        this.accuracyLevel = accuracyLevel;
        return this;
    }

    public BDLocationClientOption setTriggerType(int triggerType) {
        this.triggerType = triggerType;
        return this;
    }

    public BDLocationClientOption setLocationMode(int locationMode) {
        this.locationMode = locationMode;
        return this;
    }

    public BDLocationClientOption setLatestAdminVersion(boolean latestAdminVersion) {
        this.latestAdminVersion = latestAdminVersion;
        return this;
    }

    /** The SDK's request for these options; a client's fix is uploaded with its source. */
    LocationOption toLocationOption() {
        LocationOption option = new LocationOption();
        option.setCert(cert);
        option.setUploadSource(uploadSource);
        // Narrowed to int: values up to Integer.MAX_VALUE ms pass unchanged, while larger ones
        // wrap.
        option.setLocationTimeOutMs((int) locationTimeOut);
        option.setMaxCacheTime(maxCacheTime);
        option.setTriggerType(triggerType);
        // Read from BDLocationConfig at conversion time; before init it is 0.
        option.setLocateType(BDLocationConfig.getLocateType());
        // Set regardless of any client setting.
        option.setUpload(true);
        return option;
    }
}
