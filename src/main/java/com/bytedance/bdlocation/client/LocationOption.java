/*
 * A mutable holder for one request's parameters, filled by BDLocationClientOption.toLocationOption
 * or other SDK code and read back through the getters. Fields start at Java defaults: null strings
 * and certificate, false flags and zero numbers. An unset timeout or cache age is therefore 0.
 */
package com.bytedance.bdlocation.client;

/** One location request inside the SDK: who asks, how old a cached fix may be, and what to upload. */
public class LocationOption {
    private String uploadSource;
    private boolean cert;
    private long maxCacheTime;
    private int triggerType;
    private int locateType;
    private boolean upload;
    private int locationTimeOutMs;
    private Object bpeaCert;
    private String bpeaAction;
    private boolean scanBle;
    private long startLocationTime;

    public void setUploadSource(String uploadSource) {
        this.uploadSource = uploadSource;
    }

    public String getUploadSource() {
        return uploadSource;
    }

    /** Whether the request must carry a privacy certificate. */
    public void setCert(boolean cert) {
        this.cert = cert;
    }

    public boolean isCert() {
        return cert;
    }

    public void setMaxCacheTime(long maxCacheTime) {
        this.maxCacheTime = maxCacheTime;
    }

    public long getMaxCacheTime() {
        return maxCacheTime;
    }

    public void setTriggerType(int triggerType) {
        this.triggerType = triggerType;
    }

    public int getTriggerType() {
        return triggerType;
    }

    public void setLocateType(int locateType) {
        this.locateType = locateType;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public boolean isUpload() {
        return upload;
    }

    /**
     * A plain int of milliseconds; BDLocationClientOption narrows its long value to fit.
     */
    public void setLocationTimeOutMs(int locationTimeOutMs) {
        this.locationTimeOutMs = locationTimeOutMs;
    }

    public int getLocationTimeOutMs() {
        return locationTimeOutMs;
    }

    /**
     * The certificate and action travel with the request as a pair, the same two values
     * LocationUtil.checkBpeaCertNull takes.
     */
    public void setBpeaCert(Object bpeaCert) {
        this.bpeaCert = bpeaCert;
    }

    public Object getBpeaCert() {
        return bpeaCert;
    }

    public void setBpeaAction(String bpeaAction) {
        this.bpeaAction = bpeaAction;
    }

    public String getBpeaAction() {
        return bpeaAction;
    }

    public void setScanBle(boolean scanBle) {
        this.scanBle = scanBle;
    }

    /**
     * Stays 0 until a caller sets it.
     */
    public void setStartLocationTime(long startLocationTime) {
        this.startLocationTime = startLocationTime;
    }

    public long getStartLocationTime() {
        return startLocationTime;
    }
}
