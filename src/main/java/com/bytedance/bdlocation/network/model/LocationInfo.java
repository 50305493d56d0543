/*
 * Latitude and longitude are boxed Doubles so they can stay null, which lets a fix be sent without
 * coordinates.
 */
package com.bytedance.bdlocation.network.model;

/** A fix as the uploads send it; coordinates only where the app allows GPS upload. */
public class LocationInfo {
    public Double latitude;
    public Double longitude;
    public float accuracy;
    public String provider;
    public String coordinateSystem;
    public String country;
    public String city;
    public long timestamp;
}
