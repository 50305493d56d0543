/*
 * Plain data holder for Gson; isCurrent is kept as an int flag rather than a boolean.
 */
package com.bytedance.bdlocation.network.model;

/** One Wi-Fi access point as the upload sends it; isCurrent is 1 for the connected one. */
public class WifiInfo {
    public String wifiName;
    public String wifiMac;
    public int rssi;
    public int isCurrent;
    public int frequency;
    public long timeStamp;
}
