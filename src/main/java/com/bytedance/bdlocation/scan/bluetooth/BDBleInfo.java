/*
 * Holds one scan sighting, plus the major, minor and UUID fields that apply when isBeacon is set.
 */
package com.bytedance.bdlocation.scan.bluetooth;

import java.util.Objects;

/** One Bluetooth device seen by a scan; devices are the same by address, the strongest sorts first. */
public class BDBleInfo implements Comparable<BDBleInfo> {
    public int rssi;
    public String bleName = "";
    public String bleMac;
    public long timeStamp;
    public String rawData;
    public boolean isBeacon;
    public int major;
    public int minor;
    public String beaconUuid;

    @Override
    public boolean equals(Object o) {
        // Only bleMac counts, so two sightings of one device with different rssi are equal and a
        // HashSet keeps the first one added.
        return o instanceof BDBleInfo && Objects.equals(bleMac, ((BDBleInfo) o).bleMac);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(bleMac);
    }

    @Override
    public int compareTo(BDBleInfo other) {
        // The operands are swapped to give descending order: rssi -40 sorts before -70.
        return Integer.compare(other.rssi, rssi);
    }
}
