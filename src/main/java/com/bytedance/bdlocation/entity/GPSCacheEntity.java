/*
 * A plain record with public fields, stored as a whole through BDLocationConfig.setGPSCacheEntity,
 * read back through its getter and cleared by init.
 */
package com.bytedance.bdlocation.entity;

/** The last passively collected GPS fix (GCJ-02), for the request started at timestamp. */
public class GPSCacheEntity {
    public long timestamp;
    public double latitude;
    public double longitude;
    public float accuracy;
    public float speed;
    public float orientation;
    public String coordinateSystem;
    public String provider;
}
